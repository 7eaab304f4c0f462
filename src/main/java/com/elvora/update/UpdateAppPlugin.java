/*
 * Cordova plugin with two actions: one reports this app's version code and name, the other asks
 * the user to confirm an update and then runs it with a progress bar. execute stores the callback
 * and arguments in fields because the update may have to wait for the write-storage permission;
 * onRequestPermissionResult then re-runs update with the stored arguments. Only one pending call
 * is tracked, so a later execute overwrites the fields. The update itself is passed to
 * AppUpdateService.startUpdate, and its listener drives the progress bar and sends the final
 * result.
 */
package com.elvora.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Toast;

import com.valdazo.tfzk.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PermissionHelper;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAppPlugin extends CordovaPlugin {
	/**
	 * Shared by the positive-button handler and the listener callbacks; a new dialog is made each
	 * time the user confirms.
	 */
	ProgressDialog pd;
	/**
	 * Callback of the most recent execute; onRequestPermissionResult reports through it.
	 */
	public CallbackContext callbackContext;
	/**
	 * Arguments of the latest execute, kept so update can run after the permission prompt returns.
	 */
	public JSONArray args;
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    	this.callbackContext = callbackContext;
    	this.args = args;
        boolean result = true;
        if ("getVersion".equals(action)) {
        	callbackContext.success(getVersion());
        }else if("update".equals(action)){
        	// Without the permission the update is deferred: the answer arrives in
        	// onRequestPermissionResult with request code 2, which then calls update.
        	if(!PermissionHelper.hasPermission(this, WRITE_EXTERNAL_STORAGE)){
        		PermissionHelper.requestPermission(this, REQUEST_WRITE_EXTERNAL_STORAGE,WRITE_EXTERNAL_STORAGE);
        	}else{
        		update(args);
        	}
        } 
        else {
            result = false;
        }
        return result;
    }
	private void update(JSONArray args) {
		try {
			// args[0] is the message shown in the dialog and args[1] the update URL; a missing
			// entry throws JSONException, which is reported as an error below.
			String content = args.getString(0);
			final String updateUrl = args.getString(1);
			// The file name is fixed, so each update writes to the same path in the external
			// storage root.
			final String savePath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/download.apk";
			final AlertDialog.Builder dialog = new AlertDialog.Builder(cordova.getActivity());
			dialog.setIcon(R.drawable.update_download);
			dialog.setTitle("下载更新");
			dialog.setMessage(content);
			dialog.setPositiveButton("更新", new android.content.DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
						pd = new ProgressDialog(cordova.getActivity());
						pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						pd.setTitle("正在更新，请耐心等待...");
						pd.setIndeterminate(false);
						// Not cancelable, so the progress dialog stays until onSuccess dismisses
						// it.
						pd.setCancelable(false);
						// A maximum of 100 matches the percent values passed to onProgress.
						pd.setMax(100);
						pd.setProgress(0);
						pd.show();
						AppUpdateService.startUpdate(cordova.getActivity(), updateUrl, savePath, 
	                                new AppUpdateService.OnProgressListener() {
	                                    @Override
	                                    public void onProgress(int percent) {
	                                        pd.setProgress(percent);
	                                    }
	                                    @Override
	                                    public void onSuccess(boolean result) {
	                                    	pd.dismiss();
	                                        if (!result) {
	                                            Toast.makeText(cordova.getActivity(), "更新失败", 
	                                                Toast.LENGTH_SHORT).show();
	                                        }
	                                        // Success or failure is sent as a bare status with no
	                                        // message.
	                                        callbackContext.sendPluginResult(new PluginResult(result ? PluginResult.Status.OK : PluginResult.Status.ERROR));
	                                    }
	                                });
					}
				});
			dialog.setNegativeButton("以后再说", new android.content.DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Declining ends the call with an error whose message is the button's label.
					callbackContext.error("以后再说");
				}
			});
			// The user must pick a button, so the dialog cannot close without sending a result.
			dialog.setCancelable(false);
			dialog.create().show();
		} catch (JSONException e) {
			e.printStackTrace();
			callbackContext.error(e.getMessage());
		}
	}
	private JSONObject getVersion() {
		JSONObject jsonObject = new JSONObject();
		// Reads versionCode and versionName of this app's own package; on either exception it
		// prints the trace and returns null.
		final PackageManager manager = cordova.getActivity().getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(cordova.getActivity().getPackageName(), 0);
			jsonObject.put("versionCode", info.versionCode);
			jsonObject.put("versionName", info.versionName);
			return jsonObject;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	  @Override
	  public void onRequestPermissionResult(int requestCode, String[] permissions,
              int[] grantResults) throws JSONException
	  {
	    // A single denial ends the request with error code 20 and skips the update.
	    for(int r:grantResults)
	    {
	      if(r == PackageManager.PERMISSION_DENIED)
	      {
	        this.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, PERMISSION_DENIED_ERROR));
	        return;
	      }
	    }
	    // Only request code 2 is handled; it calls update again with the arguments saved by
	    // execute.
	    switch(requestCode)
	    {
	      case REQUEST_WRITE_EXTERNAL_STORAGE:
        	update(this.args);
	        break;
	    }
	  }
	  private static final String WRITE_EXTERNAL_STORAGE =
		        "android.permission.WRITE_EXTERNAL_STORAGE";
		  public static final int PERMISSION_DENIED_ERROR = 20;
		  private static final int     REQUEST_WRITE_EXTERNAL_STORAGE = 2;
}
