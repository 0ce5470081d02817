package com.almenex.buick_tv.fragrant;

import static com.almenex.buick_tv.fragrant.BindingTest.toast;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.After;

import java.time.Duration;

import diffuser.DiffuserBox;

/** Opens the device page against the box stand-in, by a bound tablet's launch. */
public abstract class DevicePageTestBase {
    static final String CONTROL = "ABCD000A";
    DiffuserBox box;
    int port;
    Host host;
    DeviceActivity page;

    @After
    public void stopBox() throws Exception {
        if (host != null) host.close();
        box.stop();
    }

    /** Launches a tablet the box knows and waits for the page to show the first status. */
    DeviceActivity open(String... boxOptions) throws Exception {
        String[] args = new String[boxOptions.length + 3];
        args[0] = "0";
        args[1] = "--bound";
        args[2] = Host.DEVICE_ID;
        System.arraycopy(boxOptions, 0, args, 3, boxOptions.length);
        box = new DiffuserBox(args);
        port = box.start();
        host = new Host();
        host.launch(WifiLoginActivity.class);
        host.announceBox("127.0.0.1", port);
        assertTrue(host.runUntil(() -> host.current instanceof DeviceActivity && !"--".equals(text(R.id.tb_textA1)), Duration.ofSeconds(15)));
        page = (DeviceActivity) host.current;
        return page;
    }

    String text(int id) {
        return ((TextView) host.current.findViewById(id)).getText().toString();
    }

    int color(int id) {
        return ContextCompat.getColor(host.app, id);
    }

    int cardColor(int id) {
        return ((GradientDrawable) page.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    /** The switch, slot, concentration and duration of the last control frame the box got, in hex. */
    String lastControl() {
        String last = null;
        for (String frame : box.received) if (frame.startsWith(CONTROL)) last = frame;
        return last == null ? null : last.substring(8, 16);
    }

    int controls() {
        return (int) box.received.stream().filter(f -> f.startsWith(CONTROL)).count();
    }

    void tap(int id) {
        page.findViewById(id).performClick();
    }

    boolean toastIs(String text) {
        return org.robolectric.shadows.ShadowToast.getLatestToast() != null && text.equals(toast());
    }

}
