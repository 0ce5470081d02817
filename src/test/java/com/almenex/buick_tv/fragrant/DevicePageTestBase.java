package com.almenex.buick_tv.fragrant;

import static com.almenex.buick_tv.fragrant.BindingTest.toast;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.almenex.buick_tv.fragrant.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import diffuser.DiffuserBox;

/** Opens the device page against the box stand-in, by a bound tablet's launch. */
public abstract class DevicePageTestBase {
    static final String CONTROL = "ABCD000A";
    DiffuserBox box;
    int port;
    Host host;
    DeviceActivity page;
    /** The reports the service handed on, each posted right after the page's callback queued its work. */
    final List<String> reports = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onReport(MessageEvent event) {
        reports.add(event.getMessage());
    }

    @After
    public void stopBox() throws Exception {
        EventBus.getDefault().unregister(this);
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
        EventBus.getDefault().register(this);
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

    /**
     * Waits until the page has applied the box's acknowledgement of that control (the "20" report
     * built from it; the box's later status reports carry the same values) and shows what the next
     * step relies on.
     */
    boolean applied(String values, BooleanSupplier shows) {
        String report = "DCBA200A" + values + Host.DEVICE_ID;
        return host.runUntil(() -> reports.stream().anyMatch(r -> r.startsWith(report)), Duration.ofSeconds(5))
                && host.runUntil(shows, Duration.ofSeconds(1));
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
