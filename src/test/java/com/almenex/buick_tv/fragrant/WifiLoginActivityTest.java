package com.almenex.buick_tv.fragrant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    private Host host;

    @Before
    public void host() {
        host = new Host();
    }

    @Test
    public void launchesToTheWifiFormWithTheButtonOffWhileAFieldIsEmpty() {
        ActivityController<WifiLoginActivity> controller = Robolectric.buildActivity(WifiLoginActivity.class).setup();
        WifiLoginActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));

        EditText ssid = activity.findViewById(R.id.et_ssid);
        EditText pwd = activity.findViewById(R.id.et_pwd);
        Button next = activity.findViewById(R.id.btn_nextConnWifi);
        assertTrue(activity.findViewById(R.id.ll_root_view).isShown());
        assertFalse(next.hasOnClickListeners());

        ssid.setText("CarWifi");
        assertFalse(next.hasOnClickListeners());
        pwd.setText("   ");
        assertFalse(next.hasOnClickListeners());
        pwd.setText("secret");
        assertTrue(next.hasOnClickListeners());
        assertEquals(1f, next.getAlpha(), 0f);
        ssid.setText("");
        assertFalse(next.hasOnClickListeners());
    }
}
