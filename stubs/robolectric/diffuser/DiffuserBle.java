/*
 * Stand-in for the diffuser's BLE side (a device, not rebuilt; see README, stubs/). It plays the
 * peripheral to the app's BLE central through Robolectric's Bluetooth shadows: it shows up in the
 * running scans with its advert (SGM-Fragrance-<n>), serves service fff0 (notify fff1, write fff2),
 * answers the written session key, "$OpenFscAtEngine$" and the AT commands:
 * it keeps the network that AT+RAP hands it and then reports the box's address on AT+LIP
 * (0.0.0.0 until then), a version on AT+VER, progress and a result on AT+OTA, OK to the rest.
 * Its radio answers on a thread of its own.
 */
package diffuser;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.brinovia.encrypted.controler.FscEncryptApiImp;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DiffuserBle {
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name;
    public final String address;
    /** What the app wrote after the handshake, as text. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** The network AT+RAP handed over: SSID and password, as sent. */
    public volatile String ssid, password;

    private byte[] advert;
    private String pin;
    private boolean wrongAnswer;
    private volatile boolean joins = true;
    private String otaResult = "1";
    private final String boxAddress;
    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor();
    private final Set<BluetoothGatt> served = ConcurrentHashMap.newKeySet();
    private BluetoothDevice device;
    private volatile boolean watching;
    private volatile boolean opened;
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;

    /** A peripheral named SGM-Fragrance-n that reports boxAddress once it is on a network. */
    public DiffuserBle(int n, String address, String boxAddress) {
        this.name = "SGM-Fragrance-" + n;
        this.address = address;
        this.boxAddress = boxAddress;
        advert = field(0x09, name.getBytes(StandardCharsets.UTF_8));
    }

    /** The advert's fields: length, type, value. */
    public static byte[] field(int type, byte[] value) {
        byte[] f = new byte[value.length + 2];
        f[0] = (byte) (value.length + 1);
        f[1] = (byte) type;
        System.arraycopy(value, 0, f, 2, value.length);
        return f;
    }

    /** Advertises these bytes instead. */
    public DiffuserBle advert(byte[] advert) {
        this.advert = advert;
        return this;
    }

    /** Takes a PIN connection with this PIN, and answers only its keys. */
    public DiffuserBle pin(String pin) {
        this.pin = pin;
        return this;
    }

    /** Answers the session key wrongly. */
    public DiffuserBle wrongAnswer() {
        wrongAnswer = true;
        return this;
    }

    /** Never gets onto the network it is handed. */
    public DiffuserBle neverJoins() {
        joins = false;
        return this;
    }

    /** Gets onto the network it was handed, from now on. */
    public DiffuserBle joinsNow() {
        joins = true;
        return this;
    }

    /** Ends an update with "$OTA=" and this ("1" success, "0" failure), or null for no end. */
    public DiffuserBle otaResult(String result) {
        otaResult = result;
        return this;
    }

    /** Shows up in the scans that run now, and takes the connections the app makes to it. */
    public void advertise(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        watch();
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advert), -50, System.nanoTime());
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** How many connections the app has opened to it. */
    public int connections() {
        return device == null ? 0 : shadowOf(device).getBluetoothGatts().size();
    }

    /** Drops the link with that status, as the radio would report it. */
    public void dropLink(int status) {
        BluetoothGatt g = gatt;
        radio.execute(() -> app.onConnectionStateChange(g, status, BluetoothProfile.STATE_DISCONNECTED));
    }

    public void stop() {
        watching = false;
        radio.shutdownNow();
    }

    private void watch() {
        if (watching) return;
        watching = true;
        radio.scheduleWithFixedDelay(() -> {
            for (BluetoothGatt g : shadowOf(device).getBluetoothGatts()) {
                if (served.add(g)) serve(g);
            }
        }, 0, 20, TimeUnit.MILLISECONDS);
    }

    private void serve(BluetoothGatt g) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(notify);
        service.addCharacteristic(write);
        shadowOf(g).addDiscoverableService(service);
        shadowOf(g).allowCharacteristicNotification(notify);
        BluetoothGattCallback appCallback = shadowOf(g).getGattCallback();
        shadowOf(g).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                appCallback.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                appCallback.onMtuChanged(gatt, mtu, status);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                appCallback.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
                byte[] value = ch.getValue().clone();
                appCallback.onCharacteristicWrite(gatt, ch, status);
                if (!radio.isShutdown()) radio.execute(() -> receive(value));
            }
        });
        gatt = g;
        app = appCallback;
        opened = false;
        shadowOf(g).notifyConnection(address);
    }

    private void reply(byte[] value) {
        notify.setValue(value);
        app.onCharacteristicChanged(gatt, notify);
    }

    private void reply(String text) {
        reply(text.getBytes(StandardCharsets.UTF_8));
    }

    private void receive(byte[] value) {
        String text = new String(value, StandardCharsets.UTF_8);
        if (!opened) {
            if ("$OpenFscAtEngine$".equals(text)) {
                opened = true;
                reply("$OK,Opened$");
            } else {
                reply(wrongAnswer ? new byte[16] : FscEncryptApiImp.answer(pin != null ? pin : FscEncryptApiImp.SECRET, value));
            }
            return;
        }
        received.add(text);
        if (text.startsWith("AT+RAP=")) {
            int delimiter = indexOf(value, (byte) 0xFF);
            ssid = delimiter < 0 ? text.substring(7, text.length() - 2) : new String(value, 7, delimiter - 7, StandardCharsets.UTF_8);
            password = delimiter < 0 ? "" : new String(value, delimiter + 1, value.length - delimiter - 3, StandardCharsets.UTF_8);
            reply("OK\r\n");
        } else if (text.startsWith("AT+LIP")) {
            reply("+LIP=" + (joins && ssid != null ? boxAddress : "0.0.0.0") + "\r\n");
        } else if (text.startsWith("AT+VER")) {
            reply("+VER=1.2.0\r\n");
        } else if (text.startsWith("AT+OTA=")) {
            for (String progress : new String[]{"10", "50", "100"}) reply("$PROGRESS=" + progress + "\r\n");
            if (otaResult != null) reply("$OTA=" + otaResult + "\r\n");
        } else {
            reply("OK\r\n");
        }
    }

    private static int indexOf(byte[] bytes, byte b) {
        for (int i = 0; i < bytes.length; i++) if (bytes[i] == b) return i;
        return -1;
    }
}
