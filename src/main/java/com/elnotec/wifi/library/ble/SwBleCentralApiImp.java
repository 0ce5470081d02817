/*
 * Drives one BLE peripheral from Android through a shared instance: it scans, connects over GATT,
 * runs a handshake, then sends text AT commands through one write characteristic and reads replies
 * from notifications. A connection moves through connectGatt, an MTU request of 185, service
 * discovery, enabling notifications and writing sessionKey. The first notification is checked
 * through encryptApi and answered with "$OpenFscAtEngine$", and a later "$OK,Opened$" marks the
 * link as open. After that, each notification goes to the OTA callbacks, else the network
 * callbacks, else the general callbacks. Timers on a main-looper Handler bound the scan, the
 * handshake, IP polling and OTA, and both disconnect and a GATT disconnect clear them.
 */
package com.elnotec.wifi.library.ble;

import app.ble.model.Beacon;
import app.ble.parse.BeaconParser;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brinovia.encrypted.controler.FscEncryptApi;
import com.brinovia.encrypted.controler.FscEncryptApiImp;
import com.elnotec.wifi.library.bean.BluetoothDeviceWrapper;
import com.elnotec.wifi.library.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Lazily created singleton, so all GATT, timer and callback state below is shared by every caller
 * of getInstance.
 */
public class SwBleCentralApiImp implements SwBleCentralApi {

    /**
     * Static and set by getInstance(Context); initialize and every connectGatt call use it, and
     * getInstance() without a context leaves it as it was.
     */
    private static Context appContext;
    private static final String TAG = "SwBleCentralApiImp";
    private static SwBleCentralApiImp instance;
    /**
     * Used by startScan when it is given a timeout of 0.
     */
    private final int scanTimeoutMs = 15000;
    private String ipPattern = "((25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))";
    private SwBleCentralCallbacks bleCallbacks;
    private SwOtaCentralCallbacks otaCallbacks;
    private SwNetworkCentralCallbacks networkCallbacks;
    private FscEncryptApi encryptApi;
    private ScanCallback scanCallback;
    private ScanSettings scanSettings;
    /**
     * True while no scan runs; startScan sets it false and stopScan sets it back.
     */
    private boolean scanFinished = true;
    /**
     * Set by the scan callbacks and cleared by stopScan; the delayed restart in startScan tests
     * it.
     */
    private boolean deviceFound = false;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice bluetoothDevice;
    private BluetoothGatt bluetoothGatt;
    /**
     * Found by enableNotifications after discovery and cleared by handleDisconnect; send writes
     * nothing while it is null.
     */
    private BluetoothGattCharacteristic writeCharacteristic = null;

    /**
     * Counts reconnects after status 133 or 22; connectDevice resets it to 0.
     */
    private int retryCount;
    /**
     * True only for connections made with a pin; disconnectTask reads it.
     */
    private boolean pinConnect = false;
    private boolean connectedFlag = false;

    /**
     * With retryCount starting at 0 and a <= test, this allows six reconnects.
     */
    private final int maxRetries = 5;
    private byte[] receiveBuffer = new byte[0];
    /**
     * MTU minus the 3-byte ATT header, so the requested 185 gives 182 bytes.
     */
    private int mtuPayloadSize = 0;
    /**
     * Every timer is posted here, so timer bodies run on the main thread while GATT callbacks and
     * send threads touch the same fields.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String otaName;
    /**
     * Produced by encryptApi when connect is called and written as the first value once services
     * are discovered.
     */
    private byte[] sessionKey;
    /**
     * Null until the first notification passes the encryptApi check; while it is null,
     * mOnConnectTimeoutCallback disconnects and onCharacteristicChanged treats the next
     * notification as the handshake reply.
     */
    private String pendingResponse;
    /**
     * True only after "$OK,Opened$"; isConnect and disconnectCheckTask read it, and disconnect and
     * each new connection reset it.
     */
    private boolean connectCompleted = false;

    /**
     * Preferred service with its notify and write characteristics; when the service is absent,
     * enableNotifications searches other services by property instead.
     */
    private final UUID serviceUuid = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private final UUID notifyUuid = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private final UUID writeUuid = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    /**
     * Posted by startScan to end the scan after its timeout; stopScan removes it.
     */
    public Runnable stopScanTask = () -> {
        Log.e(TAG, "ly: 停止扫描定时器生效");
        stopScan();
    };
    /**
     * Clears connectedFlag for pin connections, then disconnects; onConnectionStateChange and
     * disconnect remove it from the handler.
     */
    public Runnable disconnectTask = () -> {
        if (pinConnect) {
            connectedFlag = false;
        }
        Log.e(TAG, "断开连接 1");
        disconnect();
    };
    /**
     * Sends AT+LIP and posts itself again one second later, so it loops until removed by a valid
     * IP reply, networkTimeoutTask, disconnect or a GATT disconnect.
     */
    public Runnable ipPollTask = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "run: 获取ip");
            getIp();
            mainHandler.postDelayed(this, 1000);
        }
    };
    /**
     * Posted 60 s after an OTA starts and removed by "$OTA=1" or "$OTA=0"; it reports failure and
     * nulls otaCallbacks so later notifications take the network or general route.
     */
    public Runnable otaTimeoutTask = () -> {
        if (otaCallbacks != null) {
            otaCallbacks.onOtaFailure();
            otaCallbacks = null;
        }
    };
    /**
     * Fires 30 s after setNetwork: it stops IP polling and reports failure once, then nulls
     * networkCallbacks.
     */
    public Runnable networkTimeoutTask = () -> {
        Log.e(TAG, "取消获取ip的定时器");
        mainHandler.removeCallbacks(ipPollTask);
        if (networkCallbacks != null) {
            networkCallbacks.failure();
            networkCallbacks = null;
        }
    };
    private String sdkVersion = "2.0.3.1";
    /**
     * Same handling as the ScanResult callback in the constructor, fed with the raw scan record of
     * a legacy LE scan.
     */
    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            deviceFound = true;
            BluetoothDeviceWrapper bluetoothDeviceWrapper = new BluetoothDeviceWrapper(device, rssi);
            try {
                // Parse errors are printed and the finally block still reports the device, without
                // a beacon or location name.
                Beacon beacon = BeaconParser.parseBeacon(scanRecord);
                if (beacon != null) {
                    bluetoothDeviceWrapper.setBeacon(beacon);
                }
                String deviceName = BeaconParser.parseDeviceName(scanRecord);
                bluetoothDeviceWrapper.setLocationName(deviceName);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                bleCallbacks.blePeripheralFound(bluetoothDeviceWrapper, rssi, scanRecord);
            }
        }
    };
    /**
     * Every connection step after connectGatt runs from these callbacks, each one starting the
     * next.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            // Decoded with the platform default charset; the raw bytes are still passed on where
            // callbacks need them.
            String data = new String(characteristic.getValue());
            Log.e(TAG, "onCharacteristicChanged: 收到数据 " + data);

            // With pendingResponse still null, this notification is the handshake reply to
            // sessionKey.
            if (pendingResponse == null) {
                // A true result from encryptApi for the raw bytes keeps the link and sends the
                // open command; a false result drops it.
                if (encryptApi.a(characteristic.getValue())) {
                    pendingResponse = data;
                    // If "$OK,Opened$" has not arrived 5 s later, disconnectCheckTask disconnects.
                    mainHandler.postDelayed(disconnectCheckTask, 5000);
                    writeCharacteristic.setValue("$OpenFscAtEngine$");
                    writeCharacteristic(writeCharacteristic);
                } else {
                    disconnect();
                }
            } else if ("$OK,Opened$".equals(data)) {
                connectCompleted = true;
                bleCallbacks.blePeripheralConnected(gatt, gatt.getDevice());
            } else {
                String dataToHex = toHexString(characteristic.getValue());
                if (otaCallbacks != null) {
                    if (data.contains("+LIP=")) {
                        String[] split = data.split("=");
                        String ip = split[1].split("\r\n")[0];
                        // An all-zero address means the device has no network, so OTA ends here
                        // without a timeout.
                        if (ip.equals("0.0.0.0")) {
                            otaCallbacks.onOtaNetworkIsNotConfigured();
                            otaCallbacks = null;
                        } else {
                            Log.e(TAG, "onCharacteristicChanged otaName ->" + otaName);
                            // A dotted IP name leads to "AT+OTA=0,<ip>,8082", any other name to
                            // "AT+OTA=<name>".
                            if (otaName.matches(ipPattern)) {
                                startOtaWithIp(otaName);
                            } else {
                                startOtaDfu(otaName);
                            }
                            otaCallbacks.onOtaStartConfig();
                            // The 60 s limit starts after the OTA command is queued; the result
                            // lines below remove it.
                            mainHandler.postDelayed(otaTimeoutTask, 60000);
                        }
                    } else if (data.contains("$OTA=1")) {
                        mainHandler.removeCallbacks(otaTimeoutTask);
                        otaCallbacks.onOtaSuccess();
                        otaCallbacks = null;
                    } else if (data.contains("$OTA=0")) {
                        mainHandler.removeCallbacks(otaTimeoutTask);
                        otaCallbacks.onOtaFailure();
                        otaCallbacks = null;
                    } else if (data.contains("$PROGRESS")) {
                        String[] split = data.split("=");
                        String progress = split[1].split("\r\n")[0];
                        otaCallbacks.onOtaProgress(progress);
                    }
                } else if (networkCallbacks != null) {
                    if (data.contains("+LIP=")) {
                        String[] split = data.split("=");
                        String ip = split[1].split("\r\n")[0];
                        if (!ip.equals("0.0.0.0")) {
                            mainHandler.removeCallbacks(ipPollTask);
                            mainHandler.removeCallbacks(networkTimeoutTask);
                            networkCallbacks.success(ip);
                            networkCallbacks = null;
                        }
                    }
                } else {
                    // IP and version lines are parsed for their own callbacks, and every
                    // notification on this route also reaches packetReceived.
                    if (data.contains("+LIP=")) {
                        String[] split = data.split("=");
                        String ip = split[1].split("\r\n")[0];
                        bleCallbacks.ipInformation(ip);
                    } else if (data.contains("+VER")) {
                        String[] split = data.split("=");
                        String version = split[1].split("\r\n")[0];
                        bleCallbacks.versionInformation(version);
                    }
                    bleCallbacks.packetReceived(gatt.getDevice(), data, dataToHex, characteristic.getValue());
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            String dataToHex = toHexString(characteristic.getValue());
            bleCallbacks.packetSend(gatt.getDevice(), characteristic.getStringValue(0), dataToHex, characteristic.getValue());
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Any state change cancels a pending disconnectTask first.
            mainHandler.removeCallbacks(disconnectTask);
            logInfo("status: " + status + ",newState: " + newState);
            Log.e(TAG, "status: " + status + ",newState: " + newState);
            // The MTU request is the only step on connect; service discovery starts from
            // onMtuChanged.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // 连接成功
                gatt.requestMtu(185);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // 连接断开
                mainHandler.removeCallbacks(ipPollTask);
                // Polling, the network timeout and both pending callbacks end before any retry, so
                // a reconnect never resumes an OTA or network setup.
                mainHandler.removeCallbacks(networkTimeoutTask);
                otaCallbacks = null;
                networkCallbacks = null;
                try {
                    // Statuses 133 and 22 close the GATT and reconnect. 133 does so on the main
                    // thread after 200 ms, 22 at once. retryCount starts at 0 and the test is <=,
                    // so up to 6 reconnects run before handleDisconnect. Each reconnect starts the
                    // handshake afresh, as connectDevice does, while retryCount keeps counting.
                    if (status == 133) {
                        mainHandler.post(() -> {
                            closeGatt(gatt);
                            mainHandler.postDelayed(() -> {
                                if (retryCount <= maxRetries) {
                                    retryCount++;
                                    connectCompleted = false;
                                    pendingResponse = null;
                                    mainHandler.removeCallbacks(mOnConnectTimeoutCallback);
                                    bluetoothGatt = bluetoothDevice.connectGatt(appContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
                                } else {
                                    handleDisconnect(gatt);
                                }
                            }, 200);
                        });
                    } else if (status == 22) {
                        closeGatt(gatt);
                        if (retryCount <= maxRetries) {
                            retryCount++;
                            connectCompleted = false;
                            pendingResponse = null;
                            mainHandler.removeCallbacks(mOnConnectTimeoutCallback);
                            bluetoothGatt = bluetoothDevice.connectGatt(appContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
                        } else {
                            handleDisconnect(gatt);
                        }
                    } else {
                        // Any other status ends the connection without a retry.
                        Log.e(TAG, "ExampleWiFi status => " + status);
                        handleDisconnect(gatt);
                    }
                } catch (Exception e) {
                    // 处理异常，例如打印错误信息
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            // Discovery starts whatever the MTU status was.
            gatt.discoverServices();
            mtuPayloadSize = mtu - 3;
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // On a failed discovery nothing more happens: no handshake write and no handshake
            // timeout.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                enableNotifications(gatt);
                // Relies on enableNotifications having set writeCharacteristic just before.
                writeCharacteristic.setValue(sessionKey);
                // mOnConnectTimeoutCallback disconnects if no handshake reply has been accepted 6
                // s later.
                mainHandler.postDelayed(mOnConnectTimeoutCallback, 6000);
                // The write waits on a background thread while the GATT reports busy, checking
                // every 6 ms, since the descriptor writes just issued must finish first; if the
                // busy flag cannot be read it waits 100 ms once.
                new Thread(() -> {
                    try {
                        while (isDeviceBusy()) {
                            Thread.sleep(6);
                        }
                    } catch (Exception e) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                    writeCharacteristic(writeCharacteristic);
                }).start();
            }
        }
    };
    /**
     * Posted 5 s after the handshake reply; it disconnects unless "$OK,Opened$" set
     * connectCompleted.
     */
    private final Runnable disconnectCheckTask = () -> {
        if (!connectCompleted) {
            disconnect();
        }
    };
    /**
     * Posted 6 s after sessionKey is queued; removed by connectDevice, each reconnect and
     * handleDisconnect.
     */
    public Runnable mOnConnectTimeoutCallback = new Runnable() {
        @Override
        public void run() {
            if (pendingResponse == null) {
                disconnect();
            }
        }
    };

    /**
     * Builds the scan callback and settings only; the adapter and encryptApi come from initialize.
     */
    private SwBleCentralApiImp() {
        Log.e(TAG, "ExampleWifi sdk 版本号：" + sdkVersion);
        scanCallback = new ScanCallback() {
            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
            }

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                deviceFound = true;

                BluetoothDevice device = result.getDevice();
                int rssi = result.getRssi();
                // Raw advertising bytes, parsed for a beacon and a name and passed on unchanged.
                byte[] record = result.getScanRecord().getBytes();
                BluetoothDeviceWrapper bluetoothDeviceWrapper = new BluetoothDeviceWrapper(device, rssi);
                try {
                    Beacon beacon = BeaconParser.parseBeacon(record);
                    if (beacon != null) {
                        bluetoothDeviceWrapper.setBeacon(beacon);
                    }

                    String deviceName = BeaconParser.parseDeviceName(record);
                    bluetoothDeviceWrapper.setLocationName(deviceName);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    bleCallbacks.blePeripheralFound(bluetoothDeviceWrapper, rssi, record);
                }
            }
        };
        // Low latency with report delay 0 sends each result straight to onScanResult instead of in
        // batches.
        scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setReportDelay(0).build();
    }

    /**
     * Concatenates bt1 then bt2: [1,2] and [3] give [1,2,3].
     */
    public static byte[] byteMerge(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * Leaves appContext untouched, so initialize does nothing unless getInstance(Context) ran at
     * some point.
     */
    public static SwBleCentralApiImp getInstance() {
        if (instance == null) {
            instance = new SwBleCentralApiImp();
        }
        return instance;
    }

    /**
     * Replaces appContext on every call, even when the instance already exists.
     */
    public static SwBleCentralApiImp getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new SwBleCentralApiImp();
        }
        return instance;
    }

    /**
     * {0x0a, (byte) 0xff} gives "0A FF " with a space after each byte.
     */
    public static String toHexString(byte[] writeData) {
        return bytesToHexString(writeData);
    }

    @Override
    public boolean connect(String target) {
        // Always returns true; connect errors inside connectDevice are only printed.
        pinConnect = false;
        sessionKey = encryptApi.a();
        connectDevice(bluetoothAdapter.getRemoteDevice(target));
        return true;
    }

    @Override
    public boolean connect(String target, String pin) {
        // A null pin skips the checks; otherwise it must parse as an Integer and have 1 to 6
        // characters, so "1234" passes while "12a4" and "1234567" return false.
        if (pin != null) {
            try {
                Integer.valueOf(pin);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (pin.length() == 0 || pin.length() > 6) {
                return false;
            }
        }
        pinConnect = true;
        // The key depends on both the address and the pin; the result becomes the first write
        // after discovery.
        sessionKey = encryptApi.a(target, pin);
        connectDevice(bluetoothAdapter.getRemoteDevice(target));
        return true;
    }

    @Override
    public void disconnect() {
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
        connectCompleted = false;
        mainHandler.removeCallbacks(disconnectCheckTask);
        mainHandler.removeCallbacks(disconnectTask);
        mainHandler.removeCallbacks(ipPollTask);
        mainHandler.removeCallbacks(networkTimeoutTask);
        otaCallbacks = null;
        networkCallbacks = null;
    }

    @Override
    public boolean enabled() {
        // Returns whether the enable request started, not whether Bluetooth is already on.
        return bluetoothAdapter.enable();
    }

    @Override
    public void getDhcp() {
        // Each AT command ends in CRLF and goes through send, so its reply arrives later as a
        // notification.
        byte[] bytes = "AT+DHCP\r\n".getBytes();
        send(bytes);

    }

    @Override
    public void getIp() {
        byte[] bytes = "AT+LIP\r\n".getBytes();
        send(bytes);
    }

    @Override
    public void getMac() {
        byte[] bytes = "AT+MAC\r\n".getBytes();
        send(bytes);

    }

    @Override
    public void getVer() {
        byte[] bytes = "AT+VER\r\n".getBytes();
        send(bytes);
    }

    @Override
    public void getVersion() {
        byte[] bytes = "AT+VER\r\n".getBytes();
        send(bytes);
    }

    @Override
    public void initialize() {
        if (appContext != null) {
            if (bluetoothManager == null) {
                bluetoothManager = (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
            }
            if (bluetoothAdapter == null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
            }
            encryptApi = FscEncryptApiImp.b();
        }
    }

    @Override
    public boolean isBtEnabled() {
        return bluetoothAdapter.isEnabled();
    }

    @Override
    public boolean isConnect() {
        // Connected once the handshake has opened the link, until a disconnect.
        if (bluetoothDevice != null && connectCompleted) {
            return true;
        }
        return false;
    }

    @Override
    public void reset() {
        byte[] bytes = "AT+RESTORE\r\n".getBytes();
        send(bytes);
    }

    @Override
    public boolean send(byte[] data) {
        if (writeCharacteristic != null) {
            new Thread(() -> {
                // One command at a time, as the characteristic holds one value until it is written.
                synchronized (this) {
                    writeCharacteristic.setValue(data);
                    try {
                        // Waits while the GATT is busy with a previous operation, since it accepts
                        // one at a time.
                        while (isDeviceBusy()) {
                            Thread.sleep(6);
                        }
                    } catch (Exception e) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                    writeCharacteristic(writeCharacteristic);
                }
            }).start();
        }
        return true;
    }

    @Override
    public void setBroker(String mqttServer) {
        // The server string is sent as given, inside AT+BROKER=...CRLF.
        byte[] bytes = ("AT+BROKER=" + mqttServer + "\r\n").getBytes();
        send(bytes);
    }

    @Override
    public void setCallbacks(SwBleCentralCallbacks callback) {
        // A null argument installs the default implementation, so bleCallbacks is never left null
        // by this call.
        if (callback != null) {
            bleCallbacks = callback;
        } else {
            bleCallbacks = new SwBleCentralCallbacksImp();
        }
    }

    @Override
    public void setCert(String cert) {
        String data = "AT+CERT=" + cert + "\r\n";
        byte[] bytes = data.getBytes();
        send(bytes);
    }

    @Override
    public void setDhcp(boolean enable) {
        // Sends AT+DHCP=1 to enable and AT+DHCP=0 to disable.
        if (enable) {
            byte[] bytes = "AT+DHCP=1\r\n".getBytes();
            send(bytes);
        } else {
            byte[] bytes = "AT+DHCP=0\r\n".getBytes();
            send(bytes);
        }

    }

    @Override
    public void setDns(String dns) {
        byte[] bytes = ("AT+DNS=" + dns + "\r\n").getBytes();
        send(bytes);
    }

    @Override
    public void setGw(String gw) {
        byte[] bytes = ("AT+GW=" + gw + "\r\n").getBytes();
        send(bytes);
    }

    @Override
    public void setIp(String ip) {
        byte[] bytes = ("AT+SIP=" + ip + "\r\n").getBytes();
        send(bytes);
    }

    @Override
    public void setKey(String key) {
        byte[] bytes = ("AT+KEY=" + key + "\r\n").getBytes();
        send(bytes);
    }

    @Override
    public void setMask(String mask) {
        byte[] bytes = ("AT+MASK=" + mask + "\r\n").getBytes();
        send(bytes);
    }

    @Override
    public void setNetwork(String ssid, String password, SwNetworkCentralCallbacks networkCallbacks) {
        this.networkCallbacks = networkCallbacks;
        if (password.isEmpty()) {
            byte[] bytes = ("AT+RAP=" + ssid + "\r\n").getBytes();
            send(bytes);
        } else {
            // The SSID and password are separated by a single 0xFF byte: "home" and "abc" become
            // "AT+RAP=home", 0xFF, "abc\r\n". An empty password sends the SSID alone.
            byte[] setCmd = ("AT+RAP=" + ssid).getBytes();
            byte[] delimiter = hexStringToBytes("FF");
            byte[] pwdCmd = (password + "\r\n").getBytes();
            byte[] bytes = byteMerge(byteMerge(setCmd, delimiter), pwdCmd);
            send(bytes);
        }
        // Removing first keeps only one ipPollTask loop and one 30 s timeout running. It asks for
        // the IP every second until success, the timeout, or a disconnect.
        mainHandler.removeCallbacks(ipPollTask);
        mainHandler.removeCallbacks(networkTimeoutTask);
        // The first IP poll runs 1 s after the credentials are queued.
        mainHandler.postDelayed(ipPollTask, 1000);
        mainHandler.postDelayed(networkTimeoutTask, 30000);
    }

    @Override
    public void setPort(String port) {
        byte[] bytes = ("AT+PORT=" + port + "\r\n").getBytes();
        send(bytes);
    }

    @Override
    public void setReboot() {
        byte[] bytes = "AT+REBOOT\r\n".getBytes();
        send(bytes);
    }

    @Override
    public void setTopic(String topic) {
        byte[] bytes = ("AT+TOPIC=" + topic + "\r\n").getBytes();
        send(bytes);
    }

    @Override
    public void startOTA(String otaName, SwOtaCentralCallbacks otaCallbacks) {
        this.otaCallbacks = otaCallbacks;
        this.otaName = otaName;
        getIp();
    }

    @Override
    public void startScan(Long timeout) {
        if (!scanFinished) {
            Log.e(TAG, "startScan: 还没扫描完   ");
            deviceFound = false;
            stopScan();
            mainHandler.postDelayed(() -> {
                if (!deviceFound) {
                    startScan(0L);
                }
            }, 3000); // 3秒后执行扫描
        } else {
            stopScan();
            Log.e(TAG, "startScan: 开始扫描1");
            BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            // With Bluetooth off there is no scanner, and stopScanTask still ends the attempt.
            if (bluetoothLeScanner != null) {
                bluetoothLeScanner.startScan(null, scanSettings, scanCallback);
            }
            Log.e(TAG, "stopScan: SCAN_FINISH = false");
            scanFinished = false;
            // 0 selects scanTimeoutMs; 5000 stops the scan after 5 s.
            if (timeout != 0) {
                mainHandler.postDelayed(stopScanTask, timeout);
            } else {
                mainHandler.postDelayed(stopScanTask, scanTimeoutMs);
            }
        }
    }

    @Override
    public void stopScan() {
        Log.e(TAG, "stopScan: 停止扫描  " + scanFinished);
        if (!scanFinished) {
            deviceFound = false;
            BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            if (bluetoothLeScanner != null) {
                bluetoothLeScanner.stopScan(scanCallback);
            }
            scanFinished = true;
            mainHandler.removeCallbacks(stopScanTask);
        }
    }

    /**
     * Picks the write characteristic and enables notifications, using the fixed UUIDs when the
     * preferred service exists.
     */
    private void enableNotifications(BluetoothGatt gatt) {
        BluetoothGattService gattService = gatt.getService(serviceUuid);
        if (gattService == null) {
            // Each service other than the skipped one is searched, and a later service with both
            // kinds of characteristic replaces writeCharacteristic chosen from an earlier one.
            List<BluetoothGattService> list = gatt.getServices();
            for (BluetoothGattService service : list) {
                if (service != null) {
                    String uuid = service.getUuid().toString();
                    // skip the Device Information service
                    if (!"180a".equals(uuid.substring(4, 8).toLowerCase(Locale.ROOT))) {
                        enableServiceCharacteristics(gatt, service);
                    }
                }
            }
        } else {
            writeCharacteristic = gattService.getCharacteristic(writeUuid);
            BluetoothGattCharacteristic ch = gattService.getCharacteristic(notifyUuid);
            setCharacteristicNotification(gatt, ch, true, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }
    }

    /**
     * Final cleanup: clears the Android service cache, closes the GATT, drops the device and write
     * characteristic, then tells the callbacks.
     */
    private void handleDisconnect(BluetoothGatt gatt) {
        pinConnect = false;
        connectedFlag = false;
        mainHandler.removeCallbacks(mOnConnectTimeoutCallback);
        refreshGattCache(gatt);
        closeGatt(gatt);
        receiveBuffer = null;
        writeCharacteristic = null;
        bluetoothDevice = null;
        bleCallbacks.blePeripheralDisconnected(gatt, gatt.getDevice(), connectedFlag);
    }

    private void logInfo(Object msg) {
        LogUtil.i(TAG, msg.toString());
    }

    /**
     * Calls the hidden BluetoothDevice.removeBond through reflection; any failure is printed.
     */
    private void removeBond(BluetoothDevice device) {
        try {
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.setAccessible(true);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two hex digits per byte: "FF" gives {(byte) 0xFF}.
     */
    private static byte[] hexStringToBytes(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * The last characteristic in list order with the notify property and the last with the write
     * property are used, and only when both exist.
     */
    private void enableServiceCharacteristics(BluetoothGatt gatt, BluetoothGattService service) {
        BluetoothGattCharacteristic ch = null;
        BluetoothGattCharacteristic ch2 = null;
        List<BluetoothGattCharacteristic> list = service.getCharacteristics();
        for (BluetoothGattCharacteristic characteristic : list) {
            if (characteristic != null) {
                try {
                    // notify property
                    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        ch = characteristic;
                    }
                    // write property
                    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                        ch2 = characteristic;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

        if (ch2 != null && ch != null) {
            setCharacteristicNotification(gatt, ch, true, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            writeCharacteristic = ch2;
        }
    }

    /**
     * Closing releases the GATT client; it needs a new connectGatt to be used again.
     */
    public void closeGatt(BluetoothGatt gatt) {
        if (gatt != null) {
            gatt.close();
        }
    }

    /**
     * Turns on notifications locally, then writes the value to every descriptor of the
     * characteristic; if the local step fails no descriptor is written.
     */
    private void setCharacteristicNotification(BluetoothGatt gatt, BluetoothGattCharacteristic ch, boolean notificationEnabled, byte[] value) {
        boolean status = bluetoothGatt.setCharacteristicNotification(ch, notificationEnabled);
        if (!status) {
            return;
        }
        List<BluetoothGattDescriptor> list = ch.getDescriptors();
        if (list != null && list.size() > 0) {
            for (BluetoothGattDescriptor descriptor : list) {
                descriptor.setValue(value);
                gatt.writeDescriptor(descriptor);
            }
        }
    }

    /**
     * Resets the handshake and retry state before connecting, so a new connection never sees a
     * previous reply. It connects directly over LE, without autoConnect, and keeps the device for
     * reconnects.
     */
    public void connectDevice(BluetoothDevice device) {
        try {
            receiveBuffer = new byte[0];
            retryCount = 0;
            connectCompleted = false;
            pendingResponse = null;
            mainHandler.removeCallbacks(mOnConnectTimeoutCallback);
            bluetoothGatt = device.connectGatt(appContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
            bluetoothDevice = device;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the hidden BluetoothGatt.refresh through reflection to drop the cached service list,
     * so the next connection discovers services again.
     */
    private static void refreshGattCache(BluetoothGatt gatt) {
        try {
            Method refresh = gatt.getClass().getMethod("refresh");
            refresh.invoke(gatt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A write that throws disconnects at once; a false return from writeCharacteristic is not
     * checked.
     */
    private void writeCharacteristic(BluetoothGattCharacteristic ch) {
        if (bluetoothGatt != null && ch != null) {
            try {
                bluetoothGatt.writeCharacteristic(ch);
            } catch (Exception e) {
                e.printStackTrace();
                this.disconnect();
            }
        }

    }

    /**
     * Each byte becomes two uppercase hex digits and a space.
     */
    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder(src.length);
        for (byte b : src) {
            stringBuilder.append(String.format("%02x ", b).toUpperCase());
        }

        return stringBuilder.toString();
    }

    /**
     * Sends the name as given inside AT+OTA=...CRLF.
     */
    private void startOtaDfu(String dfuName) {
        Log.e(TAG, "otaDFU dfuName -> " + dfuName);
        byte[] bytes = ("AT+OTA=" + dfuName + "\r\n").getBytes();
        send(bytes);
    }

    private void startOtaWithIp(String ip) {
        Log.e(TAG, "ota ip -> " + ip);
        byte[] bytes = ("AT+OTA=0," + ip + ",8082\r\n").getBytes();
        send(bytes);
    }

    /**
     * Reads the private mDeviceBusy field of BluetoothGatt through reflection; if the field is
     * missing it throws, and callers then wait 100 ms once instead.
     */
    private boolean isDeviceBusy() throws NoSuchFieldException, IllegalAccessException {
        Field field = bluetoothGatt.getClass().getDeclaredField("mDeviceBusy");
        field.setAccessible(true);
        return (boolean) field.get(bluetoothGatt);
    }
}
