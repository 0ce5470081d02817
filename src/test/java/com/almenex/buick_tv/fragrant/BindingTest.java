/*
 * Runs WifiLoginActivity under Robolectric against a DiffuserBox on a local port, which Host
 * announces as if it had been found on mDNS. Each test checks the binding flow from the frames the
 * box received and from the views, toasts and dialogs shown. Every test starts through launchWith
 * and waits with host.runUntil, which returns false when its time runs out, so the surrounding
 * assertTrue fails. The options passed to launchWith decide how the box answers.
 */
package com.almenex.buick_tv.fragrant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import diffuser.DiffuserBox;

/** Binding from the launcher, against the box stand-in found on mDNS. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {
    /**
     * Frames are matched against these prefixes with startsWith, so only their leading part, which
     * ends in the device id, is fixed.
     */
    static final String QUERY = "ABCD010700" + Host.DEVICE_ID;
    static final String BIND = "ABCD010701" + Host.DEVICE_ID;
    private DiffuserBox box;
    private int port;
    private Host host;
    private WifiLoginActivity activity;

    /**
     * Closes the host before the box. The box is whichever one the test started last, and host
     * stays null if launchWith failed before creating it.
     */
    @After
    public void stopBox() throws Exception {
        if (host != null) host.close();
        box.stop();
    }

    private void launchWith(String... boxOptions) throws Exception {
        // The box gets "0" first and then the given options; start returns the port it listens on,
        // which announceBox then advertises.
        String[] args = new String[boxOptions.length + 1];
        args[0] = "0";
        System.arraycopy(boxOptions, 0, args, 1, boxOptions.length);
        box = new DiffuserBox(args);
        port = box.start();
        host = new Host();
        activity = host.launch(WifiLoginActivity.class);
        host.announceBox("127.0.0.1", port);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String string(int id) {
        return activity.getString(id);
    }

    private void next() {
        activity.findViewById(R.id.btn_nextConnWifi).performClick();
    }

    /**
     * Goes through every dialog that Robolectric recorded and returns the first one still showing
     * whose tv_dialog_context text equals content, or null.
     */
    static Dialog dialogShowing(String content) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.tv_dialog_context);
            if (dialog.isShowing() && text != null && content.contentEquals(text.getText())) return dialog;
        }
        return null;
    }

    /**
     * Reads the text view of the CustomToast layout; if no toast has been shown yet,
     * getLatestToast is null and this throws.
     */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_text)).getText().toString();
    }

    private boolean bindingStep() {
        return activity.findViewById(R.id.ll_step2).getVisibility() == View.VISIBLE
                && string(R.string.following_steps).equals(text(R.id.tv_bind_title));
    }

    @Test
    public void unknownPhoneBindsWithNextThenOpensTheDevicePage() throws Exception {
        // For an unknown phone, Next sends a BIND frame and shows the success toast, and the
        // button then turns into to_index, which opens DeviceActivity.
        launchWith();
        assertTrue(host.runUntil(this::bindingStep, Duration.ofSeconds(10)));
        assertEquals(string(R.string.next_step), text(R.id.btn_nextConnWifi));

        next();
        assertTrue(host.runUntil(() -> string(R.string.bind_success).equals(text(R.id.tv_bind_title)), Duration.ofSeconds(10)));
        assertTrue(box.received.stream().anyMatch(f -> f.startsWith(BIND)));
        assertEquals(string(R.string.bind_success), toast());
        assertEquals(string(R.string.to_index), text(R.id.btn_nextConnWifi));

        next();
        assertTrue(host.runUntil(() -> host.current instanceof DeviceActivity, Duration.ofSeconds(5)));
    }

    @Test
    public void boundPhoneGoesStraightToTheDevicePage() throws Exception {
        // The box already lists this phone's id as bound, so the launcher opens DeviceActivity and
        // finishes itself without a binding step.
        launchWith("--bound", Host.DEVICE_ID);
        assertTrue(host.runUntil(() -> host.current instanceof DeviceActivity, Duration.ofSeconds(10)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPolledStatusOfBindingOpensTheDevicePageAndEndsThePolling() throws Exception {
        launchWith("--bind-reply", "none");
        assertTrue(host.runUntil(this::bindingStep, Duration.ofSeconds(10)));
        next();
        assertTrue(host.runUntil(() -> box.received.stream().anyMatch(f -> f.startsWith(BIND)), Duration.ofSeconds(5)));
        // the button on the box is pressed: the polled status now reports the binding
        box.bind(Host.DEVICE_ID);
        assertTrue(host.runUntil(() -> host.current instanceof DeviceActivity, Duration.ofSeconds(5)));
        // The half-second pause lets queries already sent reach the box before they are counted;
        // the count must then stay the same over three more seconds.
        host.run(Duration.ofMillis(500));
        long queries = box.received.stream().filter(f -> f.startsWith(QUERY)).count();
        host.run(Duration.ofSeconds(3));
        assertEquals(queries, box.received.stream().filter(f -> f.startsWith(QUERY)).count());
    }

    @Test
    public void refusedBindsShowTheirDialogWhoseHelpAndExitWorkAndNextTriesAgain() throws Exception {
        launchWith("--slots", "0:0,101:0,0:0");
        assertTrue(host.runUntil(this::bindingStep, Duration.ofSeconds(10)));

        // Each row pairs the bind reply set on the box with the dialog text it must bring up; with
        // these slots, a null reply must show supplies2_none.
        String[][] replies = {{null, string(R.string.supplies2_none)}, {"21", string(R.string.bind_timeout)}, {"11", string(R.string.busy)}};
        Dialog dialog = null;
        for (String[] reply : replies) {
            // The previous dialog is closed with cancel before the next attempt, and each attempt
            // sends one more BIND frame, three in all.
            if (dialog != null) dialog.findViewById(R.id.tv_dialog_cancel).performClick();
            box.setBindReply(reply[0]);
            next();
            String content = reply[1];
            assertTrue(content, host.runUntil(() -> dialogShowing(content) != null, Duration.ofSeconds(10)));
            dialog = dialogShowing(content);
        }
        assertEquals(3, box.received.stream().filter(f -> f.startsWith(BIND)).count());

        // The centre button opens Instructions, its back button returns to the same launcher, and
        // confirm on the dialog still held finishes the launcher.
        dialog.findViewById(R.id.btn_dialog_center).performClick();
        assertTrue(host.runUntil(() -> host.current instanceof Instructions, Duration.ofSeconds(3)));
        host.current.findViewById(R.id.iv_back).performClick();
        assertTrue(host.runUntil(() -> host.current == activity, Duration.ofSeconds(3)));
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noAnswerShowsTheBindTimeoutAfter20sWhilePollingTheStatus() throws Exception {
        launchWith("--bind-reply", "none");
        assertTrue(host.runUntil(this::bindingStep, Duration.ofSeconds(10)));
        next();
        assertTrue(host.runUntil(() -> box.received.stream().anyMatch(f -> f.startsWith(BIND)), Duration.ofSeconds(5)));
        int queriesBefore = (int) box.received.stream().filter(f -> f.startsWith(QUERY)).count();

        String timeout = string(R.string.bind_timeout);
        // At one query a second, the 20 seconds before the timeout give about 20 queries, so
        // requiring at least 15 leaves room for scheduling.
        assertTrue(host.runUntil(() -> dialogShowing(timeout) != null, Duration.ofSeconds(25)));
        // the status polled every second carries its own checksum, so the box answers it
        assertTrue(box.received.stream().filter(f -> f.startsWith(QUERY)).count() - queriesBefore >= 15);
    }

    @Test
    public void lostBoxShowsReconnectingThenFailureAndReconnectFindsItAgain() throws Exception {
        launchWith();
        assertTrue(host.runUntil(this::bindingStep, Duration.ofSeconds(10)));

        box.stop();
        String reconnecting = string(R.string.connecting) + "...";
        assertTrue(host.runUntil(() -> dialogShowing(reconnecting) != null, Duration.ofSeconds(20)));
        String failed = string(R.string.conn_fail_hint2);
        assertTrue(host.runUntil(() -> dialogShowing(failed) != null, Duration.ofSeconds(75)));

        // The new box listens on the old port, so the address the app already has reaches it;
        // cancel on the failure dialog must lead to a new connection that clears both dialogs.
        box = new DiffuserBox(String.valueOf(port));
        box.start();
        dialogShowing(failed).findViewById(R.id.tv_dialog_cancel).performClick();
        assertTrue(host.runUntil(() -> !box.received.isEmpty() && dialogShowing(failed) == null
                && dialogShowing(reconnecting) == null, Duration.ofSeconds(15)));
    }
}
