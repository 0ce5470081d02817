/*
 * Drives SwBleCentralApiImp through its public calls against a DiffuserBle that advertises
 * ADDRESS, and records each callback as a short string in events. Tests wait for those strings
 * with host.runUntil, or move the main looper forward with idleFor to reach scan, network and OTA
 * timeouts without real waiting. ble.received holds the commands the device got, in order, and
 * ble.connections counts its links. Each test gets a fresh Host and DiffuserBle, and the API
 * instance comes from getInstance on the new application.
 */
package com.almenex.buick_tv.fragrant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import com.elnotec.wifi.library.ble.SwBleCentralApiImp;
import com.elnotec.wifi.library.ble.SwBleCentralCallbacks;
import com.elnotec.wifi.library.ble.SwNetworkCentralCallbacks;
import com.elnotec.wifi.library.ble.SwOtaCentralCallbacks;
import com.elnotec.wifi.library.bean.BluetoothDeviceWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ble.model.Beacon;
import app.ble.parse.BeaconParser;
import diffuser.DiffuserBle;

/** The BLE library's public calls against the BLE stand-in of the diffuser. */
@RunWith(RobolectricTestRunner.class)
public class BleLibraryTest {
    private static final String ADDRESS = "C0:FF:EE:00:00:05";
    private Host host;
    private SwBleCentralApiImp api;
    private DiffuserBle ble;
    /**
     * A CopyOnWriteArrayList lets the test search events while a callback adds to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    private final SwBleCentralCallbacks recorder = new SwBleCentralCallbacks() {
        public void blePeripheralConnected(BluetoothGatt gatt, BluetoothDevice dev) {
            events.add("connected");
        }

        public void blePeripheralDisconnected(BluetoothGatt gatt, BluetoothDevice device, boolean pinError) {
            events.add("disconnected");
        }

        public void blePeripheralFound(BluetoothDeviceWrapper wrapper, int rssi, byte[] bytes) {
            events.add("found " + wrapper.getName() + " " + wrapper.getAddress());
        }

        public void ipInformation(String ip) {
            events.add("ip " + ip);
        }

        public void versionInformation(String ver) {
            events.add("version " + ver);
        }

        // trim drops the trailing CR LF of replies and commands, so "received OK" and "sent
        // AT+MAC" match.
        public void packetReceived(BluetoothDevice device, String value, String hex, byte[] bytes) {
            events.add("received " + value.trim());
        }

        public void packetSend(BluetoothDevice device, String value, String hex, byte[] bytes) {
            events.add("sent " + value.trim());
        }
    };

    private final SwOtaCentralCallbacks ota = new SwOtaCentralCallbacks() {
        public void onOtaStartConfig() {
            events.add("ota start");
        }

        public void onOtaNetworkIsNotConfigured() {
            events.add("ota not configured");
        }

        public void onOtaProgress(String progress) {
            events.add("ota " + progress);
        }

        public void onOtaSuccess() {
            events.add("ota success");
        }

        public void onOtaFailure() {
            events.add("ota failure");
        }
    };

    private final SwNetworkCentralCallbacks network = new SwNetworkCentralCallbacks() {
        public void success(String ip) {
            events.add("network " + ip);
        }

        public void failure() {
            events.add("network failure");
        }
    };

    @Before
    public void start() {
        host = new Host();
        api = SwBleCentralApiImp.getInstance(host.app);
        api.initialize();
        api.setCallbacks(recorder);
        ble = new DiffuserBle(5, ADDRESS, "127.0.0.1");
    }

    @After
    public void stop() {
        ble.stop();
        host.close();
    }

    /**
     * Gives up after five seconds and returns false. The check runs over the whole list, so an
     * event left over from earlier also counts, which is why some tests clear events first.
     */
    private boolean waitFor(String event) {
        return host.runUntil(() -> events.contains(event), Duration.ofSeconds(5));
    }

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) host.app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    private boolean scanning() {
        // Scanning means that the shadow LE scanner still holds at least one scan callback.
        return !shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty();
    }

    /**
     * The advert is delivered while a scan runs, and the scan is then stopped before connecting;
     * connect must return true, and the connected callback must follow.
     */
    private void connected() {
        api.startScan(0L);
        ble.advertise(host.app);
        api.stopScan();
        assertTrue(api.connect(ADDRESS));
        assertTrue(waitFor("connected"));
    }

    /** Runs the call and waits until the stand-in got exactly that command. */
    private void command(Runnable call, String command) {
        // Example: with 3 commands received before the call, the first new one must be at index 3
        // and must equal command exactly, CR LF included.
        int before = ble.received.size();
        call.run();
        assertTrue(command, host.runUntil(() -> ble.received.size() > before, Duration.ofSeconds(5)));
        assertEquals(command, ble.received.get(before));
    }

    @Test
    public void scanFindsTheAdvertAndEndsAtItsTimeoutOrARestart() {
        adapter().disable();
        assertFalse(api.isBtEnabled());
        // with Bluetooth off, and no scanning while off, there is no scanner: the scan finds
        // nothing and ends at its timeout
        shadowOf(adapter()).setBleScanAlwaysAvailable(false);
        // The one-second timeout runs out under idleFor, and enabled() then returns true with the
        // adapter on again.
        api.startScan(1000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(api.enabled());
        assertTrue(api.isBtEnabled());

        // Type 0x09 is the complete-local-name field of a Bluetooth advert, so the found event
        // carries that name before the address.
        ble.advert(DiffuserBle.field(0x09, "Diffuser-Advert".getBytes(StandardCharsets.UTF_8)));
        api.startScan(2000L);
        ble.advertise(host.app);
        // Checked at once, with no waiting, so the found callback must already have run during
        // advertise.
        assertTrue(events.contains("found Diffuser-Advert " + ADDRESS));
        // 2.5 s passes the 2 s timeout, so the scan must have ended.
        host.run(Duration.ofMillis(2500));
        assertFalse(scanning());

        // a second start while scanning stops, then scans again 3 s later with the 15 s default
        api.startScan(0L);
        api.startScan(0L);
        assertFalse(scanning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(scanning());
        // Three seconds to the restart plus the fifteen of the default timeout end the scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertFalse(scanning());

        api.startScan(0L);
        // stopScan ends a running scan without any looper time passing.
        api.stopScan();
        assertFalse(scanning());
    }

    @Test
    public void connectedCallsWriteTheirAtCommandsAndRepliesComeBack() throws Exception {
        assertFalse(api.isConnect());
        connected();
        assertTrue(api.isConnect());
        command(api::getMac, "AT+MAC\r\n");
        // The device answers AT+MAC with OK, which comes back through packetReceived, while the
        // write itself is reported through packetSend.
        assertTrue(waitFor("received OK"));
        assertTrue(events.contains("sent AT+MAC"));
        command(api::getDhcp, "AT+DHCP\r\n");
        command(() -> api.setDhcp(true), "AT+DHCP=1\r\n");
        command(() -> api.setDhcp(false), "AT+DHCP=0\r\n");
        // commands in quick succession, while the GATT is still busy with an earlier write, each go
        // out once
        List<BluetoothGatt> gatts = shadowOf(adapter().getRemoteDevice(ADDRESS)).getBluetoothGatts();
        // While BluetoothGatt's private mDeviceBusy field is true, the GATT refuses writes, so the
        // three calls below meet a busy GATT; clearing it after 100 ms lets them through.
        java.lang.reflect.Field busy = BluetoothGatt.class.getDeclaredField("mDeviceBusy");
        busy.setAccessible(true);
        busy.set(gatts.get(gatts.size() - 1), true);
        int before = ble.received.size();
        api.setIp("127.0.0.2");
        api.setMask("255.0.0.0");
        api.setGw("127.0.0.1");
        Thread.sleep(100);
        busy.set(gatts.get(gatts.size() - 1), false);
        assertTrue(host.runUntil(() -> ble.received.size() >= before + 3, Duration.ofSeconds(5)));
        host.run(Duration.ofMillis(300));
        // Compared as a set, so the three may arrive in any order; the size check after it rules
        // out any extra frame.
        assertEquals(java.util.Set.of("AT+SIP=127.0.0.2\r\n", "AT+MASK=255.0.0.0\r\n", "AT+GW=127.0.0.1\r\n"),
                new java.util.HashSet<>(ble.received.subList(before, ble.received.size())));
        assertEquals(before + 3, ble.received.size());
        command(() -> api.setDns("127.0.0.53"), "AT+DNS=127.0.0.53\r\n");
        command(() -> api.setBroker("mqtt.local"), "AT+BROKER=mqtt.local\r\n");
        command(() -> api.setPort("1883"), "AT+PORT=1883\r\n");
        command(() -> api.setTopic("car/fragrance"), "AT+TOPIC=car/fragrance\r\n");
        command(() -> api.setCert("CERT"), "AT+CERT=CERT\r\n");
        command(() -> api.setKey("KEY"), "AT+KEY=KEY\r\n");
        command(api::setReboot, "AT+REBOOT\r\n");
        command(api::reset, "AT+RESTORE\r\n");
        // send writes the bytes as given, with no CR LF added.
        command(() -> api.send("raw".getBytes(StandardCharsets.UTF_8)), "raw");
        // outside OTA and network setup, +LIP and +VER reach their callbacks and packetReceived
        command(api::getIp, "AT+LIP\r\n");
        assertTrue(waitFor("ip 0.0.0.0"));
        assertTrue(waitFor("received +LIP=0.0.0.0"));
        command(api::getVer, "AT+VER\r\n");
        assertTrue(waitFor("version 1.2.0"));
        // Clearing events means the next version event must come from getVersion, which sends the
        // same AT+VER.
        events.clear();
        command(api::getVersion, "AT+VER\r\n");
        assertTrue(waitFor("version 1.2.0"));

        api.disconnect();
        assertTrue(waitFor("disconnected"));
        assertFalse(api.isConnect());
    }

    @Test
    public void pinConnectTakesOneToSixDigitsAndTheDevicesPin() {
        ble.pin("2468");
        api.startScan(0L);
        ble.advertise(host.app);
        api.stopScan();
        // "24a8" has a letter, "" has no digits and "1234567" has seven; each is refused before
        // any link is made, since connections stays 0.
        for (String pin : new String[]{"24a8", "", "1234567"}) {
            assertFalse(api.connect(ADDRESS, pin));
        }
        assertEquals(0, ble.connections());
        // A wrong pin ends in the disconnected callback, with no connected callback before it.
        api.connect(ADDRESS, "1357");
        assertTrue(waitFor("disconnected"));
        assertFalse(events.contains("connected"));
        assertTrue(api.connect(ADDRESS, "2468"));
        assertTrue(waitFor("connected"));
    }

    @Test
    public void setNetworkSendsTheNetworkWithItsPasswordAndReportsTheAddress() {
        connected();
        api.setNetwork("Car", "pass", network);
        assertTrue(host.runUntil(() -> ble.ssid != null, Duration.ofSeconds(5)));
        // Byte 0xFF joins the SSID and the password and is not valid UTF-8, so the expected text
        // goes through the same UTF-8 decoding that received.get(0) must match, rather than being
        // written as a literal.
        byte[] rap = "AT+RAP=Car\u00FFpass\r\n".getBytes(StandardCharsets.ISO_8859_1);
        assertEquals(new String(rap, StandardCharsets.UTF_8), ble.received.get(0));
        // The device side must have split the password back out of the command.
        assertEquals("pass", ble.password);
        assertTrue(waitFor("network 127.0.0.1"));
        // during network setup the replies reach no other callback
        assertFalse(events.stream().anyMatch(e -> e.startsWith("received") || e.startsWith("ip ")));

    }

    @Test
    public void setNetworkWithoutAnAddressReportedFailsAfter30s() {
        ble.neverJoins();
        connected();
        api.setNetwork("Open", "", network);
        assertTrue(host.runUntil(() -> ble.ssid != null, Duration.ofSeconds(5)));
        // With an empty password, the command has neither a separator nor a password part.
        assertEquals("AT+RAP=Open\r\n", ble.received.get(0));
        host.run(Duration.ofSeconds(2));
        assertFalse(events.contains("network failure"));
        // Nothing is reported after 2 s, but by 32 s in all the 30-second limit has passed and
        // failure must be reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(events.contains("network failure"));
    }

    @Test
    public void otaReportsProgressAndItsEndOrTimesOutAfter60s() {
        connected();
        api.startOTA("firmware.bin", ota);
        // Before any network has been set, startOTA reports that the network is not configured.
        assertTrue(waitFor("ota not configured"));

        api.setNetwork("Car", "pass", network);
        assertTrue(waitFor("network 127.0.0.1"));
        events.clear();
        api.startOTA("127.0.0.1", ota);
        assertTrue(waitFor("ota success"));
        // Progress arrives as 10, 50 and 100 between start and success, in that order.
        assertEquals(List.of("ota start", "ota 10", "ota 50", "ota 100", "ota success"),
                events.stream().filter(e -> e.startsWith("ota")).collect(java.util.stream.Collectors.toList()));
        assertTrue(ble.received.contains("AT+OTA=0,127.0.0.1,8082\r\n"));
        // during OTA the notifications reach no other callback
        assertFalse(events.stream().anyMatch(e -> e.startsWith("received") || e.startsWith("ip ")));

        // With otaResult set to "0", the run ends in the failure callback; with null, below, it
        // reaches 100 and no result follows.
        ble.otaResult("0");
        api.startOTA("firmware.bin", ota);
        assertTrue(waitFor("ota failure"));
        assertTrue(ble.received.contains("AT+OTA=firmware.bin\r\n"));

        events.clear();
        ble.otaResult(null);
        api.startOTA("firmware.bin", ota);
        assertTrue(waitFor("ota 100"));
        // With no result, failure comes only from the 60-second limit: not at 59 s, but by 61 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(events.contains("ota failure"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(events.contains("ota failure"));
    }

    @Test
    public void linkLostWith133Or22ReconnectsOtherwiseDisconnects() {
        connected();
        // Statuses 133 and 22 each bring a new link and the connected callback again, so the first
        // link plus two reconnects make connections 3.
        for (int status : new int[]{133, 22}) {
            events.clear();
            ble.dropLink(status);
            // the new link does the handshake again and then answers AT commands
            assertTrue(waitFor("connected"));
            api.getVer();
            assertTrue(waitFor("version 1.2.0"));
        }
        assertEquals(3, ble.connections());
        assertFalse(events.contains("disconnected"));
        // Status 8 ends in the disconnected callback, and half a second later no further link has
        // been opened.
        ble.dropLink(8);
        assertTrue(waitFor("disconnected"));
        host.run(Duration.ofMillis(500));
        assertEquals(3, ble.connections());
    }

    private static byte[] concat(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        // Each int is cut to its low byte, so values above 127 such as 0xF0 still fit.
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    @Test
    public void beaconParserReadsGatewaysAndSensorsAndRefusesShortAdverts() {
        byte[] name = DiffuserBle.field(0x09, "SGM-Fragrance-9".getBytes(StandardCharsets.UTF_8));
        // Types 0x16 and 0xFF are the service-data and manufacturer-data fields of a Bluetooth
        // advert, and these adverts combine them with the name field.
        byte[] gateway = concat(DiffuserBle.field(0x16, bytes(0xF0, 0, 0x1C, 0, 0, 0, 0, 0, 0, 0, 0, 0, 90)), name);
        Beacon beacon = BeaconParser.parseBeacon(gateway);
        assertTrue(beacon.isGateway());
        assertEquals(90, beacon.getBattery());
        assertEquals("SGM-Fragrance-9", BeaconParser.parseDeviceName(gateway));
        assertEquals(Byte.valueOf((byte) 90), BeaconParser.getBatteryLevel(gateway, ADDRESS));
        assertTrue(BeaconParser.hasBeaconService(gateway));

        byte[] sensor = concat(DiffuserBle.field(0x16, bytes(0xF0, 0, 0x02, 0, 0, 0, 0, 0, 0, 0, 0, 0, 77)),
                DiffuserBle.field(0xFF, concat(bytes(0xFF, 0xF0, 0x02, 0x64, 0x19, 0x05, 0x37, 0x02), "S1".getBytes(StandardCharsets.UTF_8))), name);
        beacon = BeaconParser.parseBeacon(sensor);
        assertFalse(beacon.isGateway());
        assertEquals(77, beacon.getBattery());
        assertEquals("S1", beacon.getSensor().getName());
        assertEquals("19.5", beacon.getSensor().getTemperature());
        assertEquals("37.2", beacon.getSensor().getHumidity());
        assertEquals("64", beacon.getSensor().getBattery());

        // Length byte 5 promises five more bytes but only two follow, so the field runs past the
        // end of the advert.
        byte[] truncatedField = bytes(0x05, 0x16, 0xF0);
        byte[] shortServiceData = DiffuserBle.field(0x16, bytes(0xF0, 0, 0x1C));
        // Empty input, a single zero byte, the cut-off field, three bytes of service data and a
        // name-only advert must each give null from both parseBeacon and getBatteryLevel.
        for (byte[] advert : new byte[][]{new byte[0], bytes(0x00), truncatedField, shortServiceData, name}) {
            assertNull(BeaconParser.parseBeacon(advert));
            assertNull(BeaconParser.getBatteryLevel(advert, ADDRESS));
        }
        assertFalse(BeaconParser.hasBeaconService(name));
        // Without a 0x09 field there is no device name, so parseDeviceName gives null.
        assertNull(BeaconParser.parseDeviceName(shortServiceData));
    }
}
