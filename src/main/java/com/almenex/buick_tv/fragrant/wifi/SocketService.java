/*
 * Keeps one TCP connection from the app to a device at the address in the start intent, and
 * reports connection state and received frames to the registered callbacks and over EventBus.
 * onStartCommand drops any old connection and calls initSocket, which starts a single reader
 * thread. Once connected, that thread repeats a bind command every second and starts a heartbeat
 * that writes to the socket and pings the host every five seconds. A failed ping, a dead reader
 * thread or a heartbeat error leads to reConnSocket, which retries every two seconds and gives up
 * at the 30th try, while any received data cancels the retries. The socket, streams, schedulers
 * and reader thread are static, so all instances share them, and the connect, heartbeat and retry
 * checks run on the main thread through mainHandler.
 */
package com.almenex.buick_tv.fragrant.wifi;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.almenex.buick_tv.fragrant.bean.MessageEvent;
import com.almenex.buick_tv.fragrant.util.CmdAnalysis;
import com.almenex.buick_tv.fragrant.util.CommApi;
import com.almenex.buick_tv.fragrant.util.ConnectAndBindStep;
import com.almenex.buick_tv.fragrant.util.DevUtil;
import com.almenex.buick_tv.fragrant.wifi.callback.EventCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class SocketService extends Service {
    private final String TAG = "SocketService";

    private boolean isReConnect = true;
    /**
     * Counts retry ticks; it is reset to 0 whenever data arrives or when it reaches 30.
     */
    private static int reConnCount = 0;
    /**
     * Set by onDestroySocket and cleared by a new start intent; while true, the heartbeat's
     * main-thread check does not start reconnection.
     */
    private static boolean isDestroy = false;
    /**
     * Non-null from the start of a connection attempt until releaseSocket, so initSocket starts a
     * thread only when this field and connectThread are both null.
     */
    private static Socket socket;
    private static InputStream reader;
    private static OutputStream outputStream;
    /**
     * Filled from the start intent; the intent's devId is the one placed in the bind command.
     */
    private static String ip, port, devId;
    /**
     * Last command sent whose characters 4 to 6 are "00"; the first matching type "10" frame
     * consumes it, and reConnSocket clears it.
     */
    private String lastSend;

    private static ScheduledExecutorService scheduler;
    // 发送特定命令
    private static ScheduledExecutorService bindScheduler;

    /**
     * While this is non-null and not shut down, a retry loop is running and reConnSocket will not
     * start a second one.
     */
    private static ScheduledExecutorService reConnScheduler;
    /**
     * Keyed by name, so each name holds one callback; allCallbackListener walks it from the reader
     * thread, the retry thread and setCallback.
     */
    Map<String, EventCallback> eventCallbackMap = new HashMap<>();
    /**
     * Reader thread; the heartbeat sets this to null once the thread is no longer alive, and that
     * triggers reconnection.
     */
    private static Thread connectThread;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SocketBinder socketBinder = new SocketBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return socketBinder;
    }

    /**
     * Lets bound clients reach the running instance to call setCallback, sendData and the other
     * public methods.
     */
    public class SocketBinder extends Binder {
        public SocketService getService() {
            return SocketService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        isReConnect = false;
        releaseSocket();
        if (intent != null) {
            ip = intent.getStringExtra("ip");
            port = intent.getStringExtra("port");
            devId = intent.getStringExtra("devId");
            // Cleared so the heartbeat may reconnect again after an earlier onDestroySocket.
            isDestroy = false;
            initSocket();
        }
        return Service.START_REDELIVER_INTENT;
    }


    /**
     * 事件回调
     *
     * @param name          对象标记
     * @param eventCallback 对象
     */
    public void setCallback(String name, EventCallback eventCallback) {
        eventCallbackMap.remove(name);
        eventCallbackMap.put(name, eventCallback);
        Log.d(TAG, "setCallback: eventCallbackMap" + eventCallbackMap.size());

        // Each registration sends SOCKET_CONNECTED with "SUCCESS" to all callbacks and to
        // EventBus, whatever the socket's actual state.
        allCallbackListener(ConnectAndBindStep.SOCKET_CONNECTED, "SUCCESS");
    }


    /**
     * Callbacks run on the caller's thread. If the map changes during the loop, the loop stops at
     * the ConcurrentModificationException and the remaining callbacks miss this event, but the
     * EventBus post below still happens.
     */
    void allCallbackListener(ConnectAndBindStep status, String data) {
        try {
            for (String name : eventCallbackMap.keySet()) {
                EventCallback entry = eventCallbackMap.get(name);
                Log.d(TAG, "allCallbackListener: entry::" + entry);
                if (entry != null) {
                    entry.listener(status, data);
                }
            }
        } catch (ConcurrentModificationException e) {
        }

        // post event
        EventBus.getDefault().post(new MessageEvent(status, data));
    }

    public void initSocket() {
        Log.d(TAG, "initSocket: socket" + socket);
        Log.d(TAG, "initSocket: connectThread" + connectThread);
        // This local devId comes from DevUtil and hides the static field; the frame id check below
        // uses it, while the bind command uses the intent's SocketService.devId.
        String devId = DevUtil.getDeviceId(this);
        // The check and the assignment of connectThread happen in one main-thread task, so two
        // initSocket calls run one after the other and only the first can see both fields null.
        mainHandler.post(() -> {
            if (socket == null && connectThread == null) {
                connectThread = new Thread(() -> {
                    // The field is set before connecting, so it is non-null during the 4 second
                    // attempt and releaseSocket can close it.
                    Socket newSocket = socket = new Socket();
                    try {
                        // 连接服务器      参数一：服务器地址，参数二：超时时间
                        SocketAddress remoteAddr = new InetSocketAddress(ip, Integer.parseInt(port));
                        newSocket.connect(remoteAddr, 4000);
                        if (socket.isConnected() && socket != null) {
                            Log.d(TAG, "run: socket已连接");
                            reader = socket.getInputStream();
                            outputStream = socket.getOutputStream();

                            // The bind command is the prefix plus the device id, then a checksum
                            // from CmdAnalysis.accumulation, framed by a fixed head and tail.
                            String data = "010700" + SocketService.devId;
                            String accumulation = CmdAnalysis.accumulation(data);
                            String cmd = "ABCD" + data + accumulation + "0A0D";
                            // Any earlier bind loop is stopped so only one repeats the command.
                            if (bindScheduler != null) {
                                bindScheduler.shutdownNow();
                                bindScheduler = null;
                            }
                            bindScheduler = Executors.newSingleThreadScheduledExecutor();
                            // The command is sent at once and then every second, until a type "11"
                            // frame arrives or releaseSocket runs.
                            bindScheduler.scheduleAtFixedRate(
                                    () -> sendData(cmd),
                                    0, 1, TimeUnit.SECONDS
                            );
                            Log.d(TAG, "bindScheduler: ++++" + bindScheduler + Thread.currentThread());
                            // The heartbeat starts only after a successful connect.
                            sendHeartData();
                            while (true) {
                                // Each read is parsed on its own, so a frame longer than 128 bytes
                                // or split across two reads is parsed in pieces.
                                byte[] bt = new byte[128];
                                if (socket == null) {
                                    return;
                                }
                                int len;
                                while ((len = reader.read(bt)) != -1) {
                                    // The whole buffer is converted to hex and only the first len
                                    // bytes are kept, two characters per byte; len 13 gives 26
                                    // characters, and stale bytes from a longer earlier read are
                                    // dropped.
                                    String receivedHex = Objects.requireNonNull(CommApi.bytesToHexString(bt)).substring(0, len * 2);
                                    String response = receivedHex.toUpperCase();
                                    Log.d(TAG, "服务端数据返回值: " + response);
                                    // Posted to the main thread, where the retry timer and count
                                    // are also handled.
                                    mainHandler.post(() -> {
                                        clearReConnTimer();
                                        if (reConnCount != 0) {
                                            reConnCount = 0;
                                        }
                                    });

                                    // Text before the first marker is parsed too; if the response
                                    // starts with the marker, that piece is empty and fails the
                                    // length check.
                                    String[] responses = response.split("DCBA");
                                    for (String s : responses) {
                                        int sumLen = 0;
                                        if (s.length() >= 16) {
                                            // Characters 2 to 4 hold a hex length, and the frame
                                            // spans (dataLen + 5) * 2 characters; "08" gives 26.
                                            // Pieces under 16 characters keep sumLen 0 and are
                                            // skipped, and characters past sumLen are dropped.
                                            int dataLen = CommApi.hexToDec(s.substring(2, 4));
                                            sumLen = (dataLen + 3 + 2) * 2;
                                        }
                                        if (s.length() >= sumLen && s.length() >= 16) {
                                            String str = s.substring(0, sumLen);
                                            String type = str.substring(0, 2);
                                            // The id is the 12 hex characters after the type and
                                            // length.
                                            String id = str.substring(4, 16);
                                            // A type "10" frame with this device's id answers the
                                            // pending command. The command's data is taken from
                                            // lastSend by cutting 8 leading and 6 trailing
                                            // characters, and a type "20" frame is rebuilt from it
                                            // with that data's byte count in hex and a new
                                            // checksum. A 30-character lastSend yields 16
                                            // characters of data and a length of 8. The raw frame
                                            // is not reported, and lastSend is cleared so one
                                            // command gets one answer.
                                            if ("10".equals(type) && id.equals(devId) && lastSend != null) {
                                                Log.d(TAG, "initSocket: 最后一次发送的数据：" + lastSend);
                                                String data1 = lastSend.substring(8, lastSend.length() - 6);
                                                String length = CommApi.decToHexPadStart0(data1.length() / 2).toUpperCase();
                                                String preCmd = "20" + length + data1;
                                                String str1 = preCmd + CmdAnalysis.accumulation(preCmd);
                                                allCallbackListener(ConnectAndBindStep.WIFI_CONNECTED, "DCBA" + str1 + "0A0D");
                                                lastSend = null;
                                                continue;
                                            }
                                            // Type "11" stops the repeating bind command; the
                                            // frame is still reported below.
                                            if (type.equals("11")) {
                                                if (bindScheduler != null) {
                                                    bindScheduler.shutdownNow();
                                                    bindScheduler = null;
                                                }
                                            }
                                            // The marker removed by split is put back in front.
                                            allCallbackListener(ConnectAndBindStep.WIFI_CONNECTED, "DCBA" + str);
                                        }
                                    }
                                }
                                // -1: the box closed the connection. The thread ends, and the
                                // heartbeat, finding it gone, reconnects.
                                return;
                            }
                        }
                    } catch (Exception e) {
                        // Any exception ends the reader thread without reconnecting. Recovery
                        // comes from the heartbeat finding the thread dead, or from a retry loop
                        // already running.
                        e.printStackTrace();
                        if (e instanceof SocketTimeoutException) {   // 　打印超时异常
                            Log.d(TAG, "连接超时，正在重连");
                        } else if (e instanceof NoRouteToHostException) {   // 打印路由异常
                            Log.d(TAG, "该地址不存在，请检查");
                        } else if (e instanceof ConnectException) {   // 打印连接异常
                            Log.d(TAG, "连接异常或被拒绝，请检查");
                        } else if (e instanceof SocketException) {
                            Log.d(TAG, e.toString());
                        }
                    }
                });
                // 开始连接
                connectThread.start();
            }
        });
    }


    /**
     * Replaces any running heartbeat; the first tick comes after 3 seconds, then one every 5. The
     * ping blocks the heartbeat thread, and fixed-rate ticks never overlap, so a slow ping delays
     * the next tick.
     */
    private void sendHeartData() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }

        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(
                () -> {
                    try {
                        if (socket == null) {
                            return;
                        }
                        OutputStream writer = socket.getOutputStream();
                        writer.write("heart".getBytes());
                        writer.flush();
                        boolean pingRes = sendPingRequest(ip);
                        // The decision runs on the main thread, where connectThread is also read
                        // and cleared.
                        mainHandler.post(() -> {
                            Log.d(TAG, "socket 心跳包......socket " + socket + pingRes);
                            Log.d(TAG, "socket!!!! connectThread " + Thread.currentThread().getName());
                            if (connectThread != null) {
                                Log.d(TAG, "socket!!!! connectThread " + connectThread.isAlive());
                                Log.d(TAG, "socket!!!! connectThread " + connectThread.getState());
                                // A finished reader thread is dropped, which makes the check below
                                // reconnect.
                                if (!connectThread.isAlive()) {
                                    connectThread = null;
                                }
                            }
                            if ((!pingRes || connectThread == null) && !isDestroy) {
                                reConnSocket();
                                Log.d(TAG, "socket 断开111......");
                            }
                        });
                    } catch (Exception e) {
                        // A write error, for example on a closed socket, reconnects without
                        // checking isDestroy.
                        reConnSocket();
                        Log.d(TAG, "socket 断开222......");
                        e.printStackTrace();
                    }

                }, 3, 5, TimeUnit.SECONDS);

    }


    /**
     * True only while the heartbeat is scheduled and the socket and reader thread references
     * exist; it does not test whether the connection still carries data.
     */
    public boolean checkHeatTimer() {
        return scheduler != null && !scheduler.isShutdown() &&
                !scheduler.isTerminated() && socket != null && connectThread != null;
    }

    /**
     * 向下位机发送数据
     *
     * @param msg 十六进制命令字符串
     */
    public void sendData(String msg) {
        // Each call writes on a new thread. Odd-length hex is dropped. Each decimal value is cast
        // to a byte, so 171 becomes the byte with the same bits, -85.
        new Thread(() -> {
            if (socket != null) {
                try {
                    outputStream = socket.getOutputStream();
                    Log.d(TAG, "发送线程开启 正在发送中..." + msg);
                    if (msg.length() % 2 != 0) {
                        return;
                    }
                    ArrayList<Integer> cmdList = CommApi.getDecStringList(msg);
                    byte[] buffer = new byte[cmdList.size()];
                    for (int i = 0; i < cmdList.size(); i++) {
                        int dec = cmdList.get(i);
                        buffer[i] = (byte) dec;
                    }
                    if (outputStream != null) {
                        // Stored before writing, so an acknowledgement that comes back at once
                        // still finds it.
                        if ("00".equals(msg.substring(4, 6))) {
                            lastSend = msg;
                        }
                        outputStream.write(buffer);
                        outputStream.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "发送线程结束");
            } else {
                Log.d(TAG, "socket null");
            }

        }).start();

    }

    /**
     * Stops the heartbeat and bind loops and closes the output and the socket. Closing the socket
     * makes a blocked read in the reader thread throw, which ends that thread. The thread
     * reference is only dropped, and the retry loop and lastSend are left as they are.
     */
    public void releaseSocket() {

        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }

        if (bindScheduler != null) {
            bindScheduler.shutdownNow();
            bindScheduler = null;
        }

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
        }

        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
            socket = null;
        }

        Log.d(TAG, "releaseSocket: isReConnect:::" + isReConnect);
        if (connectThread != null) {
            connectThread = null;
        }
    }


    /**
     * Called on the main thread when data arrives, and from the retry task itself on its 30th
     * tick.
     */
    public void clearReConnTimer() {
        if (reConnScheduler != null) {
            Log.d(TAG, "clearReConnTimer222: ++++" + reConnScheduler + Thread.currentThread());
            reConnScheduler.shutdownNow();
            reConnScheduler = null;
        }
    }

    /**
     * Clears the pending command, stops the heartbeat and starts a retry loop unless one is
     * running. Ticks come at 0, 2, 4 seconds and so on; ticks 1 to 29 report WIFI_CONNECTING and
     * rebuild the socket, and tick 30, at 58 seconds, reports DISCONNECT, stops the loop, releases
     * the socket and resets the count.
     */
    public void reConnSocket() {
        // 超时重连
        mainHandler.post(() -> {
            if (lastSend != null) {
                lastSend = null;
            }
            if (scheduler != null) {
                scheduler.shutdownNow();
                scheduler = null;
            }
            if (reConnScheduler != null && !reConnScheduler.isShutdown()) {
                return;
            }
            reConnScheduler = Executors.newSingleThreadScheduledExecutor();

            reConnScheduler.scheduleAtFixedRate(() -> {
                        try {
                            Log.d(TAG, "reConnSocket: 重连中Socket");
                            Log.d(TAG, "clearReConnTimer111: ++++" + reConnScheduler + Thread.currentThread());
                            reConnCount++;
                            Log.d(TAG, "initSocket: reConnCount：：" + reConnCount);
                            if (reConnCount >= 30) {
                                allCallbackListener(ConnectAndBindStep.DISCONNECT, "reConnSocket");
                                clearReConnTimer();
                                releaseSocket();
                                reConnCount = 0;
                            } else {
                                allCallbackListener(ConnectAndBindStep.WIFI_CONNECTING, "reConnSocket");
                                releaseSocket();
                                // initSocket only posts to the main thread, so the new reader
                                // thread starts after this tick returns.
                                initSocket();
                            }
                        } catch (Exception ignored) {
                        }
                    },
                    0, 2, TimeUnit.SECONDS
            );
        });


    }


    /**
     * 测试地址可达性.
     *
     * @param ipAddress ip地址
     * @param timeout   超时时间 毫秒
     */
    public static boolean sendPingRequest(String ipAddress, int timeout) {
        try {
            InetAddress address = InetAddress.getByName(ipAddress);
            if (address.isReachable(timeout)) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs the system ping once and blocks until it exits; exit code 0 means reachable, and an
     * interrupt or an I/O error gives false.
     */
    private static boolean sendPingRequest(String ipAddress) {
        String pingCommand = "ping -c 1 " + ipAddress;
        try {
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec(pingCommand);
            int exitValue = process.waitFor();
            // Ends the process and closes its pipes.
            process.destroy();
            return exitValue == 0;
        } catch (InterruptedException | IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Setting isDestroy first keeps the heartbeat's main-thread check from reconnecting; a running
     * retry loop is not stopped here.
     */
    public void onDestroySocket() {
        Log.i(TAG, "SocketService onDestroy");
        isReConnect = false;
        isDestroy = true;
        releaseSocket();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (reConnScheduler != null) {
            reConnScheduler.shutdownNow();
            reConnScheduler = null;
        }
        onDestroySocket();
    }
}
