/*
 * Wi-Fi provisioning runs through a process-wide singleton. Its context, callback and running task
 * are static, so they are shared with the nested task class. getStateResult reads the current
 * connection into a StateResult. Passing that to startConfig with mode 2 converts SSID, BSSID and
 * password to bytes and runs an EsptouchAsyncTask, whose onPostExecute reports to the static
 * callback. getInstance(Context) has to be called before getStateResult or a run, since both use
 * the stored context. setCallback has to be called before the task finishes for any result to be
 * delivered.
 */
package com.elnotec.wifi.library.simple;

import app.ble.parse.WifiHelper;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.espressif.iot.esptouch.util.ByteUtil;
import com.espressif.iot.esptouch.util.TouchNetUtil;
import com.elnotec.wifi.library.bean.StateResult;

import java.util.List;

public class ConfigNetworkApiImp implements ConfigNetworkApi{

    private static final String TAG = "ConfigNetworkApiImp";
    private static Context context;
    private static ConfigNetworkCallback callback;
    private StateResult stateResult;
    private int mode;
    private static ConfigNetworkApiImp instance;
    private MutableLiveData<String> messageLiveData;
    private static EsptouchAsyncTask task;

    private ConfigNetworkApiImp() {
    }

    public static Context getContext() {
        return context;
    }

    public static ConfigNetworkCallback getCallback() {
        return callback;
    }

    public static ConfigNetworkApiImp getInstance(Context context) {
        ConfigNetworkApiImp.context = context;
        if(instance == null){
            instance = new ConfigNetworkApiImp();
        }
        return instance;
    }

    @Override
    public StateResult getStateResult() {
        // Returns null when Wi-Fi is disabled, so callers must check before reading fields.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(!WifiHelper.INSTANCE.isWifiEnabled(wifiManager)){
            return null;
        }
        StateResult result = new StateResult();
        result.wifiConnected = false;
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        String ssid = WifiHelper.INSTANCE.getSsid(connectionInfo);
        // A fresh result has a null address, so an IP of 0 leads to the fallback address.
        if (connectionInfo.getIpAddress() != 0) {
            result.address = WifiHelper.INSTANCE.intToIp(connectionInfo.getIpAddress());
        } else if (result.address == null) {
            result.address = WifiHelper.INSTANCE.getFallbackAddress();
        } else {
            result.address = WifiHelper.INSTANCE.getCachedAddress();
        }
        // Joined only when the connection has a network name.
        result.wifiConnected = !ssid.isEmpty();
        result.message = "";
        result.is5G = WifiHelper.INSTANCE.is5G(connectionInfo.getFrequency());
        result.ssid = ssid;
        // The raw SSID bytes are passed as well, presumably as a fallback when connectionInfo
        // yields none.
        result.ssidBytes = WifiHelper.INSTANCE.getSsidBytes(connectionInfo, ssid.getBytes());
        result.bssid = connectionInfo.getBSSID();
        return result;
    }

    @Override
    public void setCallback(ConfigNetworkCallback callback) {
        ConfigNetworkApiImp.callback = callback;
    }

    @Override
    public void startConfig(int mode, StateResult stateResult,String psw) {
        // Stored because startEsptouch reads ssid and bssid from it, and stopConfig switches on
        // the saved mode; a mode outside 0 to 2 starts nothing.
        this.stateResult = stateResult;
        this.mode = mode;
        switch (mode) {
            case 0:
                startAutoConfig();
                break;
            case 1:
                startManualConfig();
                break;
            case 2:
                startEsptouch(psw);
                break;
        }
    }

    private void startAutoConfig() {
    }

    @Override
    public void stopConfig() {
        // Only mode 2 has anything to cancel; stopConfig acts on the mode of the most recent
        // startConfig call.
        switch (mode) {
            case 2:
                if(task!=null){
                    task.cancelTask();
                }
                break;
        }
    }

    /**
     * Returns the value it assigns; onPostExecute passes null to clear the finished task.
     */
    public static EsptouchAsyncTask setTask(EsptouchAsyncTask esptouchAsyncTask) {
        return ConfigNetworkApiImp.task=esptouchAsyncTask;
    }

    private void startManualConfig() {
    }

    private void startEsptouch(String psw) {
        boolean isBroadcastEsptouch = true;

        // stateResult must be non-null with ssid and bssid set, normally from getStateResult.
        byte[] ssid = ByteUtil.a(stateResult.ssid);
        byte[] password = ByteUtil.a(psw);
        byte[] bssid = TouchNetUtil.a(stateResult.bssid);
        byte[] deviceCount = "1".getBytes();
        byte[] broadcast = {(byte) (isBroadcastEsptouch ? 1 : 0)};

        // Cancels any previous run so that only one task provisions at a time.
        if (task != null) {
            task.cancelTask();
        }
        task = new EsptouchAsyncTask();
        // Parameter order matters: doInBackground reads indexes 0, 1, 2 and 4 as SSID, BSSID,
        // password and broadcast flag.
        task.execute(ssid, bssid, password, deviceCount, broadcast);
    }

    /**
     * Does not set the context; if getInstance(Context) was never called, getContext stays null.
     */
    public static ConfigNetworkApiImp getInstance() {
        if (instance == null) {
            instance = new ConfigNetworkApiImp();
        }
        return instance;
    }

    public static class EsptouchAsyncTask extends AsyncTask<byte[], IEsptouchResult, List<IEsptouchResult>> {
        private static final String TAG = "EsptouchAsyncTask4";
        private final Object lock = new Object();
        private IEsptouchTask esptouchTask;

        private EsptouchAsyncTask() {
        }

        /**
         * cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, and interrupt
         * stops the running Esptouch exchange.
         */
        public void cancelTask() {
            cancel(true);
            if (esptouchTask != null) {
                esptouchTask.interrupt();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public List<IEsptouchResult> doInBackground(byte[]... params) {
            // Only task setup is done under the lock; the blocking executeForResults call runs
            // outside it.
            synchronized (lock) {
                byte[] apSsid = params[0];
                byte[] apBssid = params[1];
                byte[] apPassword = params[2];
                byte[] broadcastData = params[4];
                esptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, getContext());
                esptouchTask.setPackageBroadcast(broadcastData[0] == 1);
                // Each device result found is forwarded to onProgressUpdate on the main thread.
                esptouchTask.setEsptouchListener(this::publishProgress);
            }
            // Blocks until one device responds or the task gives up.
            return esptouchTask.executeForResults(1);
        }

        @Override
        public void onProgressUpdate(IEsptouchResult... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(List<IEsptouchResult> iEsptouchResults) {
            super.onPostExecute(iEsptouchResults);
            // With no callback it returns before clearing the static task field.
            if (getCallback() == null) {
                return;
            }
            ConfigNetworkApiImp.setTask(null);
            if (iEsptouchResults == null) {
                getCallback().failure(4);
                return;
            }
            // Only the first result is inspected; a cancelled result ends silently, while an
            // unsuccessful one reports code 5.
            IEsptouchResult firstResult = iEsptouchResults.get(0);
            if (firstResult.isCancelled()) {
                return;
            }
            if (!firstResult.isSuc()) {
                getCallback().failure(5);
                return;
            }
            // On success, the callback gets the device's IP as a string.
            getCallback().success(iEsptouchResults.get(0).getInetAddress().getHostAddress());
        }
    }
}
