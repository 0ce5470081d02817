/*
 * Runs the Wi-Fi setup and binding screen for a device reached first over Bluetooth LE and then
 * over a socket. The user types an SSID and password. The next button scans for a peripheral by
 * name prefix and sends it the Base64-encoded credentials. When the peripheral reports an IP, or
 * mDNS discovery resolves one, SocketService is started with that ip, port and device id. Socket
 * status reports come back through dataEventCallback. Those reports, the `step` field and several
 * TimerUtil deadlines decide which dialog shows and what the single next button does. A bound
 * result leads to DeviceActivity, a failure leads to retry dialogs. Timers, scans, dialogs and the
 * mDNS multicast lock are shared across callbacks, so every exit path stops the ones it started.
 */
package com.almenex.buick_tv.fragrant;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elnotec.wifi.library.bean.BluetoothDeviceWrapper;
import com.elnotec.wifi.library.ble.SwBleCentralApiImp;
import com.elnotec.wifi.library.ble.SwBleCentralCallbacks;
import com.elnotec.wifi.library.ble.SwNetworkCentralCallbacks;
import com.almenex.buick_tv.fragrant.bean.AromatherapyType;
import com.almenex.buick_tv.fragrant.bean.MdnsServiceParams;
import com.almenex.buick_tv.fragrant.ble.ECBLE;
import com.almenex.buick_tv.fragrant.components.CustomDialog;
import com.almenex.buick_tv.fragrant.components.CustomDialogNoButton;
import com.almenex.buick_tv.fragrant.components.LoadingDialog;
import com.almenex.buick_tv.fragrant.util.Base64Utils;
import com.almenex.buick_tv.fragrant.util.CmdAnalysis;
import com.almenex.buick_tv.fragrant.util.ConnectAndBindStep;
import com.almenex.buick_tv.fragrant.util.Constants;
import com.almenex.buick_tv.fragrant.util.DevUtil;
import com.almenex.buick_tv.fragrant.util.KeyBoardShowListener;
import com.almenex.buick_tv.fragrant.util.TimerUtil;
import com.almenex.buick_tv.fragrant.util.ToastUtil;
import com.almenex.buick_tv.fragrant.wifi.GPS_Interface;
import com.almenex.buick_tv.fragrant.wifi.GPS_Presenter;
import com.almenex.buick_tv.fragrant.wifi.MyWiFiManager;
import com.almenex.buick_tv.fragrant.wifi.ServiceBinder;
import com.almenex.buick_tv.fragrant.wifi.SocketService;
import com.almenex.buick_tv.fragrant.wifi.callback.EventCallback;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * One activity acts as click, focus and GPS-state listener. Because the next button has a single
 * handler, the current `step` value decides whether a tap starts a Bluetooth scan, sends the bind
 * command, opens the device page, or does nothing.
 */
public class WifiLoginActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, GPS_Interface {
    private static final String TAG = "WifiLoginActivity";

    /**
     * Created and registered in onCreate and unregistered in onDestroy. Being static, it refers to
     * the receiver of the most recently created instance of this screen.
     */
    private static WakeAndLockReceiver wakeAndLockReceiver;

    /**
     * Acquired in initInstance so multicast mDNS replies reach the app. Released either when the
     * socket first reports WIFI_CONNECTED or in onDestroy, whichever comes first.
     */
    private WifiManager.MulticastLock multicastLock;
    /**
     * Also compared with equals in onServiceFound, so only services whose reported type matches
     * this string exactly are resolved.
     */
    private static final String MDNS_SERVICE_TYPE = "_printer._tcp.";
    private NsdManager.DiscoveryListener discoveryListener;
    private NsdManager nsdManager;

    /**
     * Replaced by a new Handler each time showLoading actually shows the dialog, and null before
     * that. It carries both the 5-second hide fallback and the delayed permission request.
     */
    private Handler handler;
    private static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * Process-wide BLE central from SwBleCentralApiImp.getInstance. Its callbacks are pointed at
     * bleCallback, and scan, connect, setNetwork and disconnect all go through it.
     */
    private SwBleCentralApiImp swBleCentralApiImp;
    /**
     * Drives onClick: only SOCKET_CONNECTED, DISCONNECT and BOUND act on a tap. BLE_CONNECTED,
     * WIFI_CONNECTED and BINDING fall to the default branch, so taps during those phases are
     * ignored until a callback or timer moves the step again.
     */
    private ConnectAndBindStep step = ConnectAndBindStep.DISCONNECT;

    /**
     * Null until a SOCKET_CONNECTED report arrives through dataEventCallback, which then fetches
     * the instance from ServiceBinder.
     */
    public SocketService socketService;

    private GPS_Presenter gps_presenter;

    //定时器 设备蓝牙搜索
    TimerUtil bleScanTimer; //一分钟 扫描超时
    /**
     * Repeating one-second tick that counts seconds without a matching peripheral.
     * blePeripheralFound stops it as soon as a name matches.
     */
    TimerUtil bleNotFind; //1秒，蓝牙扫描到15秒结束 蓝牙搜索
    /**
     * Single 20-second deadline for a bind attempt. Any final bind status, or leaving for the
     * device page, stops it and sets it to null.
     */
    TimerUtil bindTimer;  //绑定过程定时器 20秒
    /**
     * Repeating poll that sends the status query frame. It is stopped on a final status, on
     * leaving for the device page, or on screen-off.
     */
    TimerUtil scanBindStatusTimer;    //定时1秒发送查询绑定情况

    CustomDialog missingDialog; //耗材不足

    CustomDialogNoButton connWifiDialog; //连接蓝牙dialog
    CustomDialogNoButton bindDialog; //第一步的弹窗
    CustomDialog bindFailDialog; //第二步 弹窗
    CustomDialog bleScanFailDialog; // wifi连接失败后，弹窗
    CustomDialog reConnFailDialog; // socket断连，弹窗
    CustomDialogNoButton reConnDialog; // socket断连，重新连接loading
    CustomDialog requestPermissionsDialog; //权限未允许
    /**
     * Last status handed to dataEventCallback, recorded even when the activity is finishing.
     * onRestart and the screen-on branch read it to decide whether to reconnect the socket.
     */
    private ConnectAndBindStep thisStatus;
    private static boolean gpsIsOpen = false;
    /**
     * Set true by a WIFI_CONNECTED report and false by WIFI_CONNECTING or DISCONNECT. The bind
     * branch of onClick refuses to send while it is false.
     */
    boolean socketIsConnect = false;

    //密码显示标记
    boolean showPwd = false;

    /**
     * Set true once ServiceBinder returns a service on SOCKET_CONNECTED. In this class it is only
     * read for logging.
     */
    private static boolean socketConnected = false;

    //设备是否已连接WIFI
    private boolean deviceWifiConnected = false;

    /**
     * Static flags that outlive a single instance, so initView resets both. isFirstBind blocks the
     * automatic jump to the device page after a "10" report. isToDevicePage is set by
     * toDevicePage.
     */
    private static boolean isFirstBind = false;
    private static boolean isToDevicePage = false;

    LoadingDialog loading;

    /**
     * Counts onResume calls made while the loading dialog is not showing. showLoading resets it to
     * 0 whenever it shows the dialog.
     */
    private static int resumeCount = 0;

    // 发现蓝牙需要位置权限
    private static final String[] REQUEST_PERMISSIONS_MORE_31 = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    // 发现蓝牙需要动态申请位置权限
    private static final String[] REQUEST_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };


    /**
     * True while mDNS discovery is running. Whichever of the WIFI_CONNECTED handler and onDestroy
     * runs first stops discovery and clears it, so discovery is stopped at most once.
     */
    private static boolean mdnsOpenDiscover = false;

    /**
     * First half of the double-press exit in backPressed. A 2-second TimerUtil clears it again.
     */
    private boolean isBackPressedOnce = false;

    //control WifiLoginActivity elements
    private LinearLayout ll_root_view = null;
    private LinearLayout ll_ssid_content = null;
    private RelativeLayout ll_pwd_content = null;
    private RelativeLayout rl_step_content = null;
    private RelativeLayout rl_next_content = null;
    private LinearLayout ll_step1 = null;
    private LinearLayout ll_step2 = null;
    private EditText et_ssid = null;
    private EditText et_pwd = null;
    private TextView tv_step2 = null;
    private TextView tv_step3 = null;
    private ImageView img_plan1 = null;
    private ImageView img_plan2 = null;
    private ImageView iv_step2 = null;
    private ImageView iv_step3 = null;
    private Button btn_nextConnWifi = null;
    private TextView tv_bind_title = null;
    private TextView tv_bind_content = null;

    private ImageView iv_pwdEye = null;
    private ImageView iv_back = null;


    /**
     * Used to check Wi-Fi state in logs and to open the app or location settings from
     * requestPermissionsDialog.
     */
    private MyWiFiManager myWiFiManager;
    private WifiBroadcastReceiver wifiReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initInstance and the ServiceBinder registration run before the layout
        // exists. Any view work triggered by early callbacks is posted with runOnUiThread, and
        // initView must finish before changeBtnStatusByEdit reads the two fields.
        super.onCreate(savedInstanceState);
        initInstance();

        // Hands dataEventCallback to ServiceBinder under this TAG. Every socket status report this
        // screen reacts to arrives through that callback.
        ServiceBinder.bindSocketService(TAG, dataEventCallback);
        ServiceBinder.bindInit(TAG, dataEventCallback);
        registerReceiverWifi();
        wakeAndLockReceiver = new WakeAndLockReceiver();
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(wakeAndLockReceiver, screenFilter);
        setContentView(R.layout.activity_wifi_login);
        fullScreen(R.id.login_page_root);
        initDialog();
        initView();
        // Sets the starting button state. With both fields empty the button is dimmed and has no
        // click listener.
        this.changeBtnStatusByEdit();

        gps_presenter = new GPS_Presenter(this, this);
        // The recorded state later chooses, in requestPermissionsDialog, between opening app
        // settings (location on) and location settings (location off).
        gpsIsOpen = gps_presenter.gpsIsOpen(this); //打开定位服务
        Log.d(TAG, "initView: 位置服务：" + gpsIsOpen);
        System.out.println("initView: 位置服务：" + gpsIsOpen);

        // Only the exact string "false" skips the credential form and opens the binding step. A
        // missing extra or any other value leaves the Wi-Fi form in place.
        String bindStatus = getIntent().getStringExtra("bindStatus");
        Log.d(TAG, "onCreate: bindStatus   " + bindStatus);
        if (bindStatus != null && bindStatus.equals("false")) {
            toBindingStep();
        }

        // On keyboard hide the layout is restored through inputtingTextChangeStatus(null, false).
        // On show, focus handling has already adjusted it, so nothing more is done.
        new KeyBoardShowListener(this).setKeyboardListener(
                (visible) -> {
                    if (visible) Log.d(TAG, "KeyBoardShowListener:软键盘弹出 ");
                    else {
                        Log.d(TAG, "KeyBoardShowListener:软键盘消失 ");
                        inputtingTextChangeStatus(null, false);
                    }
                }, this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart: ");
        // Reconnects only when the heartbeat timer has stopped and the last socket status was a
        // Wi-Fi state. Before any socket report, socketService and thisStatus are null and nothing
        // happens.
        if (socketService != null && !socketService.checkHeatTimer()) {
            Log.d(TAG, "onReceive: wake" + thisStatus);
            if (this.thisStatus == ConnectAndBindStep.WIFI_CONNECTED || this.thisStatus == ConnectAndBindStep.WIFI_CONNECTING) {
                socketService.reConnSocket();
            }
        }
    }

    /**
     * registerMdnsListener must run before discoverServices because it creates the
     * discoveryListener passed there. mdnsOpenDiscover is raised before discovery starts so that a
     * WIFI_CONNECTED report or onDestroy will stop it.
     */
    private void initInstance() {
        nsdManager = (NsdManager) getSystemService(Context.NSD_SERVICE);
        registerMdnsListener();
        mdnsOpenDiscover = true;
        multicastLock = DevUtil.getMulticastLock(this);
        // Wi-Fi drops multicast packets unless a MulticastLock is held, and mDNS discovery depends
        // on them. The lock is acquired only if not already held, and it is released when the
        // socket reports WIFI_CONNECTED or the screen is destroyed.
        if (!multicastLock.isHeld()) {
            Log.d(TAG, "initInstance: 获取锁");
            multicastLock.acquire();
        }
        nsdManager.discoverServices(MDNS_SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener);

        //蓝牙实例化
        swBleCentralApiImp = SwBleCentralApiImp.getInstance(getApplicationContext());
        swBleCentralApiImp.initialize();
        swBleCentralApiImp.setCallbacks(bleCallback);
        // Created only once per activity instance; a later call keeps the existing manager.
        if (myWiFiManager == null) myWiFiManager = new MyWiFiManager(this); //wifi工具类
    }

    private void initView() {
        // These flags are static and keep their values from a previous instance of this screen, so
        // each new view setup starts them from false.
        isToDevicePage = false;
        isFirstBind = false;
        // Shows the loading dialog before the views are found. Its 5-second fallback makes
        // ll_root_view visible unless a bind-status reply removes the runnable first.
        showLoading();

        rl_step_content = findViewById(R.id.rl_step_content);
        rl_next_content = findViewById(R.id.rl_next_content);
        ll_ssid_content = findViewById(R.id.ll_ssid_content);
        ll_pwd_content = findViewById(R.id.ll_pwd_content);
        ll_root_view = findViewById(R.id.ll_root_view);
        iv_back = findViewById(R.id.iv_back);
        iv_pwdEye = findViewById(R.id.iv_pwdEye);
        btn_nextConnWifi = findViewById(R.id.btn_nextConnWifi); //BLE连接按钮
        et_ssid = findViewById(R.id.et_ssid);
        et_pwd = findViewById(R.id.et_pwd);
        tv_step2 = findViewById(R.id.tv_step2);
        tv_step3 = findViewById(R.id.tv_step3);
        img_plan1 = findViewById(R.id.img_plan1);
        img_plan2 = findViewById(R.id.img_plan2);
        iv_step2 = findViewById(R.id.iv_step2);
        iv_step3 = findViewById(R.id.iv_step3);
        tv_bind_title = findViewById(R.id.tv_bind_title);
        tv_bind_content = findViewById(R.id.tv_bind_content);

        //初始化输入框动态调整输入框内部图标样式 大小
        Drawable et_ssid_drawable = getResources().getDrawable(R.drawable.tb_wifi);
        Drawable et_pwd_drawable = getResources().getDrawable(R.drawable.tb_pwd);

        et_ssid_drawable.setBounds(0, 0, DevUtil.dpToPx(this, 95), DevUtil.dpToPx(this, 95));
        et_pwd_drawable.setBounds(0, 0, DevUtil.dpToPx(this, 95), DevUtil.dpToPx(this, 95));

        et_ssid.setCompoundDrawables(et_ssid_drawable, null, null, null);
        et_pwd.setCompoundDrawables(et_pwd_drawable, null, null, null);

        ll_step1 = findViewById(R.id.ll_step1);
        ll_step2 = findViewById(R.id.ll_step2);

        // The button listener set here is removed or restored by changeBtnStatus as the text
        // changes, so its presence tracks whether both fields have text.
        btn_nextConnWifi.setOnClickListener(this);
        iv_pwdEye.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        et_ssid.setOnFocusChangeListener(this);
        et_pwd.setOnFocusChangeListener(this);
        // Re-evaluates the button after every edit, so clearing either field immediately disables
        // the next step.
        et_ssid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeBtnStatusByEdit();
            }
        });
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeBtnStatusByEdit();
            }
        });
    }


    /**
     * Codes understood only by setKeyboardState; any other value makes it do nothing.
     */
    private final int HIDE_KEYBOARD = 0x01;
    private final int SHOW_KEYBOARD = 0x02;

    /**
     * 焦点监听，显示和隐藏输入法
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        Log.d(TAG, "onFocusChange: 焦点：" + hasFocus);
        if (hasFocus) {
            setKeyboardState(SHOW_KEYBOARD, view);
            inputtingTextChangeStatus(view, true);//布局居左，隐藏其他控件
        } else {
            setKeyboardState(HIDE_KEYBOARD, view);
            inputtingTextChangeStatus(null, false);//布局居中，显示其他控件
        }
    }

    /**
     * With keyBoardShow true, view must be the focused field: only its row stays visible,
     * left-aligned, and the step and next areas are hidden. With false, both rows return and focus
     * is cleared. That fires onFocusChange(false) once more, which calls back here. By then
     * neither field has focus, so the nested clearFocus calls end the chain.
     */
    void inputtingTextChangeStatus(View view, boolean keyBoardShow) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_step1.getLayoutParams();

        if (keyBoardShow) {
            params.gravity = Gravity.START; // 设置为左侧
            rl_step_content.setVisibility(View.GONE);
            rl_next_content.setVisibility(View.GONE);
            // Any view other than the SSID field, in practice the password field, shows the
            // password row instead.
            if (view.getId() == R.id.et_ssid) {
                //显示SSID输入框
                ll_ssid_content.setVisibility(View.VISIBLE);
                ll_pwd_content.setVisibility(View.GONE);
            } else {
                //显示密码输入框
                ll_ssid_content.setVisibility(View.GONE);
                ll_pwd_content.setVisibility(View.VISIBLE);
            }
        } else {
            params.gravity = Gravity.CENTER_HORIZONTAL; // 设置为水平居中
            rl_step_content.setVisibility(View.VISIBLE);
            rl_next_content.setVisibility(View.VISIBLE);
            ll_ssid_content.setVisibility(View.VISIBLE);
            ll_pwd_content.setVisibility(View.VISIBLE);
            et_ssid.clearFocus();
            et_pwd.clearFocus();
        }
        // Re-applying the params is what makes the changed gravity take effect on ll_step1.
        ll_step1.setLayoutParams(params);
    }

    /**
     * 输入wifi的SSID和密码时触发方法，根据输入框内容动态调整按钮状态
     */
    void changeBtnStatusByEdit() {
        // Trimming means whitespace-only input counts as empty. For example, SSID "Home" with
        // password "  " keeps the button disabled. The untrimmed text is what
        // blePeripheralConnected later encodes and sends.
        String ssid = et_ssid.getText().toString();
        String pwd = et_pwd.getText().toString();
        if (!"".equals(ssid.trim()) && !"".equals(pwd.trim())) {
            changeBtnStatus(false);
        } else {
            changeBtnStatus(true);
        }
    }

    /**
     * 显示、禁用按钮
     * @param disable true 禁用，false 启用
     */
    void changeBtnStatus(boolean disable) {
        // Disabling both dims the button to 30% opacity and removes its listener, so a disabled
        // button ignores taps rather than only looking inactive.
        if (disable) { //禁用
            btn_nextConnWifi.setAlpha(0.3f);
            btn_nextConnWifi.setOnClickListener(null);
        } else { //启用
            btn_nextConnWifi.setAlpha(1f);
            btn_nextConnWifi.setOnClickListener(this);
        }
    }

    /**
     * The dialog is built once and cannot be cancelled. Each time it is dismissed, initPermissions
     * runs 300 ms later on the handler. Showing it resets resumeCount, creates a new Handler and
     * schedules hiddenLoadingRunnable after 5000 ms.
     */
    void showLoading() {
        //初始化加载框，关闭后申请权限
        if (loading == null) {
            loading = new LoadingDialog(this, getResourcesString(R.string.loading), R.style.mask_dialog);
            loading.setCancelable(false);
            loading.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The handler is set in the same branch that shows the dialog, so it exists by
                    // the time any dismissal fires this listener.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initPermissions();
                        }
                    }, 300);
                }
            });
        }
        if (!loading.isShowing()) {
            loading.show();
            resumeCount = 0;
            handler = new Handler();
            handler.postDelayed(hiddenLoadingRunnable, 5000
            );
        }
    }

    /**
     * Five-second fallback that hides the loading dialog and reveals the form. The "00" and "01"
     * bind-status replies remove it from the handler so it does not run after those steps have
     * already taken over the screen.
     */
    Runnable hiddenLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "run: 执行Runnable");
            loading.hiddenLoading();
            ll_root_view.setVisibility(View.VISIBLE);
        }
    };

    /**
     * 初始化蓝牙适配器，申请定位权限
     */
    private boolean initPermissions() {
        // Initializes the Bluetooth adapter, then requests both location permissions when any is
        // missing. The value returned is the state before the request: the user's answer arrives
        // later in onRequestPermissionsResult.
        ECBLE.bluetoothAdapterInit(this);
        String[] permissions = REQUEST_PERMISSIONS;
        boolean hasPer = EasyPermissions.hasPermissions(this, permissions);
        if (!hasPer) {
            Log.d(TAG, "-------activityCompat.initPermissions--------");
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        }
        return hasPer;
    }

    /**
     * 判断权限是否都已授权
     */
    public boolean checkSelfPermissions(String[] permissions) {
        // Stops at the first permission not granted and returns false. An empty array returns
        // true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "checkSelfPermissions: 未授权：" + permission);
                return false;
            } else {
                Log.d(TAG, "checkSelfPermissions: 已授权：" + permission);
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs after every permission answer, granted or not, and asks to switch Bluetooth on when
        // the adapter is off.
        if (!ECBLE.getBluetoothAdapterState()) ECBLE.openBluetoothAdapter();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The first onResume after onCreate happens while the loading dialog is showing, so it is
        // not counted. Later resumes with the dialog gone raise the count to 1 or more.
        if (loading != null) {
            if (!loading.isShowing()) resumeCount += 1;
        }
        Log.d(TAG, "onResume: " + resumeCount);
        if (resumeCount >= 1) {
            hasAllPermissions();
        }
    }


    boolean hasAllPermissions() {
        return true;
    }

    /**
     * 密码眼睛切换
     */
    public void pwdTrigger() {
        //密码可见状态反转
        showPwd = !showPwd;
        // showPwd is flipped first, so the branch reflects the new state: true shows plain text
        // with the open-eye icon.
        if (showPwd) {
            iv_pwdEye.setImageResource(R.drawable.eye2);
            et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            iv_pwdEye.setImageResource(R.drawable.eye1);
            et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Changing the transformation method can move the cursor, so it is put back at the end of
        // the text.
        et_pwd.setSelection(et_pwd.length());
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.iv_back) {//返回键：退出App
            backPressed();
        } else if (id == R.id.iv_pwdEye) {//密码可视按钮
            pwdTrigger();
        } else if (id == R.id.btn_nextConnWifi) {//开始连接wifi按钮
            Log.d(TAG, "onClick: isWifiEnabled " + myWiFiManager.isWifiEnabled());
            Log.d(TAG, "onClick: isConnected " + myWiFiManager.isConnected());
            // Bluetooth is checked before anything else. If it is off, the method only requests it
            // and returns, and the user has to tap again once it is on.
            ECBLE.bluetoothAdapterInit(this);
            boolean state = ECBLE.getBluetoothAdapterState();
            if (!state) {//未开启蓝牙，直接return
                ECBLE.openBluetoothAdapter();
                return;
            }

            if (!hasAllPermissions()) return;//权限不足，跳出方法

            // Each case also sets the step for the next tap: SOCKET_CONNECTED sends a bind and
            // moves to BINDING, DISCONNECT starts the Bluetooth search, and BOUND opens the device
            // page.
            switch (this.step) {
                case SOCKET_CONNECTED:  //mdns 连接成功后，点下一步，去绑定
                    // Without a live socket nothing is sent. The timeout dialog shows, and the
                    // step stays SOCKET_CONNECTED so another tap retries the bind.
                    if (!socketIsConnect) {
                        bindFailDialogShow(getResourcesString(R.string.conn_timeout));
                        this.step = ConnectAndBindStep.SOCKET_CONNECTED;
                        return;
                    }

                    // Bind frame layout: "ABCD", then the body "010701" plus the device id, then
                    // the value CmdAnalysis.accumulation derives from that body, then "0A0D". With
                    // an id of "A1B2C3D4E5F6" the body is "010701A1B2C3D4E5F6".
                    String devId = DevUtil.getDeviceId(this);
                    String data = "010701" + devId;
                    String accumulation = CmdAnalysis.accumulation(data);
                    String checkData = "ABCD" + data + accumulation + "0A0D";
                    socketService.sendData(checkData);
                    // BINDING has no case in this switch, so further taps do nothing until a reply
                    // or the bind timer puts the step back to SOCKET_CONNECTED or BOUND.
                    this.step = ConnectAndBindStep.BINDING;
                    bindDialog.show();

                    // Any earlier deadline is stopped first, so a new tap leaves exactly one
                    // 20-second bind timer running.
                    if (bindTimer != null) {
                        bindTimer.stopTimer();
                        bindTimer = null;
                    }
                    // On expiry the failure dialog shows the timeout text, and the step returns to
                    // SOCKET_CONNECTED so the next tap sends the bind again.
                    bindTimer = new TimerUtil(() -> {
                        bindFailDialogShow(getResourcesString(R.string.bind_timeout));
                        step = ConnectAndBindStep.SOCKET_CONNECTED;
                    });
                    bindTimer.startTimer(20 * 1000);  //定时20秒，超时未有结果则提示

                    // Status query frame. It has the same layout as the bind frame, with "010700"
                    // in place of "010701". scanBindStatusTimer sends it every second until a
                    // final status, leaving for the device page or screen-off stops it.
                    String checkData1 = "010700" + devId;
                    String accumulation2 = CmdAnalysis.accumulation(checkData1);
                    checkData1 = "ABCD" + checkData1 + accumulation2 + "0A0D";

                    final String checkData2 = checkData1;
                    // A previous poll is stopped before the new one starts, so repeated taps never
                    // leave two pollers sending in parallel.
                    if (scanBindStatusTimer != null) {
                        scanBindStatusTimer.stopTimer();
                        scanBindStatusTimer = null;
                    }

                    scanBindStatusTimer = new TimerUtil(() -> {
                        Log.d(TAG, "onClick: 开始定时查询绑定");
                        socketService.sendData(checkData2);
                    }, true);
                    scanBindStatusTimer.startTimer(0, 1000);  //定时1秒发送查询绑定情况
                    break;

                case DISCONNECT://未连接 (蓝牙连接)
                    connBleAndSend();
                    break;
                case BOUND:  //绑定成功，跳转设备页
                    toDevicePage();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts a library scan limited to 15 seconds and two timers. bleScanTimer is an overall
     * 60-second deadline, stopped by Wi-Fi success, failure, disconnect or a WIFI_CONNECTED
     * report. bleNotFind counts one-second ticks and gives up after 15 unless blePeripheralFound
     * stops it first.
     */
    void connBleAndSend() {
        swBleCentralApiImp.startScan(15 * 1000L); //15秒 蓝牙搜索蓝牙名称为"SGM-Fragrance-****"的设备
        connWifiDialog.show();
        // The timer callback may run off the main thread, so the dialog work is posted to the UI
        // thread. The step reset runs directly in the callback.
        bleScanTimer = new TimerUtil(() -> {
            WifiLoginActivity.this.runOnUiThread(() -> {
                if (!this.isFinishing()) {
                    if (connWifiDialog.isShowing()) connWifiDialog.dismiss();
                    if (!bleScanFailDialog.isShowing()) bleScanFailDialog.show();
                }
            });
            step = ConnectAndBindStep.DISCONNECT;
        });
        bleScanTimer.startTimer(60 * 1000); //一分钟，未成功则提示连接失败
        // A mutable counter captured by the lambda must be effectively final, so an AtomicInteger
        // holds the tick count.
        final AtomicInteger count = new AtomicInteger();
        bleNotFind = new TimerUtil(() -> {
            count.getAndIncrement();
            // Failure comes on the fifteenth tick, about 15 seconds after the scan started. It
            // stops both timers and the scan, then swaps the connecting dialog for
            // bleScanFailDialog.
            if (count.get() >= 15) { //十五次未发现目标蓝牙，则超时，进入失败界面
                if (bleScanTimer != null) {
                    bleScanTimer.stopTimer();
                }
                if (bleNotFind != null) {
                    bleNotFind.stopTimer();
                }
                swBleCentralApiImp.stopScan();

                runOnUiThread(() -> {
                    if (!this.isFinishing()) {
                        Log.d(TAG, "connBleAndSend: 连接失败啦！");
                        if (connWifiDialog != null && connWifiDialog.isShowing()) {
                            connWifiDialog.dismiss();
                        }
                        if (bleScanFailDialog != null && !bleScanFailDialog.isShowing()) {
                            bleScanFailDialog.show();
                        }
                    }
                });
                //回调失败页，点击按钮会重新连上蓝牙并连接、发送wifi信息
                step = ConnectAndBindStep.DISCONNECT;
            }
        }, true);
        bleNotFind.startTimer(0, 1000);
    }

    /**
     * 蓝牙回调
     */
    SwBleCentralCallbacks bleCallback = new SwBleCentralCallbacks() {
        // Names that are null, the literal "null" or empty are skipped. The first name starting
        // with the checked prefix wins: ticking and scanning stop, and a connection is opened by
        // that device's address.
        @Override
        public void blePeripheralFound(BluetoothDeviceWrapper bluetoothDevice, int rssi, byte[] bytes) {
            //搜索到设备，名称以"SGM-Fragrance-"开头则连接

            String name = bluetoothDevice.getName();
            Log.d(TAG, "蓝牙扫描 blePeripheralFound: " + name);
            if (name == null || "null".equals(name) || "".equals(name)) return;
            if (name.startsWith("SGM-Fragrance-")) {
                Log.d(TAG, "已扫描到指定设备 blePeripheralFound: " + name);
                bleNotFind.stopTimer();
                swBleCentralApiImp.stopScan();
                swBleCentralApiImp.connect(bluetoothDevice.getAddress());
            }
        }

        @Override
        public void blePeripheralConnected(BluetoothGatt bluetoothGatt, BluetoothDevice bluetoothDevice) {
            //连接上设备，发送wifi信息到设备
            Log.d(TAG, "blePeripheralFound: 蓝牙连接成功");
            // BLE_CONNECTED is set before the field check, so taps are ignored from here on even
            // if nothing is sent below.
            WifiLoginActivity.this.step = ConnectAndBindStep.BLE_CONNECTED;
            Editable ssidEdit = et_ssid.getText();
            Editable pwdEdit = et_pwd.getText();
            // The emptiness check uses untrimmed text. If either field is empty, nothing is sent
            // and the flow waits for the 60-second bleScanTimer.
            if ("".equals(ssidEdit.toString()) || "".equals(pwdEdit.toString())) return;

            // Both values are Base64-encoded before setNetwork. The result comes back to
            // wifiCallback as success with an IP, or as failure.
            String ssid = Base64Utils.encode(ssidEdit.toString());
            String pwd = Base64Utils.encode(pwdEdit.toString());

            Log.d(TAG, "blePeripheralFound:发送wifi信息到设备" + ssidEdit);
            Log.d(TAG, "blePeripheralFound:发送wifi信息到设备" + ssid);

            swBleCentralApiImp.setNetwork(ssid, pwd, wifiCallback);
        }

        @Override
        public void blePeripheralDisconnected(BluetoothGatt bluetoothGatt, BluetoothDevice bluetoothDevice, boolean isPinError) {
            //断开连接
            Log.d(TAG, "blePeripheralDisconnected: 断开连接 ");
            // A drop before the device reports Wi-Fi success is treated as a failed attempt. After
            // success the flag is true, so the disconnect that success itself requests does not
            // show the failure dialog.
            if (!deviceWifiConnected) {//设备未连上wifi，提示连接失败
                if (bleScanTimer != null) bleScanTimer.stopTimer();
                bleNotFind.stopTimer();

                runOnUiThread(() -> {
                    Log.d(TAG, "connBleAndSend: 连接失败啦！");
                    if (connWifiDialog.isShowing()) connWifiDialog.dismiss();
                    if (!bleScanFailDialog.isShowing()) bleScanFailDialog.show();
                });

                step = ConnectAndBindStep.DISCONNECT;
            }

        }

        @Override
        public void packetReceived(BluetoothDevice bluetoothDevice, String value, String responseString, byte[] bytes) {
            Log.d(TAG, "packetReceived ");
        }

        @Override
        public void packetSend(BluetoothDevice bluetoothDevice, String value, String hexString, byte[] bytes) {
            Log.d(TAG, "packetSend ");
        }

        @Override
        public void ipInformation(String ip) {
            Log.d(TAG, "ipInformation ");
        }

        @Override
        public void versionInformation(String ver) {
            Log.d(TAG, "versionInformation ");
        }
    };

    SwNetworkCentralCallbacks wifiCallback = new SwNetworkCentralCallbacks() {
        @Override
        public void success(String ipAddress) {
            Log.d(TAG, "WIFI连接回调 success: " + ipAddress);
            WifiLoginActivity.this.deviceWifiConnected = true;
            swBleCentralApiImp.disconnect();
            step = ConnectAndBindStep.WIFI_CONNECTED;
            // A socket that mDNS found first has already stopped and cleared it.
            if (bleScanTimer != null) bleScanTimer.stopTimer();

            Constants.mdnsServiceParams = new MdnsServiceParams(ipAddress, "9100", DevUtil.getDeviceId(WifiLoginActivity.this));

            Intent intent = new Intent(getApplicationContext(), SocketService.class);
            intent.putExtra("ip", Constants.mdnsServiceParams.getIp());
            intent.putExtra("port", Constants.mdnsServiceParams.getPort());
            intent.putExtra("devId", Constants.mdnsServiceParams.getDevId());
            WifiLoginActivity.this.startService(intent);
        }

        @Override
        public void failure() {
            // Marks the device as offline, drops the BLE link and resets the step so the next tap
            // scans again. It then stops both search timers and shows bleScanFailDialog.
            Log.d(TAG, "WIFI连接回调 failure");
            WifiLoginActivity.this.deviceWifiConnected = false;
            swBleCentralApiImp.disconnect();
            step = ConnectAndBindStep.DISCONNECT;

            if (bleScanTimer != null) bleScanTimer.stopTimer();
            bleNotFind.stopTimer();

            WifiLoginActivity.this.runOnUiThread(() -> {
                if (connWifiDialog.isShowing()) connWifiDialog.dismiss();
                if (!bleScanFailDialog.isShowing()) bleScanFailDialog.show();
            });
        }
    };

    /**
     * The status is stored before the isFinishing check, so even ignored reports update thisStatus
     * for the later screen-on and onRestart checks.
     */
    private EventCallback dataEventCallback = (status, data) -> {
        thisStatus = status;
        Log.d(TAG, "WifiLoginActivity 设备上报监听: status：" + status + ",   data" + data + "isFinishing() " + isFinishing());
        if (this.isFinishing()) return;
        switch (status) {
            case SOCKET_CONNECTED:    //socket已连接
                Log.d(TAG, "SOCKET_CONNECTED:socket已连接");
                // The service instance is fetched from ServiceBinder here. Until this report
                // arrives, socketService stays null in this activity.
                socketService = ServiceBinder.getInstance();
                if (socketService != null) {
                    socketConnected = true;
                }
                break;
            case WIFI_CONNECTING://重连中
                // A reconnect in progress blocks bind sends and replaces any failure dialog with
                // the reconnecting spinner.
                this.socketIsConnect = false;
                runOnUiThread(() -> {
                    if (!this.isFinishing()) {
                        if (!reConnDialog.isShowing()) reConnDialog.show();
                        if (reConnFailDialog.isShowing()) reConnFailDialog.dismiss();
                    }
                });

                Log.d(TAG, "重新连接中。。。");
                break;
            case WIFI_CONNECTED://连接上
                Log.d(TAG, "WIFI_CONNECTEDWIFI_CONNECTEDWIFI_CONNECTEDWIFI_CONNECTED: ");

                // On the first WIFI_CONNECTED report, mDNS discovery stops and the multicast lock
                // is released. Later reports skip this block because mdnsOpenDiscover is then
                // false.
                try {
                    if (mdnsOpenDiscover) {
                        nsdManager.stopServiceDiscovery(discoveryListener);
                        if (multicastLock.isHeld()) {
                            Log.d(TAG, "锁释放: ");
                            multicastLock.release();
                        }
                        Log.d(TAG, "WIFI_CONNECTED  关闭mdns扫描");

                        mdnsOpenDiscover = false;
                    }
                } catch (Exception e) {
                    // Discovery had not started or had already stopped: the lock goes anyway.
                    if (multicastLock.isHeld()) multicastLock.release();
                    mdnsOpenDiscover = false;
                }
                // Every WIFI_CONNECTED report, with or without a usable frame, re-enables bind
                // sends and closes all connecting and reconnect dialogs.
                socketIsConnect = true;

                runOnUiThread(() -> {
                    if (this.connWifiDialog != null && connWifiDialog.isShowing()) connWifiDialog.dismiss();
                    if (reConnDialog.isShowing()) reConnDialog.dismiss();
                    if (reConnFailDialog.isShowing()) reConnFailDialog.dismiss();
                });

                // Setting the field to null after stopping it is what lets wifiCallback.success
                // find nothing left to stop if mDNS won the race.
                if (bleScanTimer != null) {
                    bleScanTimer.stopTimer();
                    bleScanTimer = null;
                }


                //根据设备返回的十六进制字符串，判断接下来的操作
                if (data.length() < 4) return;
                String dataHead = data.substring(0, 4);

                if (!"DCBA".equals(dataHead)) {//判断报文头不等于DCBA，则当作错误数据
                    Log.d(TAG, "数据帧头错误");
                    return;
                }

                // Only command "11" is handled; any other code is ignored after the header check.
                String commandCode = data.substring(4, 6);

                switch (commandCode) {
                    //查询绑定情况-自动
                    case "11":
                        // Replies for another device id are dropped. Since exactly 12 characters
                        // are compared, only a 12-character id from DevUtil.getDeviceId can ever
                        // match.
                        String devIDData = data.substring(8, 20);
                        if (!devIDData.equals(DevUtil.getDeviceId(this))) {
                            return;
                        }

                        if (loading != null && loading.isShowing()) loading.hiddenLoading();

                        // The two-character status picks the next screen. "00" opens the binding
                        // step, "10" the success step, and "01" may jump straight to the device
                        // page. "20", "21" and "11" end the attempt with a dialog.
                        String ifBound = data.substring(20, 22);
                        switch (ifBound) {
                            case "00"://未绑定
                                // An unbound device gets the binding step, and the 5-second
                                // loading fallback is cancelled because the step has already
                                // revealed the form.
                                toBindingStep();
                                runOnUiThread(() -> {
                                    loading.hiddenLoading();
                                    //销毁没执行的方法
                                    if (handler != null) {
                                        if (loading.isShowing()) loading.hiddenLoading();
                                        handler.removeCallbacks(hiddenLoadingRunnable);
                                    }
                                });
                                break;
                            case "01"://绑定中
                            case "10"://绑定成功
                                Log.d(TAG, "查询到绑定结果！！！！ " + isFirstBind + "    " + isToDevicePage);
                                // "10" shows the success step, stops both bind timers and closes
                                // the waiting dialog. isFirstBind then becomes true, so later "01"
                                // or "10" reports never jump on their own; the user taps the
                                // button, now in BOUND, to go on.
                                if ("10".equals(ifBound)) {
                                    runOnUiThread(() -> {
                                        toBindSuccessStep();
                                        ToastUtil.showCustomToast(this, getResourcesString(R.string.bind_success));

                                        if (bindTimer != null) {
                                            bindTimer.stopTimer();
                                            bindTimer = null;
                                        }

                                        if (scanBindStatusTimer != null) {
                                            scanBindStatusTimer.stopTimer();
                                            scanBindStatusTimer = null;
                                        }

                                        if (!this.isFinishing() && bindDialog.isShowing()) {
                                            bindDialog.dismiss();
                                        }


                                    });
                                    isFirstBind = true;
                                    return;
                                }

                                // A "01" report while isFirstBind is still false, for example a
                                // device already bound when this screen opens, goes straight to
                                // DeviceActivity unless that jump already happened.
                                if (!isFirstBind && !isToDevicePage) {  //绑定成功后，不用马上跳转
                                    Log.d(TAG, "查询到绑定结果！！！！2222 ");
                                    toDevicePage();
                                }
                                // Local copy of the handler field; it may still be null if the
                                // loading dialog never showed.
                                Handler handler = WifiLoginActivity.this.handler;
                                if (handler != null) {
                                    handler.removeCallbacks(hiddenLoadingRunnable);
                                }
                                break;
                            // "20" stops both bind timers, closes the waiting dialog and shows
                            // missingDialog. The step returns to SOCKET_CONNECTED so another tap
                            // can retry.
                            case "20"://耗材不足
                                runOnUiThread(() -> {
                                    if (bindTimer != null) {
                                        bindTimer.stopTimer();
                                        bindTimer = null;
                                    }
                                    if (scanBindStatusTimer != null) {
                                        scanBindStatusTimer.stopTimer();
                                        scanBindStatusTimer = null;
                                    }
                                    if (!this.isFinishing()) {
                                        if (bindDialog.isShowing()) bindDialog.dismiss();
                                        missingDialog.show();
                                    }
                                    step = ConnectAndBindStep.SOCKET_CONNECTED;
                                });
                                break;
                            // "21" and "11" both stop the bind timers, show bindFailDialog with
                            // their own message and allow a new bind tap by resetting the step.
                            case "21"://超时
                                runOnUiThread(() -> {
                                    if (bindTimer != null) {
                                        bindTimer.stopTimer();
                                        bindTimer = null;
                                    }
                                    if (scanBindStatusTimer != null) {
                                        scanBindStatusTimer.stopTimer();
                                        scanBindStatusTimer = null;
                                    }
                                    bindFailDialogShow(getResourcesString(R.string.bind_timeout));
                                    step = ConnectAndBindStep.SOCKET_CONNECTED;
                                });
                                break;
                            case "11"://忙
                                runOnUiThread(() -> {
                                    if (bindTimer != null) {
                                        bindTimer.stopTimer();
                                        bindTimer = null;
                                    }
                                    if (scanBindStatusTimer != null) {
                                        scanBindStatusTimer.stopTimer();
                                        scanBindStatusTimer = null;
                                    }
                                    bindFailDialogShow(getResourcesString(R.string.busy));
                                    step = ConnectAndBindStep.SOCKET_CONNECTED;
                                });
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;

            // A socket drop blocks bind sends and swaps the reconnecting spinner for
            // reConnFailDialog. Its reconnect button calls socketService.reConnSocket.
            case DISCONNECT:   //socket断连
                this.socketIsConnect = false;

                Log.d(TAG, "绑定页断连了，重新绑定！！: ");
                runOnUiThread(() -> {

                    if (!this.isFinishing()) {
                        if (reConnDialog.isShowing()) reConnDialog.dismiss();
                        reConnFailDialog.show();
                    }

                });

                break;
            default:
                break;
        }
    };

    /**
     * 绑定，发送绑定命令失败提示弹窗、超时默认弹窗
     *
     * @param contentString 弹窗内容
     */
    void bindFailDialogShow(String contentString) {
        // Posts to the UI thread, so timer callbacks can call it. It closes the waiting dialog and
        // re-shows bindFailDialog with the new text even when the dialog is already open.
        runOnUiThread(() -> {
            if (!this.isFinishing()) {
                if (bindDialog.isShowing()) bindDialog.dismiss();
                if (bindFailDialog.isShowing()) bindFailDialog.dismiss();
                bindFailDialog.setMsgContent(contentString);
                bindFailDialog.show();
            }
        });
    }

    /**
     * mdns实例化监听
     */
    private void registerMdnsListener() {
        // Only builds the listener and stores it in discoveryListener. initInstance starts
        // discovery with it right after.
        System.out.println("注册mdns监听 registerMdnsListener");
        Log.d(TAG, "注册mdns监听 registerMdnsListener");
        discoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                // 发现监听启动失败
                Log.d(TAG, "onStartDiscoveryFailed");
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                Log.d(TAG, "onStopDiscoveryFailed");

            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
                Log.d(TAG, "onDiscoveryStarted");
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                Log.d(TAG, "onDiscoveryStopped");
            }

            @Override
            public void onServiceFound(NsdServiceInfo nsdServiceInfo) {
                Log.d(TAG, "发现新服务: " + nsdServiceInfo);

                // Each matching service gets its own ResolveListener, and a successful resolve
                // starts SocketService, so every resolve of the service starts the service again.
                if (nsdServiceInfo.getServiceType().equals(MDNS_SERVICE_TYPE)) {
                    Log.d("mDNS", "HTTP service found: " + nsdServiceInfo.getServiceName());
                    //解析该服务，获得IP地址和端口号
                    NsdManager.ResolveListener resolveListener = new NsdManager.ResolveListener() {
                        @Override
                        public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                            Log.d(TAG, "解析服务信息失败: " + serviceInfo);
                        }

                        @Override
                        public void onServiceResolved(NsdServiceInfo serviceInfo) {
                            Log.d(TAG, "解析服务信息成功: " + serviceInfo);
                            Log.d(TAG, "解析服务信息成功:socketConnected:: " + socketConnected);
                            // The host address and port come from the resolved NsdServiceInfo; the
                            // port is turned into text for comparison and storage.
                            String ip = serviceInfo.getHost().getHostAddress();
                            int port = serviceInfo.getPort();

                            Log.d(TAG, "onServiceResolved mdnsServiceParams: " + Constants.mdnsServiceParams);
                            // The shared params are replaced only when none exist or the IP or
                            // port changed. An unchanged address keeps the existing object,
                            // including the devId it was built with.
                            if (Constants.mdnsServiceParams == null
                                    || !Constants.mdnsServiceParams.getIp().equals(ip)
                                    || !Constants.mdnsServiceParams.getPort().equals(String.valueOf(port))
                            ) {
                                Constants.mdnsServiceParams = new MdnsServiceParams(ip, String.valueOf(port), DevUtil.getDeviceId(WifiLoginActivity.this));
                            }

                            Intent intent = new Intent(getApplicationContext(), SocketService.class);
                            intent.putExtra("ip", Constants.mdnsServiceParams.getIp());
                            intent.putExtra("port", Constants.mdnsServiceParams.getPort());
                            intent.putExtra("devId", Constants.mdnsServiceParams.getDevId());
                            WifiLoginActivity.this.startService(intent);
                        }
                    };
                    nsdManager.resolveService(nsdServiceInfo, resolveListener);
                }
            }

            @Override
            public void onServiceLost(NsdServiceInfo nsdServiceInfo) {
                Log.d(TAG, "onServiceLost" + nsdServiceInfo);
            }
        };
    }

    /**
     * 跳转到绑定页面
     */
    private void toBindingStep() {
        //页面变更
        runOnUiThread(() -> {
            // Runs the permission check again because this path can be reached straight from
            // onCreate or a socket report, without the loading-dialog dismissal that normally
            // triggers it.
            initPermissions(); //权限校验
            ll_root_view.setVisibility(View.VISIBLE);
            changeBtnStatus(false);
            ll_step1.setVisibility(View.GONE);
            ll_step2.setVisibility(View.VISIBLE);

            img_plan1.setImageResource(R.drawable.plan_on);
            img_plan2.setImageResource(R.drawable.plan_off);
            iv_step2.setImageResource(R.drawable.step_on);
            iv_step3.setImageResource(R.drawable.step3);
            tv_step2.setTextColor(ContextCompat.getColor(WifiLoginActivity.this, R.color.text4));
            tv_step3.setTextColor(ContextCompat.getColor(WifiLoginActivity.this, R.color.text5));

            tv_bind_title.setText(getResourcesString(R.string.following_steps));
            tv_bind_content.setText(getResourcesString(R.string.step1_hint));
            btn_nextConnWifi.setText(getResourcesString(R.string.next_step));

            // Closes any leftover Bluetooth failure dialog and stops both search timers and the
            // scan, because the device is already reachable over the socket.
            if (bleScanFailDialog.isShowing()) bleScanFailDialog.dismiss();

            if (bleScanTimer != null) {
                bleScanTimer.stopTimer();
            }
            if (bleNotFind != null) {
                bleNotFind.stopTimer();
            }
            swBleCentralApiImp.stopScan();
        });

        this.step = ConnectAndBindStep.SOCKET_CONNECTED;

    }

    /**
     * Same layout switch as toBindingStep, with the second progress marker and step 3 also turned
     * on and the button relabelled for going to the index.
     */
    private void toBindSuccessStep() {
        //页面变更
        runOnUiThread(() -> {

            ll_root_view.setVisibility(View.VISIBLE);
            changeBtnStatus(false);
            ll_step1.setVisibility(View.GONE);
            ll_step2.setVisibility(View.VISIBLE);

            img_plan1.setImageResource(R.drawable.plan_on);
            img_plan2.setImageResource(R.drawable.plan_on);
            iv_step2.setImageResource(R.drawable.step_on);
            iv_step3.setImageResource(R.drawable.step_on);
            tv_step2.setTextColor(ContextCompat.getColor(WifiLoginActivity.this, R.color.text4));
            tv_step3.setTextColor(ContextCompat.getColor(WifiLoginActivity.this, R.color.text4));

            tv_bind_title.setText(getResourcesString(R.string.bind_success));
            tv_bind_content.setText(getResourcesString(R.string.bind_success_hint) );
            btn_nextConnWifi.setText(getResourcesString(R.string.to_index));

            if (bleScanTimer != null) {
                bleScanTimer.stopTimer();
            }
            if (bleNotFind != null) {
                bleNotFind.stopTimer();
            }
            swBleCentralApiImp.stopScan();
        });
        // Rebuilds AppApplication.types on each call from the type_id string array. Each entry is
        // split on "-": "3-Lavender" at index 0 becomes key 3 mapped to AromatherapyType(0, 3,
        // "Lavender"). A repeated number keeps the last entry.
        String[] typeIds = getResources().getStringArray(R.array.type_id);
        AppApplication.types = new HashMap<>();
        for (int i = 0; i < typeIds.length; i++) {
            String[] data = typeIds[i].split("-");
            AromatherapyType aromatherapyType = new AromatherapyType(i, Integer.parseInt(data[0]), data[1]);
            AppApplication.types.put(Integer.parseInt(data[0]), aromatherapyType);
        }
        // BOUND makes the next tap call toDevicePage.
        this.step = ConnectAndBindStep.BOUND;
    }

    /**
     * All dialogs are built once here with their texts and listeners. Later code only shows,
     * dismisses or updates the message of bindFailDialog.
     */
    private void initDialog() {
        bleScanFailDialog = new CustomDialog(WifiLoginActivity.this, R.layout.dialog_custom);
        bleScanFailDialog.setCenterBtnShowNum(2);
        bleScanFailDialog.setMsgTitle(getResourcesString(R.string.conn_fail));
        bleScanFailDialog.setMsgContent(getResourcesString(R.string.conn_fail_hint1));
        bleScanFailDialog.setLeftBtnContent(getResourcesString(R.string.got_it), getColor(R.color.white), R.drawable.button_border);
        bleScanFailDialog.setRightBtnContent(getResourcesString(R.string.help), getColor(R.color.text_gray), R.drawable.button_border_unselected);
        bleScanFailDialog.setLeftBtnListener(v -> bleScanFailDialog.dismiss());
        bleScanFailDialog.setRightBtnListener(v -> toInstructionsPage());


        bindFailDialog = new CustomDialog(WifiLoginActivity.this, R.layout.dialog_custom);
        bindFailDialog.setCenterBtnShowNum(3);
        bindFailDialog.setMsgTitle(getResourcesString(R.string.bind_fail));
        bindFailDialog.setLeftBtnContent(getResourcesString(R.string.confirm), getColor(R.color.white), R.drawable.button_border);
        bindFailDialog.setRightBtnContent(getResourcesString(R.string.exit), getColor(R.color.text_gray), R.drawable.button_border_unselected);
        bindFailDialog.setLeftBtnListener(v -> bindFailDialog.dismiss());
        bindFailDialog.setCenterBtnContent(getResourcesString(R.string.help), getColor(R.color.white), R.drawable.button_border);
        bindFailDialog.setCenterListener(v -> toInstructionsPage());
        bindFailDialog.setRightBtnListener(v -> {
            bindFailDialog.dismiss();
            exitApp();
        });

        missingDialog = new CustomDialog(WifiLoginActivity.this, R.layout.dialog_custom);
        missingDialog.setCenterBtnShowNum(3);
        missingDialog.setMsgTitle(getResourcesString(R.string.bind_fail));
        missingDialog.setMsgContent(getResourcesString(R.string.supplies2_none));
        missingDialog.setLeftBtnContent(getResourcesString(R.string.confirm), getColor(R.color.white), R.drawable.button_border);
        missingDialog.setRightBtnContent(getResourcesString(R.string.exit), getColor(R.color.text_gray), R.drawable.button_border_unselected);
        missingDialog.setLeftBtnListener(v -> missingDialog.dismiss());
        missingDialog.setCenterBtnContent(getResourcesString(R.string.help), getColor(R.color.white), R.drawable.button_border);
        missingDialog.setCenterListener(v -> toInstructionsPage());
        missingDialog.setRightBtnListener(v -> {
            missingDialog.dismiss();
            exitApp();
        });

        connWifiDialog = new CustomDialogNoButton(WifiLoginActivity.this, R.layout.dialog_no_btn);
        connWifiDialog.setMsgContent(getResourcesString(R.string.connecting) + "...", Gravity.LEFT);

        bindDialog = new CustomDialogNoButton(WifiLoginActivity.this, R.layout.dialog_no_btn);
        bindDialog.setMsgContent(getResourcesString(R.string.step1_tip), Gravity.LEFT);

        reConnDialog = new CustomDialogNoButton(WifiLoginActivity.this, R.layout.dialog_no_btn);
        reConnDialog.setMsgContent(getResourcesString(R.string.connecting) + "...", Gravity.LEFT);


        reConnFailDialog = new CustomDialog(WifiLoginActivity.this, R.layout.dialog_custom);
        reConnFailDialog.setMsgTitle(getResourcesString(R.string.conn_fail2));
        reConnFailDialog.setMsgContent(getResourcesString(R.string.conn_fail_hint2));
        reConnFailDialog.setLeftBtnContent(getResourcesString(R.string.reconnect).toUpperCase(), getColor(R.color.white), R.drawable.button_border);
        reConnFailDialog.setRightBtnContent(getResourcesString(R.string.exit), getColor(R.color.text_unselected), R.drawable.button_border_unselected);
        reConnFailDialog.setCenterBtnShowNum(3);
        reConnFailDialog.setCenterBtnContent(getResourcesString(R.string.help), getColor(R.color.white), R.drawable.button_border);
        reConnFailDialog.setCenterListener(v -> toInstructionsPage());
        // Reconnect calls socketService.reConnSocket, then swaps this dialog for the reconnecting
        // spinner. The next WIFI_CONNECTED or DISCONNECT report closes or replaces it.
        reConnFailDialog.setLeftBtnListener(v -> {
            socketService.reConnSocket();
            reConnDialog.show();
            reConnFailDialog.dismiss();
        });
        reConnFailDialog.setRightBtnListener(v -> {
            reConnFailDialog.dismiss();
            exitApp();
        });

        //权限管理异常引导弹窗
        requestPermissionsDialog = new CustomDialog(WifiLoginActivity.this, R.layout.dialog_custom);
        requestPermissionsDialog.setMsgTitle(getResourcesString(R.string.request_permissions));
        requestPermissionsDialog.setMsgContent(getResourcesString(R.string.no_pro_content));
        requestPermissionsDialog.setLeftBtnContent(getResourcesString(R.string.to_open), getColor(R.color.white), R.drawable.button_border);
        requestPermissionsDialog.setRightBtnContent(getResourcesString(R.string.exit), getColor(R.color.text_unselected), R.drawable.button_border_unselected);
        requestPermissionsDialog.setCenterBtnShowNum(2);
        // With location services on, the user is sent to this app's settings page; with them off,
        // to the system location settings.
        requestPermissionsDialog.setLeftBtnListener(v -> {
            if (gpsIsOpen) myWiFiManager.openAppSettings(getPackageName());
            else myWiFiManager.toLocationSetting();
        });
        requestPermissionsDialog.setRightBtnListener(v -> {
            requestPermissionsDialog.dismiss();
            exitApp();
        });
    }

    /**
     * 说明界面
     */
    private void toInstructionsPage() {
        Intent intent = new Intent().setClass(WifiLoginActivity.this, Instructions.class);
        startActivity(intent);

    }

    /**
     * 跳转设备控制页
     */
    private void toDevicePage() {
        // Stops every search and bind timer and the scan before leaving, so no callback keeps
        // sending or showing dialogs after this screen finishes.
        if (bleScanTimer != null) {
            bleScanTimer.stopTimer();
        }
        if (bleNotFind != null) {
            bleNotFind.stopTimer();
        }
        if (bindTimer != null) {
            bindTimer.stopTimer();
            bindTimer = null;
        }
        if (scanBindStatusTimer != null) {
            scanBindStatusTimer.stopTimer();
            scanBindStatusTimer = null;
        }
        swBleCentralApiImp.stopScan();

        // Raised before the activity finishes, so a later "01" report cannot start DeviceActivity
        // a second time.
        isToDevicePage = true;

        if (loading.isShowing()) loading.hiddenLoading();
        bindDialog.dismiss();

        Intent intent = new Intent().setClass(this, DeviceActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so back from the device page does not
        // return here.
        finish();
    }


    @Override
    protected void onDestroy() {
        // Receivers registered in onCreate are removed here. If no WIFI_CONNECTED report has
        // stopped mDNS discovery, it is stopped now; a failing stop is ignored and the lock is
        // still released.
        if (loading != null) {
            loading.hiddenLoading();
        }

        unregisterReceiver(wifiReceiver);
        unregisterReceiver(wakeAndLockReceiver);
        // Discovery that no connected report has stopped ends with the screen.
        if (mdnsOpenDiscover) {
            try {
                nsdManager.stopServiceDiscovery(discoveryListener);
            } catch (Exception e) {
            }
            if (multicastLock.isHeld()) multicastLock.release();
            mdnsOpenDiscover = false;
        }
        super.onDestroy();
        if (gps_presenter != null) {
            gps_presenter.onDestroy();
        }
    }

    private void registerReceiverWifi() {//注册wifi状态接收
        // The null check makes registration happen at most once per instance, matching the single
        // unregister in onDestroy.
        if (wifiReceiver == null) {
            wifiReceiver = new WifiBroadcastReceiver();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

            registerReceiver(wifiReceiver, intentFilter);
        }
    }

    @Override
    public void gpsSwitchState(boolean state) {
        // Called by GPS_Presenter when location services change. The new state decides which
        // settings page requestPermissionsDialog opens.
        gpsIsOpen = state;
        hasAllPermissions();
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
        backPressed();
    }

    /**
     * 设置当前栈顶Activity的输入法状态
     *
     * @param showOrHide HIDE_KEYBOARD 隐藏，SHOW_KEYBOARD 显示
     */
    private void setKeyboardState(int showOrHide, View view) {
        // Hiding uses the view's window token. Showing first requests focus on the view, because
        // showSoftInput acts on the focused view.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (showOrHide == HIDE_KEYBOARD) {
                //隐藏
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else if (showOrHide == SHOW_KEYBOARD) {
                //显示
                //强制获取焦点（如果点击的不是 EditText，那么需要手动设置）
                view.requestFocus();
                imm.showSoftInput(view, 0);
            }
        }
    }

    String getResourcesString(int resId) {
        return getResources().getString(resId);
    }

    private TimerUtil backLoginTimer;//2秒内再次返回则退出

    /**
     * The first press shows a toast and starts a 2-second timer that clears the flag. A second
     * press inside that window stops the timer and exits. For example, presses at 0 s and 1.5 s
     * exit; presses at 0 s and 2.5 s only show the toast twice.
     */
    void backPressed() {
        if (!isBackPressedOnce) {
            isBackPressedOnce = true;
            ToastUtil.showCustomToast(this, getResourcesString(R.string.exit_app_toast));
            backLoginTimer = new TimerUtil(() -> {
                isBackPressedOnce = false;
            });
            backLoginTimer.startTimer(2000);
        } else {
            backLoginTimer.stopTimer();
            isBackPressedOnce = false;
            exitApp();
        }
    }

    /**
     * Clears the socket's reconnect timer and releases the socket when a service is known, then
     * unbinds through ServiceBinder and finishes.
     */
    void exitApp() {
        Log.d(TAG, "exitApp: socketService：：" + this.socketService);
        if (this.socketService != null) {
            this.socketService.clearReConnTimer();
            this.socketService.releaseSocket();
        }

        ServiceBinder.unbindSocketService();
        finish();
    }

    /**
     * Keys listed in AppApplication.eventKeys are consumed for both down and up. The toast is
     * shown only on ACTION_DOWN, so one press gives one toast.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // 检查按下的键是否在需要拦截的键列表中
        if (AppApplication.eventKeys.contains(keyCode)) {
            int action = event.getAction();
            if (KeyEvent.ACTION_DOWN == action) {
                ToastUtil.showCustomToast(this, getResourcesString(R.string.remote_control_tip));//暂不支持该功能
            }
            return true;
        }
        // 对于其他未被拦截的事件，正常调用父类的dispatchKeyEvent方法
        return super.dispatchKeyEvent(event);
    }

    /**
     * Lets the layout extend under the status bar. The insets listener then pads the root view by
     * the stable top inset so content starts below the bar.
     */
    private void fullScreen(int id) {
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // 根布局顶部留出状态栏高度
        decorView.setOnApplyWindowInsetsListener((view, insets) -> {
            int statusBarHeight = insets.getStableInsetTop();
            ViewGroup viewRoot = findViewById(id);
            viewRoot.setPadding(0, statusBarHeight, 0, 0);
            return insets;
        });
    }


    /**
     * Static, so it holds no reference to the activity. Every branch only logs Wi-Fi enable state,
     * connection state or scan-list changes.
     */
    public static class WifiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {//这个监听wifi的打开与关闭，与wifi的连接无关
                // A missing extra reads as 0, which is the value of
                // WifiManager.WIFI_STATE_DISABLING, so it is logged as that state.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLING:
                        Log.e("=====", "正在关闭");
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        Log.e("=====", "已经关闭");
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        Log.e("=====", "正在打开");
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        Log.e("=====", "已经打开");
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        Log.e("=====", "未知状态");
                        break;
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                Log.e("=====", "--NetworkInfo--" + networkInfo.toString());
                if (NetworkInfo.State.DISCONNECTED == networkInfo.getState()) {
                    Log.e("=====", "wifi没连接上");
                } else if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                    Log.e("=====", "wifi已连接");
                } else if (NetworkInfo.State.CONNECTING == networkInfo.getState()) {
                    Log.e("=====", "wifi正在连接");
                }
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                Log.e("=====", "wifi列表发生变化");
            }
        }
    }

    /**
     * Inner class, so it reads and changes this activity's fields. Screen-on reconnects only when
     * the last reported status was WIFI_CONNECTED or WIFI_CONNECTING. Screen-off releases the
     * socket.
     */
    class WakeAndLockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Log.d(TAG, "onReceive: wake" + thisStatus);
                if (WifiLoginActivity.this.thisStatus == ConnectAndBindStep.WIFI_CONNECTED || WifiLoginActivity.this.thisStatus == ConnectAndBindStep.WIFI_CONNECTING)
                    socketService.reConnSocket();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Besides releasing the socket, screen-off stops the bind-status poll. The
                // 20-second bindTimer keeps running, so a bind left waiting still ends in its
                // timeout dialog.
                Log.d(TAG, "onReceive: Lock");//当灭屏时，释放掉socket 服务
                if (socketService != null) {
                    socketService.clearReConnTimer();
                    socketService.releaseSocket();
                }
                // 灭屏时，停止定时查询绑定情况
                if (scanBindStatusTimer != null) {
                    scanBindStatusTimer.stopTimer();
                    scanBindStatusTimer = null;
                }
            }
        }
    }
}
