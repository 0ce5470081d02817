/*
 * Runs the TCP server and client from the library over loopback, and the Wi-Fi configuration API,
 * under Robolectric. The first test binds the client to a chosen local port and trades text both
 * ways. It then disconnects and reconnects twice, and the second time it also restarts the server
 * on the same port. The second test reads StateResult while Robolectric's WifiManager shadow
 * changes. The third runs startConfig three times: against DiffuserBox's responder, against a port
 * where nothing answers, and as a run stopped midway. It records the callbacks in Reports while
 * Host drives the main looper.
 */
package com.almenex.buick_tv.fragrant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.brinovia.feasywifi.library.kotlin.tcp.SwClientCallback;
import com.brinovia.feasywifi.library.kotlin.tcp.SwServerApiImp;
import com.elnotec.wifi.library.bean.StateResult;
import com.elnotec.wifi.library.simple.ConfigNetworkApiImp;
import com.elnotec.wifi.library.simple.ConfigNetworkCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.tcp.client.ClientCallback;
import app.tcp.client.NettyClient;
import diffuser.DiffuserBox;

/** The library's Netty server and client, and Wi-Fi smart configuration through Esptouch. */
@RunWith(RobolectricTestRunner.class)
public class LibraryNetTest {

    /**
     * Binds any free loopback port, closes it and returns its number, so the port is free when
     * checked but not held for the caller.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /**
     * Polls every 20 ms and returns true as soon as the condition holds, or false once 5 seconds
     * have passed without it.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
        return true;
    }

    @Test
    public void serverAndClientTalkOverLoopback() throws Exception {
        List<String> serverEvents = new CopyOnWriteArrayList<>();
        List<String> clientData = new CopyOnWriteArrayList<>();
        List<byte[]> clientBytes = new CopyOnWriteArrayList<>();
        SwServerApiImp server = new SwServerApiImp();
        server.setCallback(new ClientCallback() {
            @Override
            public void onConnected() {
                serverEvents.add("connected");
            }

            @Override
            public void onDataReceived(String text, String hex, byte[] raw, String time) {
                serverEvents.add(text);
            }

            @Override
            public void onDisconnected() {
                serverEvents.add("disconnected");
            }
        });
        int port = freePort();
        // A second free port for the client's local side, so the server's view of the connection
        // can be checked against it.
        int localPort = freePort();
        server.connect(port);
        Thread.sleep(500);

        NettyClient client = new NettyClient();
        client.setCallback(new SwClientCallback() {
            @Override
            public void onDataReceived(String text, String hex, byte[] raw, String time) {
                clientData.add(text);
                clientBytes.add(raw);
            }
        });
        client.connect2("127.0.0.1", port, localPort);
        // Both sides must be ready before sending: the server has reported the connection, and the
        // client has its context.
        assertTrue(waitFor(() -> serverEvents.contains("connected") && client.getContext() != null));
        assertEquals(localPort, ((InetSocketAddress) server.getContext().channel().remoteAddress()).getPort());

        client.send("hello box".getBytes(StandardCharsets.UTF_8));
        assertTrue(waitFor(() -> serverEvents.contains("hello box")));
        server.send("hello app".getBytes(StandardCharsets.UTF_8));
        assertTrue(waitFor(() -> clientData.contains("hello app")));
        // The raw bytes handed to the client match the UTF-8 encoding of the text.
        assertArrayEquals("hello app".getBytes(StandardCharsets.UTF_8), clientBytes.get(0));

        // the client connects again after a disconnect, and the server serves again after its own
        for (int round = 0; round < 2; round++) {
            // Round 0 reconnects only the client. Round 1 also stops the server and starts it
            // again on the same port.
            client.disconnect();
            assertTrue(waitFor(() -> serverEvents.contains("disconnected")));
            if (round == 1) {
                server.disconnect();
                // Waits until a new socket can bind the port, which shows the server has released
                // it; the probe socket closes at once.
                assertTrue(waitFor(() -> {
                    try (ServerSocket again = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }));
                server.connect(port);
                Thread.sleep(500);
            }
            // Cleared so that the next "connected" can come only from the new connection.
            serverEvents.clear();
            // Each reconnect binds a new free local port.
            client.connect2("127.0.0.1", port, freePort());
            assertTrue(waitFor(() -> serverEvents.contains("connected") && client.getContext() != null));
            String text = "again " + round;
            client.send(text.getBytes(StandardCharsets.UTF_8));
            assertTrue(waitFor(() -> serverEvents.contains(text)));
        }
        client.disconnect();
        server.disconnect();
    }

    @Test
    public void stateResultReadsTheWifiConnection() {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        ConfigNetworkApiImp api = ConfigNetworkApiImp.getInstance(context);
        wifi.setWifiEnabled(false);
        // With Wi-Fi off there is no state at all, not a state with wifiConnected false.
        assertNull(api.getStateResult());

        wifi.setWifiEnabled(true);
        // on, but not joined to a network
        assertFalse(api.getStateResult().wifiConnected);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Car Wifi");
        shadowOf(info).setBSSID("a0:b1:c2:d3:e4:f5");
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        // 5180 MHz is a 5 GHz channel and 2412 MHz a 2.4 GHz one, so is5G goes from true here to
        // false below.
        shadowOf(info).setFrequency(5180);
        shadowOf(wifi).setConnectionInfo(info);
        StateResult result = api.getStateResult();
        assertTrue(result.wifiConnected);
        assertEquals("Car Wifi", result.ssid);
        assertArrayEquals("Car Wifi".getBytes(StandardCharsets.UTF_8), result.ssidBytes);
        assertEquals("a0:b1:c2:d3:e4:f5", result.bssid);
        assertEquals("127.0.0.1", result.address);
        assertTrue(result.is5G);

        shadowOf(info).setFrequency(2412);
        assertFalse(api.getStateResult().is5G);
    }

    private static class Reports implements ConfigNetworkCallback {
        final List<String> got = new CopyOnWriteArrayList<>();

        @Override
        public void success(String ip) {
            got.add("success " + ip);
        }

        @Override
        public void failure(int mode) {
            got.add("failure " + mode);
        }
    }

    /**
     * Only ssid and bssid are set; the other fields keep their defaults.
     */
    private static StateResult network() {
        StateResult state = new StateResult();
        state.ssid = "Car Wifi";
        state.bssid = "a0:b1:c2:d3:e4:f5";
        return state;
    }

    @Test
    public void esptouchReportsTheDeviceAddressOrFailureAndStopsQuietly() throws Exception {
        Host host = new Host();
        ConfigNetworkApiImp api = ConfigNetworkApiImp.getInstance(host.app);
        Reports reports = new Reports();
        api.setCallback(reports);
        DiffuserBox box = new DiffuserBox("0", "--esptouch", "0");
        box.start();
        try {
            // The Esptouch task reads this property for the address it sends to, so here it
            // reaches the box's responder.
            System.setProperty("esptouch.device", "127.0.0.1:" + box.esptouchPort());
            api.startConfig(2, network(), "secret");
            assertTrue(host.runUntil(() -> !reports.got.isEmpty(), Duration.ofSeconds(10)));
            assertEquals(List.of("success 127.0.0.1"), reports.got);

            // nobody answers at this port
            System.setProperty("esptouch.device", "127.0.0.1:" + freePort());
            // A short wait, so the failure comes well within the 10 seconds that runUntil allows.
            System.setProperty("esptouch.timeout", "1500");
            reports.got.clear();
            api.startConfig(2, network(), "secret");
            assertTrue(host.runUntil(() -> !reports.got.isEmpty(), Duration.ofSeconds(10)));
            assertEquals(List.of("failure 5"), reports.got);

            // A long wait, so only stopConfig can end this run within the two seconds that follow;
            // the empty list shows that a stopped run reports neither success nor failure.
            System.setProperty("esptouch.timeout", "20000");
            reports.got.clear();
            api.startConfig(2, network(), "secret");
            host.run(Duration.ofMillis(500));
            api.stopConfig();
            host.run(Duration.ofSeconds(2));
            assertEquals(List.of(), reports.got);
        } finally {
            // The properties are cleared so that later tests get the task's defaults.
            System.clearProperty("esptouch.device");
            System.clearProperty("esptouch.timeout");
            box.stop();
            host.close();
        }
    }
}
