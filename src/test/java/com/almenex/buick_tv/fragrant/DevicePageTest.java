/*
 * Checks how the device page shows status reports from a DiffuserBox and what it sends back,
 * building on DevicePageTestBase. Each test calls open with box options that set the slots, the
 * switch, the selected slot, the concentration, the duration or the faults. It then reads colours,
 * visibility, alpha, backgrounds and the duration popup. Control tests tap a view and wait through
 * applied until the box's acknowledgement has reached the page. The expected value string in each
 * frame is built from its parts. In "0101640A", 01 means on, 01 is the slot, 64 is 100 in hex for
 * the concentration and 0A is the duration, which the test comment puts at 10 minutes.
 */
package com.almenex.buick_tv.fragrant;

import static com.almenex.buick_tv.fragrant.BindingTest.dialogShowing;
import static com.almenex.buick_tv.fragrant.BindingTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.almenex.buick_tv.fragrant.util.CmdAnalysis;
import com.almenex.buick_tv.fragrant.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The device page's status, control, custom preset, faults and unbinding, against the box stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DevicePageTest extends DevicePageTestBase {

    @Test
    public void statusReportFillsTheCardsAndDimsWhatCannotBeUsed() throws Exception {
        // Slot 1 holds a known consumable and is selected. Slot 2 holds the unknown type 999, and
        // slot 3 is empty.
        open("--slots", "101:80,999:15,103:0", "--switch", "1", "--slot", "1", "--concentration", "40", "--duration", "30");
        assertEquals("Calm", text(R.id.tb_textA1));
        assertEquals("70%", text(R.id.tb_textA2));
        assertEquals(color(R.color.seek_on_bg), ((TextView) page.findViewById(R.id.tb_textA1)).getCurrentTextColor());
        assertEquals(color(R.color.white04), cardColor(R.id.img_card_1));
        assertEquals(View.GONE, page.findViewById(R.id.ll_insufficient1).getVisibility());
        // Type 999 shows as unknown, and its level shows as "--" instead of a percentage.
        assertEquals(page.getString(R.string.unknown_type), text(R.id.tb_textB1));
        assertEquals("--", text(R.id.tb_textB2));
        // A level of 0 shows as done and makes the insufficient badge visible.
        assertEquals(page.getString(R.string.consumables_done), text(R.id.tb_textC1));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_insufficient3).getVisibility());
        assertEquals(color(R.color.dim024), cardColor(R.id.img_card_3));
        assertEquals("40%", text(R.id.tv_concentration));
        assertEquals(40, ((SeekBar) page.findViewById(R.id.seek_concentration)).getProgress());
        assertEquals(1f, page.findViewById(R.id.linearLayout1).getAlpha(), 0f);
        // Slots 2 and 3 are dimmed to 0.6 because they have no usable consumable. The selected
        // slot 1 and the concentration card stay fully opaque.
        assertEquals(0.6f, page.findViewById(R.id.linearLayout2).getAlpha(), 0f);
        assertEquals(0.6f, page.findViewById(R.id.linearLayout3).getAlpha(), 0f);
        assertEquals(1f, page.findViewById(R.id.ll_seek_card).getAlpha(), 0f);
        assertEquals(R.drawable.running_bg1, shadowOf(page.findViewById(R.id.device_page_root).getBackground()).getCreatedFromResId());
    }

    @Test
    public void cardThresholdsAndTheDurationRowFollowTheReport() throws Exception {
        // Slot levels of 30, 21 and 20 place the boundary between 20 and 21. The box reports a
        // duration of 255.
        open("--slots", "202:30,102:21,201:20", "--switch", "1", "--slot", "3", "--duration", "255");
        // above 20 normal, 1-20 insufficient and still highlighted when selected
        assertEquals(View.GONE, page.findViewById(R.id.ll_insufficient2).getVisibility());
        assertEquals(color(R.color.white), ((TextView) page.findViewById(R.id.tb_textB2)).getCurrentTextColor());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_insufficient3).getVisibility());
        assertEquals(color(R.color.text3), ((TextView) page.findViewById(R.id.tb_textC2)).getCurrentTextColor());
        assertEquals(color(R.color.white04), cardColor(R.id.img_card_3));
        // The page displays a reported level of 20 as "10%".
        assertEquals("10%", text(R.id.tb_textC2));
        assertEquals(R.drawable.running_bg4, shadowOf(page.findViewById(R.id.device_page_root).getBackground()).getCreatedFromResId());
        tap(R.id.iv_durationTime);
        // A reported duration of 255 is expected to select position 4 in the duration popup.
        assertEquals(4, findDurationList().getCheckedItemPosition());
    }

    ListView findDurationList() {
        // The duration list is read from the most recent popup, so a tap on iv_durationTime has to
        // come first.
        return shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popover_list);
    }

    @Test
    public void tapsAndSlidersSendControlFramesThatTheAcknowledgementApplies() throws Exception {
        // Everything starts off, with concentration and duration both 0. Slot 3 has no consumable.
        open("--slots", "101:80,102:60,0:0", "--switch", "0", "--slot", "0", "--concentration", "0", "--duration", "0");
        // on from all-off with nothing saved: 100 % and 10 minutes
        tap(R.id.linearLayout1);
        assertTrue(applied("0101640A", () -> toastIs(page.getString(R.string.working))
                && color(R.color.seek_on_bg) == ((TextView) page.findViewById(R.id.tb_textA1)).getCurrentTextColor()));

        tap(R.id.ll_sub);
        // One step down from 100 gives 99, which is 63 in hex.
        assertTrue(applied("0101630A", () -> "99%".equals(text(R.id.tv_concentration))));

        tap(R.id.iv_durationTime);
        ListView durations = findDurationList();
        // Picking item 3 changes the duration byte to 3C, which is 60 in hex.
        durations.performItemClick(durations.getChildAt(3), 3, 3);
        assertTrue(applied("0101633C", () -> durations.getCheckedItemPosition() == 3));

        View slider = page.findViewById(R.id.seek_concentration);
        long now = SystemClock.uptimeMillis();
        // The touch stays at half the slider's width, so the resulting progress should land inside
        // the range.
        float x = slider.getWidth() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, slider.getHeight() - 1, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, slider.getHeight() / 2f, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, slider.getHeight() / 2f, 0));
        int progress = ((SeekBar) slider).getProgress();
        assertTrue(progress > 10 && progress < 100);
        // The frame puts the progress into its third byte in hex, so a progress of 50 would send
        // "0101323C".
        assertTrue(applied(String.format("0101%02X3C", progress), () -> (progress + "%").equals(text(R.id.tv_concentration))));

        // off, then on at slot B restores what slot A ran with
        tap(R.id.linearLayout1);
        // Switching off sends 0000 in the first two bytes and keeps the last concentration and
        // duration.
        assertTrue(applied(String.format("0000%02X3C", progress), () -> toastIs(page.getString(R.string.standby))));
        tap(R.id.linearLayout2);
        // Switching on at slot 2 reuses the concentration and duration that slot 1 ran with.
        assertTrue(applied(String.format("0102%02X3C", progress),
                () -> color(R.color.seek_on_bg) == ((TextView) page.findViewById(R.id.tb_textB1)).getCurrentTextColor()));

        // Slot 3 has no consumable, so the tap should only show a toast. Counting control frames
        // before and 500 ms after shows that no frame was sent.
        int sent = controls();
        tap(R.id.linearLayout3);
        assertEquals(page.getString(R.string.supplies).replace("{0}", "3") + ":" + page.getString(R.string.supplies_toast2), toast());
        host.run(Duration.ofMillis(500));
        assertEquals(sent, controls());
    }

    String preset() {
        return SpUtils.getInstance().getString("custom_params");
    }

    @Test
    public void customCardSendsTheStoredPresetAndLongPressEditsIt() throws Exception {
        open("--slots", "101:80,102:60,0:0", "--switch", "0", "--slot", "0");
        String preset = preset();
        // With nothing edited, the stored preset is a complete framed command for slot 1 at 100%
        // and 10 minutes, between "ABCD" and "0A0D".
        assertEquals("ABCD" + frameBody("0101640A") + "0A0D", preset);
        tap(R.id.linearLayout4);
        assertTrue(applied("0101640A", () -> toastIs(page.getString(R.string.custom_enable))));

        assertTrue(page.findViewById(R.id.linearLayout4).performLongClick());
        assertTrue(host.runUntil(() -> host.current instanceof ModifyPageActivity, Duration.ofSeconds(3)));
        ModifyPageActivity modify = (ModifyPageActivity) host.current;
        assertEquals("Slot 1-Calm", text(R.id.cb_choice1));
        assertEquals("Slot 3-" + page.getString(R.string.no_consumables), text(R.id.cb_choice3));
        // Waits 300 ms for the modify page to settle before its controls are used.
        host.run(Duration.ofMillis(300));

        modify.findViewById(R.id.cb_choice3).performClick();
        // Characters 10 to 16 of the preset follow "ABCD", "000A" and the on byte. Choosing slot 3
        // makes them "03640A".
        assertEquals("03640A", preset().substring(10, 16));
        modify.findViewById(R.id.cb_time4).performClick();
        modify.findViewById(R.id.ll_sub).performClick();
        ((SeekBar) modify.findViewById(R.id.seek_slider)).setProgress(70);
        modify.findViewById(R.id.ll_add).performClick();
        // cb_time4 sets the duration to 3C. setProgress(70) replaces the 99 left by ll_sub, and
        // ll_add raises it to 71, which is 47 in hex. Together these give "0103473C".
        assertEquals("ABCD" + frameBody("0103473C") + "0A0D", preset());
        assertEquals(page.getString(R.string.concentration3).replace("{0}", "71"), text(R.id.tv_concentration));

        modify.findViewById(R.id.iv_back).performClick();
        assertTrue(host.runUntil(() -> host.current == page, Duration.ofSeconds(3)));
        int sent = controls();
        // The edited preset points at slot 3, which is empty, so the custom card refuses to send
        // anything.
        tap(R.id.linearLayout4);
        assertEquals(page.getString(R.string.supplies).replace("{0}", "3") + ":" + page.getString(R.string.supplies_toast2), toast());
        host.run(Duration.ofMillis(500));
        assertEquals(sent, controls());
    }

    static String frameBody(String values) {
        // The body is "000A", the values and the device id, followed by the checksum
        // CmdAnalysis.accumulation computes over them.
        String body = "000A" + values + Host.DEVICE_ID;
        return body + CmdAnalysis.accumulation(body);
    }

    @Test
    public void modifyPageNamesFollowStatusReports() throws Exception {
        open("--slots", "101:80,102:60,0:0");
        page.findViewById(R.id.linearLayout4).performLongClick();
        assertTrue(host.runUntil(() -> host.current instanceof ModifyPageActivity, Duration.ofSeconds(3)));
        // The modify page is still open when the box changes its slots, so its labels have to
        // update from the next status report.
        box.setSlots("203:50,0:0,999:40");
        assertTrue(host.runUntil(() -> "Slot 1-Awake".equals(text(R.id.cb_choice1)), Duration.ofSeconds(5)));
        assertEquals("Slot 2-" + page.getString(R.string.no_consumables), text(R.id.cb_choice2));
        assertEquals("Slot 3-" + page.getString(R.string.unknown_type), text(R.id.cb_choice3));
    }

    @Test
    public void faultReportShowsOneDialogListingTheFaults() throws Exception {
        // voltage 3 is no fault, 0 is normal
        open("--faults", "3,2,1,1");
        // Faults 2, 1 and 1 are listed together in a single dialog, joined by "、" and followed by
        // the service number.
        String expected = "temperature fault、motor fault、fan fault.\nPlease contact service: 4001234567";
        assertTrue(host.runUntil(() -> dialogShowing(expected) != null, Duration.ofSeconds(5)));
        dialogShowing(expected).findViewById(R.id.btn_dialog_center).performClick();
        // Waits 3 s after dismissal to check that no second dialog for the same faults appears.
        host.run(Duration.ofSeconds(3));
        assertEquals(null, dialogShowing(expected));
    }

    @Test
    public void unboundReportOpensTheBindingStep() throws Exception {
        open();
        // The box forgets this device's binding, and the tap that follows brings in a report
        // showing the device as unbound.
        box.unbind(Host.DEVICE_ID);
        tap(R.id.linearLayout1);
        assertTrue(host.runUntil(() -> host.current instanceof WifiLoginActivity
                && host.current.findViewById(R.id.ll_step2).getVisibility() == View.VISIBLE, Duration.ofSeconds(5)));
        // The device page is destroyed, not just left in the back stack, when the binding step
        // opens.
        assertTrue(page.isDestroyed());
    }
}
