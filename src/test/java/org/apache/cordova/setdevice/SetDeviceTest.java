/*
 * Robolectric tests for the SetDevice plug-in. Each test starts a fresh app through AppHost and
 * reads replies from a recording callback, and notification state is set through the shadow
 * NotificationManager. isEnable answers the state as the string "true" or "false".
 * openNotification first answers NO_RESULT with keepCallback, then starts this app's notification
 * settings for a result. When that screen returns, even with RESULT_CANCELED, it sends the current
 * state on the same kept callback.
 */
package org.apache.cordova.setdevice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;

import org.apache.cordova.AppHost;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetDeviceTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own activity and plug-in.
     */
    private final CordovaActivity activity = AppHost.start();
    private final SetDevice plugin = (SetDevice) AppHost.plugin(activity, "SetDevice");
    private final AppHost.Callback callback = new AppHost.Callback();

    private void setNotificationsEnabled(boolean enabled) {
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(enabled);
    }

    @Test
    public void isEnableAnswersTheNotificationState() throws Exception {
        // Checking both values shows the answer follows the current state rather than a fixed
        // value.
        for (boolean enabled : new boolean[] {true, false}) {
            setNotificationsEnabled(enabled);
            assertTrue(plugin.execute("isEnable", new JSONArray(), callback));
            assertEquals(String.valueOf(enabled), callback.last.getStrMessage());
        }
    }

    @Test
    public void openNotificationOpensThisAppsSettingsAndReportsTheStateOnReturn() throws Exception {
        assertTrue(plugin.execute("openNotification", new JSONArray(), callback));
        // NO_RESULT with keepCallback keeps the JavaScript callback open for the answer that comes
        // after the settings screen closes.
        assertEquals(PluginResult.Status.NO_RESULT.ordinal(), callback.last.getStatus());
        assertTrue(callback.last.getKeepCallback());

        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        // The package name is expected under both the platform extra key and "app_package", along
        // with the app's uid under "app_uid".
        assertEquals("com.valdazo.tfzk", settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        assertEquals("com.valdazo.tfzk", settings.getStringExtra("app_package"));
        assertEquals(activity.getApplicationInfo().uid, settings.getIntExtra("app_uid", -1));

        setNotificationsEnabled(false);
        // Notifications are disabled while the settings screen is open, so a reply of "false"
        // proves the state is read again on return.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("false", callback.last.getStrMessage());
        assertTrue(callback.last.getKeepCallback());
    }

    @Test
    public void unknownActionAnswersFalse() throws Exception {
        // An action the plug-in does not handle makes execute return false.
        assertFalse(plugin.execute("openSettings", new JSONArray(), callback));
    }
}
