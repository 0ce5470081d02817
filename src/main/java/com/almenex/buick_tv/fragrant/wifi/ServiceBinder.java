/*
 * Keeps a single static binding to SocketService through the application context.
 * bindSocketService starts the bind, and once onServiceConnected delivers the binder, getInstance
 * returns the service and bindInit can pass further callbacks with their names to setCallback.
 * unbindSocketService tears down the socket, unbinds and stops the service, and resets the state
 * so that binding can start again.
 */
package com.almenex.buick_tv.fragrant.wifi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.almenex.buick_tv.fragrant.AppApplication;
import com.almenex.buick_tv.fragrant.wifi.callback.EventCallback;

/**
 * 维护SocketService的绑定
 */
public class ServiceBinder {

    static String TAG = "ServiceBinder";

    /**
     * Read once from AppApplication.context when the class is initialised, so that context must
     * already be set the first time this class is used.
     */
    private static Context mContext = AppApplication.context;

    private static SocketService socketService; //服务对象
    private static ServiceConnection sc;//服务连接对象
    /**
     * Holds the return value of bindService: true once the bind request is accepted, which can
     * happen before onServiceConnected runs.
     */
    private static boolean callbackSetSuccess;//绑定服务对象状态

    private ServiceBinder() {
    }

    /**
     * 设置服务回调
     *
     * @param callback 服务回调EventCallback
     */
    public static void bindInit(String callbackName, EventCallback callback) {
        Log.d(TAG, "bindInit socketService: " + socketService);
        // Before onServiceConnected runs, socketService is still null and the callback is dropped
        // without notice.
        if (callbackSetSuccess && socketService != null) {
            socketService.setCallback(callbackName, callback);
        }
    }

    public static SocketService getInstance() {
        Log.d(TAG, "getInstance: " + socketService);
        return socketService;
    }

    /**
     * 绑定服务
     *
     * @param callback 服务回调EventCallback
     */
    public static void bindSocketService(String callbackName, EventCallback callback) {
        // The connection is created only when sc is null, so until unbind resets it, later calls
        // reuse the first callbackName and callback inside onServiceConnected.
        if (sc == null) {
            sc = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    SocketService.SocketBinder socketBinder = (SocketService.SocketBinder) iBinder;
                    socketService = socketBinder.getService();
                    socketService.setCallback(callbackName, callback);//监听 socket 接口处理
                    Log.d(TAG, "onServiceConnected: 服务绑定" + socketService);
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                }
            };
        }
        Intent intent = new Intent(mContext, SocketService.class);
        callbackSetSuccess = mContext.bindService(intent, sc, Context.BIND_AUTO_CREATE);
        Log.d(TAG, "bindSocketService: callbackSetSuccess" + callbackSetSuccess);
    }

    /**
     * 解除服务绑定
     */
    public static void unbindSocketService() {
        //解除服务回调
        // Before onServiceConnected there is no service yet; after one unbind there is nothing left.
        if (callbackSetSuccess) {
            if (socketService != null) socketService.onDestroySocket();
            mContext.unbindService(sc);
            sc = null;
            Intent intent = new Intent(mContext, SocketService.class);
            mContext.stopService(intent);
            socketService = null;
            callbackSetSuccess = false;
        }
    }


}
