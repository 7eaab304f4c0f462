/*
 * Starts MainActivity under Robolectric and checks that its plug-in manager resolves the
 * "UpdateAppPlugin" and "SetDevice" service names to instances of the expected plug-in classes.
 */
package com.valdazo.tfzk;

import static org.junit.Assert.*;

import com.elvora.update.UpdateAppPlugin;

import org.apache.cordova.AppHost;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.setdevice.SetDevice;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithBothPluginsRegistered() {
        // This runs the full activity lifecycle, so the plug-ins are looked up as the running app
        // would find them.
        CordovaActivity activity = AppHost.start();
        assertTrue(AppHost.plugin(activity, "UpdateAppPlugin") instanceof UpdateAppPlugin);
        assertTrue(AppHost.plugin(activity, "SetDevice") instanceof SetDevice);
    }
}
