/*
 * Lets JavaScript check whether the app may post notifications and open the system notification
 * settings screen for this app. For isEnable, execute replies at once with the string "true" or
 * "false". For openNotification, execute saves the callback in mWatchCallback, launches the
 * settings screen and sends a kept-open empty result. When the screen closes, onActivityResult
 * checks again and reports the new state through that saved callback.
 * onRestoreStateForActivityResult rebinds the callback if the activity was recreated meanwhile.
 */
package org.apache.cordova.setdevice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class SetDevice extends CordovaPlugin {

    /**
     * Tags the settings launch so onActivityResult can tell its result apart from other activity
     * results.
     */
    private static final int REQUEST_CODE_OPEN_NOTIFICATION = 21;

    /**
     * Stays null until openNotification runs or Cordova restores the callback after activity
     * recreation.
     */
    public CallbackContext mWatchCallback = null;

    public SetDevice() {}

    /**
     * 初始化
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext)
            throws JSONException {
        boolean retValue = true;
        if ("isEnable".equals(action)) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(cordova.getActivity());
            boolean isOpened = manager.areNotificationsEnabled();
            // The boolean goes back as text, so JavaScript receives "true" or "false" rather than
            // a boolean.
            callbackContext.success(String.valueOf(isOpened));
        } else if ("openNotification".equals(action)) {
            mWatchCallback = callbackContext;
            Intent intent = goToNotificationSetting(cordova.getActivity());
            this.cordova.startActivityForResult(this,
                    intent, REQUEST_CODE_OPEN_NOTIFICATION);
            PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
            // Keeping the callback open lets the later OK result from onActivityResult reach the
            // same JavaScript handler.
            result.setKeepCallback(true);
            mWatchCallback.sendPluginResult(result);
        } else {
            // Any other action name falls through to the base plugin's handling.
            retValue = super.execute(action, args, callbackContext);
        }
        return retValue;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_CODE_OPEN_NOTIFICATION://打开系统通知
                NotificationManagerCompat manager = NotificationManagerCompat.from(cordova.getActivity());
                boolean isOpened = manager.areNotificationsEnabled();
                PluginResult result = new PluginResult(PluginResult.Status.OK, String.valueOf(isOpened));
                // Keeps the callback registered, so a later openNotification result can still
                // arrive on it.
                result.setKeepCallback(true);
                mWatchCallback.sendPluginResult(result);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRestoreStateForActivityResult(Bundle state, CallbackContext callbackContext) {
        // Restores the saved callback so the pending result still has a target.
        mWatchCallback = callbackContext;
    }

    private Intent goToNotificationSetting(Context context) {
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        // The package name goes in under both keys, so one intent carries it under either naming,
        // along with the app's uid.
        localIntent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        localIntent.putExtra("app_package", context.getPackageName());
        localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
        return localIntent;
    }
}
