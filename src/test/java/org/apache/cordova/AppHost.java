/*
 * Test helper placed in Cordova's package so it can reach the activity's appView. start builds
 * MainActivity through its whole lifecycle, and plugin fetches a plug-in by service name from that
 * view's plugin manager. idle runs the tasks queued on the main looper so far. Callback stores the
 * latest PluginResult instead of sending it to a web view.
 */
package org.apache.cordova;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valdazo.tfzk.MainActivity;

import org.robolectric.Robolectric;

/** Starts the app as Android does and reaches its plug-ins where the JavaScript bridge ends. */
public final class AppHost {

    public static CordovaActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static CordovaPlugin plugin(CordovaActivity activity, String service) {
        return activity.appView.getPluginManager().getPlugin(service);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Keeps the last result that a plug-in sends back to JavaScript. */
    public static class Callback extends CallbackContext {
        public PluginResult last;

        public Callback() {
            // The null web view is never reached through sendPluginResult, because that method is
            // overridden below.
            super("callback", null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            last = pluginResult;
        }
    }
}
