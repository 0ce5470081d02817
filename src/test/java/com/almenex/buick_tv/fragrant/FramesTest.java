/*
 * Checks the hex frames that CmdAnalysis accepts and how SocketService reads and writes them over
 * TCP, with the test playing the box on a loopback server socket. frame builds a hex string from a
 * header, a body, CmdAnalysis.accumulation of that body and a fixed trailer, and bytes turns such
 * a string into the raw bytes written on the socket. The socket test starts the service through
 * onStartCommand with the server's address and port, drives the main looper through Host, and
 * collects the data the service reports with the WIFI_CONNECTED status.
 */
package com.almenex.buick_tv.fragrant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.almenex.buick_tv.fragrant.util.CmdAnalysis;
import com.almenex.buick_tv.fragrant.util.ConnectAndBindStep;
import com.almenex.buick_tv.fragrant.wifi.SocketService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The frame rules the socket and the pages rest on. */
@RunWith(RobolectricTestRunner.class)
public class FramesTest {
    /**
     * The device id goes inside the frame bodies and is passed to the service as its devId extra.
     */
    private static final String DEV = Host.DEVICE_ID;

    private static String frame(String header, String body) {
        return header + body + CmdAnalysis.accumulation(body) + "0A0D";
    }

    /**
     * Two hex digits make one byte, so an odd-length string drops its last digit.
     */
    private static byte[] bytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        // The cast keeps the low 8 bits, so "DC" parses to 220 and is stored as the byte -36.
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return out;
    }

    @Test
    public void checkCmdReturnsThePayloadOfAWholeFrameAndRejectsTheRest() {
        String status = frame("DCBA", "1107" + DEV + "01");
        assertEquals(DEV + "01", CmdAnalysis.checkCmd(status));
        // A header and command with no accumulation and no trailer.
        assertNull(CmdAnalysis.checkCmd("DCBA1107"));
        assertNull(CmdAnalysis.checkCmd("DCBA11110A0D"));
        // The same frame with another header is refused.
        assertNull(CmdAnalysis.checkCmd("ABCD" + status.substring(4)));
        // The body changes but the accumulation still belongs to the old body, so the frame no
        // longer agrees with itself.
        assertNull(CmdAnalysis.checkCmd(status.replace(DEV + "01", DEV + "00")));
    }

    @Test
    public void socketSplitsReadsOnDcbaAndTurnsTheControlAcknowledgementIntoAReport() throws Exception {
        Host host = new Host();
        List<String> reports = new CopyOnWriteArrayList<>();
        host.service.setCallback("test", (status, data) -> {
            if (status == ConnectAndBindStep.WIFI_CONNECTED) reports.add(data);
        });
        String bound = frame("DCBA", "1107" + DEV + "01");
        String faults = frame("DCBA", "130401020000");
        String control = frame("ABCD", "000A01023214" + DEV);
        // Port 0 takes any free port, and a backlog of 1 is enough for the service's one
        // connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Intent intent = new Intent(host.app, SocketService.class)
                    .putExtra("ip", "127.0.0.1").putExtra("port", String.valueOf(server.getLocalPort())).putExtra("devId", DEV);
            host.service.onStartCommand(intent, 0, 1);
            // Gives the service time to connect before accept blocks.
            host.run(Duration.ofMillis(300));
            try (Socket box = server.accept()) {
                OutputStream out = box.getOutputStream();
                // two frames and a short piece in one read
                out.write(bytes(bound + "DCBA1207" + faults));
                assertTrue(host.runUntil(() -> reports.size() == 2, Duration.ofSeconds(5)));
                // The piece between the two frames gives no report, and the whole frames arrive in
                // the order they were written.
                assertEquals(List.of(bound, faults), reports);

                host.service.sendData(control);
                InputStream in = box.getInputStream();
                String sent = "";
                byte[] buffer = new byte[256];
                // The hex is gathered across reads and tested with contains, so the frame may
                // arrive over several reads or after other bytes.
                while (!sent.contains(control)) {
                    int n = in.read(buffer);
                    // For a byte argument %02X prints it as unsigned, so -36 becomes "DC".
                    for (int i = 0; i < n; i++) sent += String.format("%02X", buffer[i]);
                }
                out.write(bytes(frame("DCBA", "1007" + DEV + "00")));
                assertTrue(host.runUntil(() -> reports.size() == 3, Duration.ofSeconds(5)));
                // The expected report is not the acknowledgement written just before. It is a DCBA
                // frame with the control body, whose first two digits change to 20, and with its
                // accumulation recomputed.
                assertEquals(frame("DCBA", "200A01023214" + DEV), reports.get(2));
            }
        }
        host.service.onDestroy();
    }
}
