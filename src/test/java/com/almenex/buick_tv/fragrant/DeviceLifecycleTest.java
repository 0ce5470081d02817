/*
 * Exercises the device page's connection life cycle against a DiffuserBox, using the setup from
 * DevicePageTestBase. The tests cover a lost box that the user reconnects, a page restored in a
 * fresh process that finds the box over mDNS, a box that closes its end, and power, system and
 * screen broadcasts that release and then reconnect. They also cover the two-press back exit and
 * the remote-key tip on each page. reset and filled are the two states the tests wait between:
 * placeholder cards behind the connecting dialog, or the status shown with no dialog.
 */
package com.almenex.buick_tv.fragrant;

import static com.almenex.buick_tv.fragrant.BindingTest.dialogShowing;
import static com.almenex.buick_tv.fragrant.BindingTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.almenex.buick_tv.fragrant.wifi.ServiceBinder;
import com.almenex.buick_tv.fragrant.wifi.SocketService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.Field;
import java.time.Duration;

import diffuser.DiffuserBox;

/** The device page's connection, broadcasts, back key and help, against the box stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLifecycleTest extends DevicePageTestBase {

    /**
     * Reset means the first card shows the "--" placeholder while the connecting dialog is up.
     */
    private boolean reset() {
        return "--".equals(text(R.id.tb_textA1)) && dialogShowing(page.getString(R.string.connecting) + "...") != null;
    }

    /**
     * Filled means the first card names the slot's consumable and no connecting dialog is open.
     */
    private boolean filled() {
        return "Calm".equals(text(R.id.tb_textA1)) && dialogShowing(page.getString(R.string.connecting) + "...") == null;
    }

    @Test
    public void lostBoxResetsThePageThenFailsAndReconnectBringsItBack() throws Exception {
        open();
        box.stop();
        // Stopping the box must first clear the page back to placeholders behind the connecting
        // dialog.
        assertTrue(host.runUntil(this::reset, Duration.ofSeconds(20)));
        String failed = page.getString(R.string.conn_fail_hint2);
        // The failure dialog can take up to 75 s to appear after the page is reset.
        assertTrue(host.runUntil(() -> dialogShowing(failed) != null, Duration.ofSeconds(75)));

        // The new box uses the same port so the page's next connection reaches it. It is started
        // before the tap so a box is already listening when the retry begins.
        box = new DiffuserBox(String.valueOf(port), "--bound", Host.DEVICE_ID);
        box.start();
        // The dialog's cancel button is the one that triggers the reconnect here.
        dialogShowing(failed).findViewById(R.id.tv_dialog_cancel).performClick();
        assertTrue(host.runUntil(this::filled, Duration.ofSeconds(15)));
    }

    @Test
    public void aPageBroughtBackInAFreshProcessFindsTheBoxOnMdns() throws Exception {
        // Port "0" lets the box pick a free port, which start returns.
        box = new DiffuserBox("0", "--bound", Host.DEVICE_ID);
        port = box.start();
        host = new Host();
        // restore brings the page back the way a new process would, with no socket open. The mDNS
        // announcement below is the only way the page can learn the box's address.
        page = host.restore(DeviceActivity.class);
        host.announceBox("127.0.0.1", port);
        assertTrue(host.runUntil(this::filled, Duration.ofSeconds(15)));
    }

    @Test
    public void aBoxThatClosesTheConnectionIsReconnectedWithoutSpinning() throws Exception {
        open();
        // connectThread is a static field, which is why get(null) is used to read the reading
        // thread.
        Field field = SocketService.class.getDeclaredField("connectThread");
        field.setAccessible(true);
        Thread reader = (Thread) field.get(null);
        box.stop();
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        // Gives the thread 300 ms to see the closed stream before the CPU baseline is taken.
        Thread.sleep(300);
        long cpu = threads.getThreadCpuTime(reader.getId());
        Thread.sleep(1000);
        // the reading thread ends instead of reading the closed stream over and over
        assertTrue(!reader.isAlive() || threads.getThreadCpuTime(reader.getId()) - cpu < 300_000_000L);
        box = new DiffuserBox(String.valueOf(port), "--bound", Host.DEVICE_ID);
        box.start();
        // the heartbeat finds it gone and the socket connects to the box again
        DiffuserBox again = box;
        assertTrue(host.runUntil(() -> again.received.stream().anyMatch(f -> f.startsWith(BindingTest.QUERY)), Duration.ofSeconds(10)));
        assertTrue(host.runUntil(this::filled, Duration.ofSeconds(15)));
    }

    private void broadcast(Intent intent) {
        host.app.sendBroadcast(intent);
    }

    @Test
    public void powerSystemAndScreenBroadcastsReleaseAndReconnect() throws Exception {
        open();
        // Each row holds an off broadcast followed by the broadcast that turns the device back on,
        // and each row is replayed in order.
        Intent[][] offOn = {
                {new Intent("gm.intent.action.POWER_MODE_CHANGED").putExtra("power_mode", 3),
                        new Intent("gm.intent.action.POWER_MODE_CHANGED").putExtra("power_mode", 2)},
                {new Intent("gm.intent.action.SYSTEM_STATE_CHANGED").putExtra("System_State", 4),
                        new Intent("gm.intent.action.SYSTEM_STATE_CHANGED").putExtra("System_State", 2)},
                {new Intent(Intent.ACTION_SCREEN_OFF), new Intent(Intent.ACTION_SCREEN_ON)}};
        for (Intent[] pair : offOn) {
            broadcast(pair[0]);
            // The action name labels the assertion, so a failure shows which broadcast left the
            // page unreset.
            assertTrue(pair[0].getAction(), host.runUntil(this::reset, Duration.ofSeconds(5)));
            // The heat timer has to be stopped once the off broadcast has released the socket.
            assertFalse(host.service.checkHeatTimer());
            broadcast(pair[1]);
            assertTrue(pair[1].getAction(), host.runUntil(this::filled, Duration.ofSeconds(10)));
        }
    }

    @Test
    public void backOnceTipsAndTwiceWithin2sExitsReleasingTheSocket() throws Exception {
        open();
        // The first press only shows the exit tip.
        page.onBackPressed();
        assertEquals(page.getString(R.string.exit_app_toast), toast());
        // 2500 ms exceeds the 2 s window, so the next press counts as a first press again.
        host.run(Duration.ofMillis(2500));
        page.onBackPressed();
        assertFalse(page.isFinishing());
        // This press comes within 2 s of the previous one, so the page finishes.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // presses that come in before the page has gone find nothing left to release
        page.onBackPressed();
        page.onBackPressed();
        // Once the page exits, the ServiceBinder instance is cleared and the heat timer is
        // stopped.
        assertNull(ServiceBinder.getInstance());
        assertFalse(host.service.checkHeatTimer());
    }

    private void mediaKeyTips(Activity activity) {
        // Exactly one toast must follow a full press of the media key (down then up), so the count
        // is taken first.
        int shown = ShadowToast.shownToastCount();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.remote_control_tip), toast());
    }

    @Test
    public void remoteKeysTipOnEveryPageAndTheInfoIconOpensTheInstructions() throws Exception {
        open();
        mediaKeyTips(page);
        tap(R.id.iv_instructions);
        assertTrue(host.runUntil(() -> host.current instanceof Instructions, Duration.ofSeconds(3)));
        mediaKeyTips(host.current);
        host.current.findViewById(R.id.iv_back).performClick();
        assertTrue(host.runUntil(() -> host.current == page, Duration.ofSeconds(3)));

        // A long press on the custom card opens the page where the preset is edited.
        page.findViewById(R.id.linearLayout4).performLongClick();
        assertTrue(host.runUntil(() -> host.current instanceof ModifyPageActivity, Duration.ofSeconds(3)));
        mediaKeyTips(host.current);
        host.current.findViewById(R.id.iv_back).performClick();
        assertTrue(host.runUntil(() -> host.current == page, Duration.ofSeconds(3)));

        // A new Host launching the Wi-Fi login page checks that page too, without any device
        // connection.
        host.close();
        host = new Host();
        mediaKeyTips(host.launch(WifiLoginActivity.class));
    }
}
