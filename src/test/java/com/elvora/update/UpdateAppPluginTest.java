/*
 * Robolectric tests that drive UpdateAppPlugin through execute, as the JavaScript bridge would. A
 * local HttpServer serves a 100000-byte body at /app.apk, and other paths get the server's default
 * not-found reply. The tests cover the storage-permission request, the confirm dialog, the
 * progress dialog pd, the installer Intent, the failure toast, cancelling, and version reporting.
 * Posted work runs only when a test calls idle, so each step idles the main looper before it
 * checks state.
 */
package com.elvora.update;

import static org.apache.cordova.AppHost.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.valdazo.tfzk.R;

import org.apache.cordova.AppHost;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppPluginTest {
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * At 100000 bytes the download takes many 8192-byte reads, so progress moves through many
     * values before reaching 100.
     */
    private final byte[] apk = new byte[100_000];
    private final File saved = new File(Environment.getExternalStorageDirectory(), "download.apk");
    private final AppHost.Callback callback = new AppHost.Callback();
    private HttpServer server;
    private CordovaActivity activity;
    private UpdateAppPlugin plugin;

    @Before
    public void setUp() throws Exception {
        // A non-zero last byte makes the content check fail for a file of the right length whose
        // data is all zeros.
        apk[apk.length - 1] = 7;
        // Port 0 lets the system pick a free port, which update reads back to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            // Sending the exact length as Content-Length lets the plug-in compute percentages that
            // end at 100.
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        activity = AppHost.start();
        plugin = (UpdateAppPlugin) AppHost.plugin(activity, "UpdateAppPlugin");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Returns null when the plug-in asked for storage permission instead of showing its dialog.
     */
    private AlertDialog update(String path) throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        assertTrue(plugin.execute("update", new JSONArray().put("修复若干问题").put(url), callback));
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void clickUpdateAndWait(AlertDialog dialog) throws Exception {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls for about 10 seconds at most, in steps of 10 ms, and idles the main looper so
        // posted progress and completion run. It keeps waiting while pd has not been created yet
        // or is still showing.
        for (int i = 0; i < 1000 && (plugin.pd == null || plugin.pd.isShowing()); i++) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(plugin.pd.isShowing());
    }

    private AlertDialog answerStorageRequest(int result) throws Exception {
        assertNull(update("/app.apk"));
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);
        // Feeds the chosen grant or denial back to the activity, just as the system would after
        // the prompt.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void getVersionAnswersTheManifestsVersion() throws Exception {
        assertTrue(plugin.execute("getVersion", new JSONArray(), callback));
        JSONObject version = new JSONObject(callback.last.getMessage());
        assertEquals(10203, version.getInt("versionCode"));
        assertEquals("1.2.3", version.getString("versionName"));
    }

    @Test
    public void grantedUpdateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        AlertDialog dialog = answerStorageRequest(PackageManager.PERMISSION_GRANTED);
        assertEquals("下载更新", shadowOf(dialog).getTitle());
        assertEquals("修复若干问题", shadowOf(dialog).getMessage());
        assertEquals(R.drawable.update_download, shadowOf(dialog).getIconId());

        clickUpdateAndWait(dialog);
        // Progress reaches 100 only because the server sent the length.
        assertEquals(100, plugin.pd.getProgress());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(saved), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void failedDownloadToastsAndOpensNoInstaller() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // No handler is registered for /missing.apk, so the download gets a non-200 status and
        // fails.
        clickUpdateAndWait(update("/missing.apk"));
        assertEquals("更新失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void laterDownloadsNothing() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        AlertDialog dialog = update("/app.apk");
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // pd is still null, which shows the download never started.
        assertNull(plugin.pd);
    }

    @Test
    public void deniedStorageAnswersError20() throws Exception {
        // When storage is denied, no dialog appears and an error result with message "20" is sent
        // instead.
        assertNull(answerStorageRequest(PackageManager.PERMISSION_DENIED));
        assertEquals(PluginResult.Status.ERROR.ordinal(), callback.last.getStatus());
        assertEquals("20", callback.last.getMessage());
    }

    @Test
    public void unknownActionAnswersFalse() throws Exception {
        // execute answers false for actions the plug-in does not handle.
        assertFalse(plugin.execute("download", new JSONArray(), callback));
    }
}
