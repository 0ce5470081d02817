/*
 * Drives the Wi-Fi login page through BLE provisioning under Robolectric. Each test fills the SSID
 * and password with form and presses connect. It then runs a DiffuserBle peripheral against the
 * page, plus a DiffuserBox on port 9100 wherever a socket has to answer. Results are read from the
 * shadow LE scanner's registered callbacks, the credentials the peripheral records, the failure
 * dialog and the frames the box receives. form must run first in every test, because it creates
 * the Host that stop closes and that every helper reads.
 */
package com.almenex.buick_tv.fragrant;

import static com.almenex.buick_tv.fragrant.BindingTest.dialogShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.almenex.buick_tv.fragrant.util.Base64Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import diffuser.DiffuserBle;
import diffuser.DiffuserBox;

/** Provisioning from the Wi-Fi form over BLE, against the BLE stand-in of the diffuser. */
@RunWith(RobolectricTestRunner.class)
public class BleProvisioningTest {
    /**
     * Created by form in every test, so stop can close it without a null check.
     */
    private Host host;
    private WifiLoginActivity activity;
    /**
     * Set only by tests that advertise a device; stop skips it when null.
     */
    private DiffuserBle ble;
    /**
     * Set only by tests that need a socket to answer; stop skips it when null.
     */
    private DiffuserBox box;

    @After
    public void stop() throws Exception {
        if (ble != null) ble.stop();
        if (box != null) box.stop();
        host.close();
    }

    /**
     * Reads the adapter from the Host's application context, so disabling it here is what the page
     * sees.
     */
    private BluetoothAdapter adapter() {
        return ((BluetoothManager) host.app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    private void form(String ssid, String password) {
        host = new Host();
        activity = host.launch(WifiLoginActivity.class);
        // Lets the freshly launched page settle for 300 ms before its fields are filled.
        host.run(Duration.ofMillis(300));
        ((EditText) activity.findViewById(R.id.et_ssid)).setText(ssid);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(password);
    }

    private void connect() {
        activity.findViewById(R.id.btn_nextConnWifi).performClick();
    }

    private boolean scanning() {
        // Scanning means at least one LE scan callback is registered on the shadow scanner. An
        // empty list counts as not scanning, both before a scan and after it stops.
        return !shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty();
    }

    private boolean failed() {
        return dialogShowing(activity.getString(R.string.conn_fail_hint1)) != null;
    }

    @Test
    public void eyeShowsAndHidesThePassword() {
        form("Car", "secret");
        EditText pwd = activity.findViewById(R.id.et_pwd);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        activity.findViewById(R.id.iv_pwdEye).performClick();
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        activity.findViewById(R.id.iv_pwdEye).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void withBluetoothOffAPressOnlyTurnsItOn() {
        form("Car", "secret");
        // With the adapter off, the connect press is expected to switch it on and not to start a
        // scan.
        adapter().disable();
        connect();
        assertTrue(adapter().isEnabled());
        assertFalse(scanning());
    }

    @Test
    public void theDeviceGetsTheNetworkAndTheSocketGoesToTheBoxItReports() throws Exception {
        box = new DiffuserBox("9100");
        box.start();
        form("Car Wifi", "pass word");
        ble = new DiffuserBle(7, "C0:FF:EE:00:00:07", "127.0.0.1");
        connect();
        assertTrue(scanning());
        // Advertising starts only after the scan has begun, so the page finds the device mid-scan.
        ble.advertise(host.app);
        assertTrue(host.runUntil(() -> ble.ssid != null, Duration.ofSeconds(10)));
        // The credentials arrive Base64-encoded, with the spaces in "Car Wifi" and "pass word"
        // kept inside the encoded value.
        assertEquals(Base64Utils.encode("Car Wifi"), ble.ssid);
        assertEquals(Base64Utils.encode("pass word"), ble.password);
        // Scanning stops once a device has taken the credentials.
        assertFalse(scanning());
        // the box at the reported address answers the socket, and binding follows
        assertTrue(host.runUntil(() -> activity.findViewById(R.id.ll_step2).getVisibility() == View.VISIBLE
                && activity.getString(R.string.following_steps).contentEquals(((android.widget.TextView) activity.findViewById(R.id.tv_bind_title)).getText()), Duration.ofSeconds(15)));
        // The binding step shows only after the box at the reported address has answered the
        // status query.
        assertTrue(box.received.stream().anyMatch(f -> f.startsWith(BindingTest.QUERY)));
    }

    @Test
    public void aBoxFoundOnMdnsBeforeTheDeviceReportsItsAddressLeavesThatAddressToTakeOver() throws Exception {
        box = new DiffuserBox("9100");
        box.start();
        form("Car", "secret");
        // neverJoins holds back the address report, so mDNS can find the box first.
        ble = new DiffuserBle(3, "C0:FF:EE:00:00:03", "127.0.0.1").neverJoins();
        connect();
        ble.advertise(host.app);
        assertTrue(host.runUntil(() -> ble.ssid != null, Duration.ofSeconds(10)));
        host.announceBox("127.0.0.1", 9100);
        assertTrue(host.runUntil(() -> activity.findViewById(R.id.ll_step2).getVisibility() == View.VISIBLE, Duration.ofSeconds(10)));
        // Counts the queries sent so far, so that a later rise proves a new socket was opened.
        long queries = box.received.stream().filter(f -> f.startsWith(BindingTest.QUERY)).count();
        // the reported address starts the socket afresh, which asks the box for the status again
        ble.joinsNow();
        assertTrue(host.runUntil(() -> box.received.stream().filter(f -> f.startsWith(BindingTest.QUERY)).count() > queries, Duration.ofSeconds(10)));
    }

    @Test
    public void noDeviceFailsAfter15sAndHelpOpensTheInstructions() {
        form("Car", "secret");
        connect();
        // Waits 20 s, beyond the 15 s in the test name, and gives up if the dialog never shows.
        assertTrue(host.runUntil(this::failed, Duration.ofSeconds(20)));
        assertFalse(scanning());
        // The dialog's confirm button is the help action that opens the instructions.
        dialogShowing(activity.getString(R.string.conn_fail_hint1)).findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(host.runUntil(() -> host.current instanceof Instructions, Duration.ofSeconds(3)));
    }

    @Test
    public void aDeviceThatNeverReportsAnAddressFailsAfter30s() {
        form("Car", "secret");
        ble = new DiffuserBle(1, "C0:FF:EE:00:00:01", "127.0.0.1").neverJoins();
        connect();
        ble.advertise(host.app);
        assertTrue(host.runUntil(() -> ble.ssid != null, Duration.ofSeconds(10)));
        // Right after the credentials are sent, the page must still be waiting for an address.
        assertFalse(failed());
        // The 35 s limit sits past the 30 s in the test name.
        assertTrue(host.runUntil(this::failed, Duration.ofSeconds(35)));
    }

    @Test
    public void aRejectedHandshakeDisconnectsAndFails() {
        form("Car", "secret");
        ble = new DiffuserBle(2, "C0:FF:EE:00:00:02", "127.0.0.1").wrongAnswer();
        connect();
        ble.advertise(host.app);
        assertTrue(host.runUntil(this::failed, Duration.ofSeconds(10)));
        // A null ssid shows the credentials were never written after the handshake failed.
        assertEquals(null, ble.ssid);
    }
}
