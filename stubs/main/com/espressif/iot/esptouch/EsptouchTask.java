/*
 * Unlike Espressif's library, this stub sends the network as one plain UDP frame to the host:port
 * in the esptouch.device system property, and it counts any four-byte reply as a device's address.
 */
package com.espressif.iot.esptouch;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Esptouch smart-configuration library (see README, stubs/). It sends the
 * network to the device over UDP, once every 500 ms, and waits for the device's answer: its IPv4
 * address, four bytes. The device is at the setting esptouch.device (host:port, this machine by
 * default); esptouch.timeout bounds the wait in ms. Frame: ssid length, ssid, 6 bssid bytes,
 * password length, password.
 */
public class EsptouchTask implements IEsptouchTask {
    private final byte[] ssid;
    private final byte[] bssid;
    private final byte[] password;
    private IEsptouchListener listener;
    private volatile boolean interrupted;
    private volatile DatagramSocket socket;

    public EsptouchTask(byte[] ssid, byte[] bssid, byte[] password, Context context) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
    }

    /**
     * The flag is ignored here, while Espressif's library uses it to choose broadcast over
     * multicast sending.
     */
    @Override
    public void setPackageBroadcast(boolean broadcast) {
        // The stand-in always sends to the configured device address.
    }

    @Override
    public void setEsptouchListener(IEsptouchListener listener) {
        this.listener = listener;
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        List<IEsptouchResult> results = new ArrayList<>();
        String[] device = System.getProperty("esptouch.device", "127.0.0.1:18266").split(":");
        long deadline = System.currentTimeMillis() + Long.getLong("esptouch.timeout", 20000);
        try (DatagramSocket s = new DatagramSocket()) {
            socket = s;
            s.setSoTimeout(500);
            byte[] frame = frame();
            InetSocketAddress target = new InetSocketAddress(device[0], Integer.parseInt(device[1]));
            byte[] buffer = new byte[64];
            while (!interrupted && results.size() < expectTaskResultCount && System.currentTimeMillis() < deadline) {
                s.send(new DatagramPacket(frame, frame.length, target));
                try {
                    DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                    s.receive(reply);
                    if (reply.getLength() == 4) {
                        byte[] ip = new byte[4];
                        System.arraycopy(buffer, 0, ip, 0, 4);
                        Result result = new Result(true, false, InetAddress.getByAddress(ip));
                        results.add(result);
                        if (listener != null) listener.onEsptouchResultAdded(result);
                    }
                } catch (SocketTimeoutException ignored) {
                }
            }
        } catch (IOException e) {
            if (!interrupted) e.printStackTrace();
        }
        if (results.isEmpty()) {
            results.add(new Result(false, interrupted, null));
        }
        return results;
    }

    @Override
    public void interrupt() {
        interrupted = true;
        DatagramSocket s = socket;
        if (s != null) s.close();
    }

    private byte[] frame() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ssid.length);
        out.write(ssid, 0, ssid.length);
        out.write(bssid, 0, bssid.length);
        out.write(password.length);
        out.write(password, 0, password.length);
        return out.toByteArray();
    }

    private static class Result implements IEsptouchResult {
        private final boolean suc;
        private final boolean cancelled;
        private final InetAddress address;

        Result(boolean suc, boolean cancelled, InetAddress address) {
            this.suc = suc;
            this.cancelled = cancelled;
            this.address = address;
        }

        @Override
        public boolean isSuc() {
            return suc;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public InetAddress getInetAddress() {
            return address;
        }
    }
}
