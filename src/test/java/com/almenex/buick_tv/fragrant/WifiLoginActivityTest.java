/*
 * Tests WifiLoginActivity. The next button gets a click listener only while both fields hold
 * non-blank text, and pressing back twice at launch finishes the activity and releases its mDNS
 * discovery and its Wi-Fi lock.
 */
package com.almenex.buick_tv.fragrant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WifiLoginActivityTest {

    /**
     * A new Host for each test resets the app's static state and binds a new SocketService.
     */
    private Host host;

    @Before
    public void host() {
        host = new Host();
    }

    @Test
    public void launchesToTheWifiFormWithTheButtonOffWhileAFieldIsEmpty() {
        // Built directly rather than through host.launch, so Host hands on none of the services
        // the activity starts.
        ActivityController<WifiLoginActivity> controller = Robolectric.buildActivity(WifiLoginActivity.class).setup();
        WifiLoginActivity activity = controller.get();
        // Advances the main looper by six seconds, so that work posted at start with delays up to
        // that long has run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));

        EditText ssid = activity.findViewById(R.id.et_ssid);
        EditText pwd = activity.findViewById(R.id.et_pwd);
        Button next = activity.findViewById(R.id.btn_nextConnWifi);
        assertTrue(activity.findViewById(R.id.ll_root_view).isShown());
        assertFalse(next.hasOnClickListeners());

        ssid.setText("CarWifi");
        assertFalse(next.hasOnClickListeners());
        // A password of spaces counts as empty.
        pwd.setText("   ");
        assertFalse(next.hasOnClickListeners());
        pwd.setText("secret");
        assertTrue(next.hasOnClickListeners());
        assertEquals(1f, next.getAlpha(), 0f);
        ssid.setText("");
        assertFalse(next.hasOnClickListeners());
    }

    @Test
    public void backTwiceRightAtLaunchExitsAndEndsTheDeviceDiscovery() {
        WifiLoginActivity activity = host.launch(WifiLoginActivity.class);
        NsdManager nsd = (NsdManager) activity.getSystemService(Context.NSD_SERVICE);
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        // At launch exactly one discovery listener is registered for the service type, and one
        // Wi-Fi lock is held.
        assertEquals(1, shadowOf(nsd).getDiscoveryListeners("_printer._tcp.").size());
        assertEquals(1, shadowOf(wifi).getActiveLockCount());
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Host.run calls deliver, which destroys the finishing activity; the checks below see what
        // that teardown released.
        host.run(java.time.Duration.ofMillis(300));
        // The shadow gives null, not an empty list, once no listener is left for the type.
        assertNull(shadowOf(nsd).getDiscoveryListeners("_printer._tcp."));
        assertEquals(0, shadowOf(wifi).getActiveLockCount());
    }
}
