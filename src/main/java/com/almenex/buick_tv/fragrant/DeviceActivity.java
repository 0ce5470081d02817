/*
 * Runs the control page for a device with three consumable slots: it finds the device by mDNS,
 * starts SocketService with the resolved address, and receives connection states and frames
 * through dataEventCallback. changePageByConn routes each state to the dialogs and, for connected
 * frames, to syncAromatherapy, which builds or updates the shared Aromatherapy model and redraws
 * through changeStatusForNow. Taps, slider drags and duration choices change that model and send a
 * command built by controlDevToCmdString through the socket service; the device's next status
 * frame then confirms the change. Power-mode, system-state and screen broadcasts release or reopen
 * the socket and put the page back into its waiting look.
 */
package com.almenex.buick_tv.fragrant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.almenex.buick_tv.fragrant.bean.Aromatherapy;
import com.almenex.buick_tv.fragrant.bean.AromatherapyType;
import com.almenex.buick_tv.fragrant.bean.CustomAromatherapy;
import com.almenex.buick_tv.fragrant.bean.MdnsServiceParams;
import com.almenex.buick_tv.fragrant.bean.MessageEvent;
import com.almenex.buick_tv.fragrant.components.CustomDialog;
import com.almenex.buick_tv.fragrant.components.CustomDialogNoButton;
import com.almenex.buick_tv.fragrant.components.LoadingDialog;
import com.almenex.buick_tv.fragrant.components.VerticalSeekBar;
import com.almenex.buick_tv.fragrant.compont.RoundRadiusText;
import com.almenex.buick_tv.fragrant.util.CmdAnalysis;
import com.almenex.buick_tv.fragrant.util.CmdForDevice;
import com.almenex.buick_tv.fragrant.util.CommApi;
import com.almenex.buick_tv.fragrant.util.ConnectAndBindStep;
import com.almenex.buick_tv.fragrant.util.Constants;
import com.almenex.buick_tv.fragrant.util.DevUtil;
import com.almenex.buick_tv.fragrant.util.SpUtils;
import com.almenex.buick_tv.fragrant.util.TimerUtil;
import com.almenex.buick_tv.fragrant.util.ToastUtil;
import com.almenex.buick_tv.fragrant.wifi.ServiceBinder;
import com.almenex.buick_tv.fragrant.wifi.SocketService;
import com.almenex.buick_tv.fragrant.wifi.callback.EventCallback;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click, long-click, touch and seek-bar listener; cardDisable attaches and
 * removes these per control, so whether a control reacts depends on the last redraw, not only on
 * initView.
 */
public class DeviceActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    public static final String TAG = "DeviceActivity";
    /**
     * Used both to start discovery and to filter found services by exact string equality in
     * onServiceFound.
     */
    private static final String MDNS_SERVICE_TYPE = "_printer._tcp.";
    /**
     * Static receivers are created and registered in onCreate and unregistered in onDestroy, so
     * each page instance replaces the previous references.
     */
    private static PowerReceiver powerReceiver = null;
    private static SystemStateReceiver systemStateReceiver = null;
    private static WakeAndLockReceiver wakeAndLockReceiver;

    static final String ACTION_SYSTEM_STATE_CHANGED = "gm.intent.action.SYSTEM_STATE_CHANGED";
    static final String EXTRA_SYSTEM_STATE = "System_State";
    /**
     * Values of the int extra carried by the system-state and power-mode broadcasts; the receivers
     * act on ON (reconnect) and on SUSPEND_PREPARE or SUSPEND (release the socket).
     */
    static final int SHUTDOWN_PREPARE = 0;
    static final int SHUTDOWN = 1;
    static final int ON = 2;
    static final int SUSPEND_PREPARE = 3;
    static final int SUSPEND = 4;
    static final int INIT = -1;
    static final String ACTION_POWER_MODE_CHANGED = "gm.intent.action.POWER_MODE_CHANGED";
    static final String EXTRA_POWER_MODE = "power_mode";
    /**
     * 控件相关
     */
    private ConstraintLayout ll_seek_card;
    private LinearLayout ll_add;
    private LinearLayout ll_sub;
    private LinearLayout ll_animation;
    private LinearLayout ll_right_content;
    private RelativeLayout device_page_root;
    private RelativeLayout  rl_durationTime;
    private ImageView iv_durationTime;
    private TextView surplusA;
    private TextView surplusB;
    private TextView surplusC;
    private TextView typeTitle1;
    private TextView typeTitle2;
    private TextView typeTitle3;
    private RoundRadiusText img_card_1;
    private RoundRadiusText img_card_2;
    private RoundRadiusText img_card_3;
    private TextView tv_concentration;
    private LinearLayout linearLayout1;
    private LinearLayout linearLayout2;
    private LinearLayout linearLayout3;
    private LinearLayout linearLayout4;
    private LinearLayout ll_insufficient1;
    private LinearLayout ll_insufficient2;
    private LinearLayout ll_insufficient3;
    private VerticalSeekBar seek_concentration;
    /**
     * The six controls that disableAll and disableViews walk; cardDisable recognises each one by
     * view id, so a view added here also needs a branch there.
     */
    private List<View> allViews;
    /**
     * Created once in onCreate; stays on screen until the first redraw in changeStatusForNow or a
     * reset in pageDefaultStatus dismisses it.
     */
    LoadingDialog loading;
    ScrollView scrollView = null;
    TextView receiveDataTextView = null;
    /**
     * service相关
     */
    private SocketService socketService;
    /**
     * 提示 相关
     */
    private static CustomDialog reConnFailDialog;
    /**
     * Built by initDialog on every onCreate; static, so the newest page's dialogs replace the
     * older ones.
     */
    private static CustomDialogNoButton reConnDialog;
    private static CustomDialogNoButton loadingDialog;
    private static CustomDialog errorDialog;
    /**
     * Set when the user closes the fault dialog with its button; while true, further fault frames
     * do not reopen it, until a slot tap or a custom send sets it back to false.
     */
    private boolean showErrorDialog = false;

    /**
     * 其他相关
     */
    private final List<AromatherapyType> typeList = new ArrayList<>();
    /**
     * True while the user drags the slider, so incoming status frames do not move the thumb under
     * the finger.
     */
    private boolean sliderIsTouch = false;
    /**
     * Set by onClick when no slot was selected and a slot card is tapped; controlDevToCmdString
     * then sends the stored old concentration and duration and clears it.
     */
    private boolean isSwitchControl = false;
    /**
     * Set after the stored custom command is sent; the next "20" frame shows the custom_enable
     * toast and clears it, and while it is set a slot change does not show the working toast.
     */
    private boolean isSendCustom = false;
    /**
     * Order matches the two-character fields of a fault frame: field i/2 of the payload picks the
     * list with this name from ERROR_MAP.
     */
    private final List<String> errorListName = new ArrayList<>(Arrays.asList("errorList_v", "errorList_temp", "errorList_motor", "errorList_fan"));
    /**
     * Filled in initView; in each list, the position is the fault code and position 0 is the
     * no-fault entry.
     */
    private final Map<String, List<String>> ERROR_MAP = new HashMap<>();
    /**
     * Null until the first valid "12" frame; "20" frames, onClick and the slot checks all depend
     * on it being set.
     */
    private Aromatherapy aromatherapy;
    private boolean isBackPressedOnce = false; // 标志变量，用于标记返回键是否按下一次
    /**
     * Runs the two-second window in which a second back press exits.
     */
    static TimerUtil backTimer; // 用于处理返回键按下2秒内的逻辑

    /**
     * Pending while a slot tap waits for the device's "20" frame; that frame cancels it, otherwise
     * it fires after 300 ms and shows the controlling toast.
     */
    static TimerUtil btnClickTimer;

    /**
     * Five popup labels; their positions must match the switch in the item listener and
     * getDurationTimeIndex.
     */
    String[] listData;
    private ListView lv_popover_list;
    private PopupWindow settingPopupWindow;
    private NsdManager nsdManager;
    private NsdManager.DiscoveryListener discoveryListener;
    private WifiManager.MulticastLock multicastLock;
    private boolean mdnsOpenDiscover = false;
    private SpUtils spUtils;
    /**
     * Stored custom command string, loaded in onResume; onClick reads the slot index from
     * characters 10–11 and sends the string as it is.
     */
    private String customContent;
    /**
     * openFlag and closeFlag hold the running and standby toasts until the switch state actually
     * flips, so repeated frames with the same state stay silent.
     */
    private boolean openFlag = false;
    private boolean closeFlag = false;
    /**
     * Last selected slot seen while running; a frame with a different nonzero slot shows the
     * working toast again.
     */
    private int currentSelectId_old = 0;
    /**
     * Last status and data from the callback, stored before the UI work is posted so the broadcast
     * receivers can read the current state.
     */
    ConnectAndBindStep saveState;
    String saveData;
    boolean isReload = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, like the system-state and screen receivers.
        powerReceiver = new PowerReceiver();
        IntentFilter intentFilter  = new IntentFilter();
        intentFilter.addAction(DeviceActivity.ACTION_POWER_MODE_CHANGED);
        registerReceiver(powerReceiver, intentFilter);
        systemStateReceiver = new SystemStateReceiver();
        registerReceiver(systemStateReceiver, new IntentFilter(DeviceActivity.ACTION_SYSTEM_STATE_CHANGED));
        wakeAndLockReceiver = new WakeAndLockReceiver();
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(wakeAndLockReceiver, screenFilter);
        // Each entry of type_id is split at "-": the first part is parsed as the numeric type id
        // used as the map key and the second part is the name; an entry "7-Name" becomes key 7.
        // Text after a second dash is dropped.
        String[] typeIds = getResources().getStringArray(R.array.type_id);
        // Rebuilt on every onCreate; changeStatusForNow and checkIsEffectiveById2 treat any
        // reported type id missing from this map as unknown.
        AppApplication.types = new HashMap<>();
        for (int i = 0 ; i < typeIds.length; i++) {
            String[] data = typeIds[i].split("-");
            AromatherapyType aromatherapy = new AromatherapyType(i, Integer.parseInt(data[0]), data[1]);
            AppApplication.types.put(Integer.parseInt(data[0]), aromatherapy);
        }
        // Registered here and unregistered in onDestroy; onMessageEvent only logs what arrives.
        EventBus.getDefault().register(this);
        Log.d(TAG, "onCreate" + socketService);
        Log.d(TAG, "onCreate" + Constants.mdnsServiceParams);
        spUtils = SpUtils.getInstance();
        // The layout must be set before initView, because every findViewById there relies on it.
        setContentView(R.layout.activity_car_tablet);
        // Without known device parameters, mDNS discovery starts and the socket service is bound;
        // with parameters already set, only bindInit below attaches the callback.
        if(Constants.mdnsServiceParams == null){
            initInstance();
            ServiceBinder.bindSocketService(TAG, dataEventCallback);
        }
        initView();
        initDialog();
        ServiceBinder.bindInit(TAG, dataEventCallback);
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        });
        if (loading == null) {
            loading = new LoadingDialog(this,  getResourcesString(R.string.loading), R.style.mask_dialog);
            loading.setCancelable(false);
        }
        // The waiting background and loading dialog stay until the first frame is drawn or the
        // page is reset.
        showLoad();
        // Padding is applied later by the insets listener, not at this call.
        fullScreen(R.id.device_page_root);

    }

    @Override
    protected void onPause() {
        super.onPause();
        printLog("DeviceActivity   onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Until the service is bound and reports, there is no socket to check; discovery or the
        // bind then starts it.
        printLog("DeviceActivity  onResume checkHeatTimer()：：" + (socketService != null && socketService.checkHeatTimer()));
        if (socketService != null && !socketService.checkHeatTimer()) {
            printLog("DeviceActivity  onResume: 重连");
            socketService.reConnSocket();
        }
        // Preference key of the stored custom command; when nothing is stored, a default for slot
        // 1, concentration 100 and duration 10 is built and saved, so customContent is never empty
        // after onResume.
        String CUSTOM_KEY = "custom_params";
        Log.d(TAG, "onResume:onResumeonResumeonResume ");
        customContent = spUtils.getString(CUSTOM_KEY);
        if ("".equals(customContent)) {
            CustomAromatherapy customNew = new CustomAromatherapy(1, 100, 10);
            String saveCmd = controlDevToCmdString(customNew);
            spUtils.putString(CUSTOM_KEY, saveCmd);
            customContent = saveCmd;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Requires loading to exist, which onCreate makes before calling this.
     */
    private void showLoad() {
        device_page_root.setBackgroundResource(R.drawable.tb_back);
        if (!loading.isShowing()) {
            loading.show();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Shared reset used on connecting, disconnect, suspend and screen off: dims all three cards,
     * hides the low-stock tips, swaps to the plain background and dismisses the loading dialog;
     * the text is reset separately by the callers.
     */
    private void pageDefaultStatus () {
        img_card_1.setNormalColor(ContextCompat.getColor(this, R.color.dim024));
        img_card_2.setNormalColor(ContextCompat.getColor(this, R.color.dim024));
        img_card_3.setNormalColor(ContextCompat.getColor(this, R.color.dim024));
        toInsufficientStatus(ll_insufficient1, View.GONE);
        toInsufficientStatus(ll_insufficient2, View.GONE);
        toInsufficientStatus(ll_insufficient3, View.GONE);
        toInsufficientStatus(ll_animation, View.VISIBLE);
        toInsufficientStatus(ll_right_content, View.VISIBLE);
        device_page_root.setBackgroundResource(R.drawable.tb_back2);
        if (loading.isShowing()) {
            loading.dismiss();
        }

    }

    /**
     * Changes visibility only when it differs; also used for the animation and right-hand content
     * containers, not only the low-stock tips.
     */
    void toInsufficientStatus(LinearLayout currInsufficient, int visibility) {
        int currVisibility = currInsufficient.getVisibility();
        if (currVisibility != visibility) {
            currInsufficient.setVisibility(visibility);
        }
    }


    private void initView() {
        // Position in this array is the popup row; the item listener turns it into minutes, with
        // the last row meaning 255.
        listData = new String[]{getResourcesString(R.string.minute_10), getResourcesString(R.string.minute_20), getResourcesString(R.string.minute_30), getResourcesString(R.string.minute_60), getResourcesString(R.string.always_time)};
        // Codes that have a message: voltage 1–2 (3 is skipped in getCurrentErrorList),
        // temperature 1–3, motor 1–2, fan 1; a larger code falls past the end of its list and get
        // throws.
        List<String> errorList_v = new ArrayList<>(Arrays.asList("正常", getResourcesString(R.string.fault_content1), getResourcesString(R.string.fault_content1)));
        List<String> errorList_temp = new ArrayList<>(Arrays.asList("正常", getResourcesString(R.string.fault_content2), getResourcesString(R.string.fault_content2), getResourcesString(R.string.fault_content2)));
        List<String> errorList_motor = new ArrayList<>(Arrays.asList("正常", getResourcesString(R.string.fault_content3), getResourcesString(R.string.fault_content3)));
        List<String> errorList_fan = new ArrayList<>(Arrays.asList("正常", getResourcesString(R.string.fault_content4)));
        ERROR_MAP.put("errorList_v", errorList_v);
        ERROR_MAP.put("errorList_temp", errorList_temp);
        ERROR_MAP.put("errorList_motor", errorList_motor);
        ERROR_MAP.put("errorList_fan", errorList_fan);
        ll_animation = findViewById(R.id.ll_animation);
        ll_right_content = findViewById(R.id.ll_right_content);
        device_page_root = findViewById(R.id.device_page_root);
        rl_durationTime = findViewById(R.id.rl_durationTime);
        ImageView iv_instructions = findViewById(R.id.iv_instructions);
        img_card_1 = findViewById(R.id.img_card_1);
        img_card_2= findViewById(R.id.img_card_2);
        img_card_3= findViewById(R.id.img_card_3);
        tv_concentration= findViewById(R.id.tv_concentration);
        linearLayout1 = findViewById(R.id.linearLayout1);
        ImageView iv_back = findViewById(R.id.iv_back);
        linearLayout2= findViewById(R.id.linearLayout2);
        linearLayout3 = findViewById(R.id.linearLayout3);
        linearLayout4 = findViewById(R.id.linearLayout4);
        ll_insufficient1 = findViewById(R.id.ll_insufficient1);
        ll_insufficient2 = findViewById(R.id.ll_insufficient2);
        ll_insufficient3 = findViewById(R.id.ll_insufficient3);
        seek_concentration = findViewById(R.id.seek_concentration);
        iv_durationTime = findViewById(R.id.iv_durationTime);
        ll_seek_card = findViewById(R.id.ll_seek_card);
        typeTitle1= findViewById(R.id.tb_textA1);
        surplusA= findViewById(R.id.tb_textA2);
        typeTitle2= findViewById(R.id.tb_textB1);
        surplusB= findViewById(R.id.tb_textB2);
        typeTitle3= findViewById(R.id.tb_textC1);
        surplusC= findViewById(R.id.tb_textC2);
        ll_add = findViewById(R.id.ll_add);
        ll_sub = findViewById(R.id.ll_sub);
        iv_instructions.setOnClickListener(this);
        ll_add.setOnClickListener(this);
        ll_sub.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        linearLayout1.setOnClickListener(this);
        linearLayout2.setOnClickListener(this);
        linearLayout3.setOnClickListener(this);
        linearLayout4.setOnClickListener(this);
        iv_durationTime.setOnClickListener(this);
        linearLayout4.setOnLongClickListener(this);
        seek_concentration.setOnSeekBarChangeListener(this);
        // Order here does not matter; cardDisable dispatches each view by id.
        allViews = new ArrayList<>(Arrays.asList(linearLayout1, linearLayout2, linearLayout3, linearLayout4, ll_seek_card, iv_durationTime));
        // This removes the custom card's, the plus and minus buttons', the slider's and the
        // duration icon's listeners set just above; only the three slot cards, back and
        // instructions keep working until the first frame enables the rest.
        disableAll();

        // 创建 PopupWindow 的布局
        View settingPopoverView = LayoutInflater.from(this).inflate(R.layout.popover_list_view, null, false);
        // 获取设备的分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 创建并配置 PopupWindow
        settingPopupWindow = new PopupWindow(settingPopoverView, 600, ViewGroup.LayoutParams.WRAP_CONTENT, true);


        lv_popover_list = settingPopoverView.findViewById(R.id.lv_popover_list);
        lv_popover_list.setAdapter(new MyAdapter());
        lv_popover_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Runs only after the duration icon has been enabled by a redraw, which needs a model, so
        // aromatherapy is set here. Example: row 3 gives 60, the model takes 60 and the full
        // command is sent at once.
        lv_popover_list.setOnItemClickListener((adapterView, view, position, id) -> {
            //改变默认选中状态
            lv_popover_list.setItemChecked(position, true);
            int currentSelected = 10;
            switch (position) {
                case 0 :
                    currentSelected = 10;
                    break;
                case 1 :
                    currentSelected = 20;
                    break;
                case 2 :
                    currentSelected = 30;
                    break;
                case 3 :
                    currentSelected = 60;
                    break;
                case 4 :
                    currentSelected = 255;
                    break;
            }
            aromatherapy.setDurationTime(currentSelected);
            String cmd = controlDevToCmdString(aromatherapy);
            socketService.sendData(cmd);
        });

        // 配置 PopupWindow 的显示效果
        settingPopupWindow.setClippingEnabled(false); // 设置不可裁剪
        // No work is done on dismiss; the checked row is refreshed by the next redraw instead.
        settingPopupWindow.setOverlapAnchor(true); // 设置可遮挡
        settingPopupWindow.setOnDismissListener(() -> {
        });

        // These focus listeners only pass text to printLog.
        iv_back.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                printLog("iv_back 焦点变化："  + hasFocus);
                printLog("hasFocus："  + device_page_root.hasFocus());
            }
        });

        linearLayout2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                printLog("linearLayout2 焦点变化："  + hasFocus);
                printLog("hasFocus："  + device_page_root.hasFocus());
            }
        });

        linearLayout1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                printLog("linearLayout1 焦点变化："  + hasFocus);
                printLog("hasFocus："  + device_page_root.hasFocus());
            }
        });
    }

    /**
     * The list is the full set to dim: every view in allViews not named in it is re-enabled, so
     * callers must pass all views that should stay off.
     */
    void disableViews(List<View> views) {
       allViews.forEach(itemView -> cardDisable(itemView, views.contains(itemView)));
    }

    void disableAll() {
        allViews.forEach(itemView -> cardDisable(itemView, true));
    }

    /**
     * Returning false lets the SeekBar handle the touch as usual after performClick.
     */
    View.OnTouchListener seek_enable = (View view, MotionEvent motionEvent) -> {
        view.performClick();
        return false;
    };

    /**
     * Returning true consumes every touch, so a disabled slider cannot be dragged.
     */
    View.OnTouchListener seek_disable = (View view, MotionEvent motionEvent) -> {
        view.performClick();
        return true;
    };

    /**
     * Consumes touches on the plus and minus buttons while the concentration card is disabled.
     */
    View.OnTouchListener add_sub_disable = (View view, MotionEvent motionEvent) -> {
        view.performClick();
        return true;
    };

    /**
     * Calls backPressed once per gesture, on ACTION_UP, and consumes all events.
     */
    View.OnTouchListener back_touch = (View view, MotionEvent motionEvent) -> {
        Log.d(TAG, "view motionEvent: " + motionEvent.getAction());
        view.performClick();
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            backPressed();
        }
        return true;
    };

    /**
     * The three slot cards are only dimmed and keep their click listener, so a tap still reaches
     * onClick, where checkIsEffectiveById2 rejects an empty slot with a toast. The custom card,
     * concentration controls and duration icon also lose or regain their listeners.
     */
    void cardDisable(View view, boolean disable) {
        int viewId = view.getId();
        if (viewId == R.id.linearLayout1) {
            if (disable) {
                linearLayout1.setAlpha(0.6f);
            } else {
                linearLayout1.setAlpha(1);
            }
        } else if (viewId == R.id.linearLayout2) {
            if (disable) {
                linearLayout2.setAlpha(0.6f);
            } else {
                linearLayout2.setAlpha(1);
            }
        } else if (viewId == R.id.linearLayout3) {
            if (disable) {
                linearLayout3.setAlpha(0.6f);
            } else {
                linearLayout3.setAlpha(1);
            }
        } else if (viewId == R.id.linearLayout4) {
            if (disable) {
                linearLayout4.setAlpha(0.6f);
                linearLayout4.setOnClickListener(null);
                linearLayout4.setOnLongClickListener(null);

            } else {
                linearLayout4.setAlpha(1);
                linearLayout4.setOnClickListener(this);
                linearLayout4.setOnLongClickListener(this);
            }
        } else if (viewId == R.id.ll_seek_card) {
            if (disable) {
                tv_concentration.setAlpha(1f);
                ll_seek_card.setAlpha(0.6f);
                ll_add.setOnClickListener(null);
                ll_add.setOnTouchListener(add_sub_disable);
                ll_sub.setOnClickListener(null);
                ll_sub.setOnTouchListener(add_sub_disable);
                // Removing the change listener also means later setProgress calls in
                // changeStatusForNow do not run onProgressChanged while the card is disabled.
                seek_concentration.setOnSeekBarChangeListener(null);
                seek_concentration.setOnTouchListener(seek_disable);
            } else {
                tv_concentration.setAlpha(1);
                ll_seek_card.setAlpha(1);
                ll_add.setOnClickListener(this);
                ll_add.setOnTouchListener(this);
                ll_sub.setOnClickListener(this);
                ll_sub.setOnTouchListener(this);
                seek_concentration.setOnSeekBarChangeListener(this);
                seek_concentration.setOnTouchListener(seek_enable);
            }
        } else if (viewId == R.id.iv_durationTime) {
            if (disable) {
                rl_durationTime.setAlpha(0.6f);
                iv_durationTime.setOnClickListener(null);
                // An open duration popup is closed so a choice cannot be sent while the device is
                // off.
                if (settingPopupWindow != null && settingPopupWindow.isShowing()) {
                    settingPopupWindow.dismiss();
                }
            } else {
                rl_durationTime.setAlpha(1);
                iv_durationTime.setOnClickListener(this);
            }
        }
    }

    /**
     * The switch runs on the UI thread because callbacks may come from the service's threads;
     * states not listed here change only saveState and saveData.
     */
    private void changePageByConn (ConnectAndBindStep status, String data) {
        saveState = status;
        saveData = data;
        runOnUiThread(() -> {
            switch (status) {
                case SOCKET_CONNECTED:
                    socketService = ServiceBinder.getInstance();
                    break;
                case WIFI_CONNECTING:
                    // While connecting, the fault and failure dialogs give way to the connecting
                    // dialog, and the page is reset with "--" texts and all controls dimmed.
                    if (errorDialog.isShowing()) {
                        errorDialog.dismiss();
                    }
                    if (!reConnDialog.isShowing()) {
                        reConnDialog.show();
                    }
                    if (reConnFailDialog.isShowing()) {
                        reConnFailDialog.dismiss();
                    }
                    pageDefaultStatus();
                    changeTextToDefault(typeTitle1, surplusA);
                    changeTextToDefault(typeTitle2, surplusB);
                    changeTextToDefault(typeTitle3, surplusC);
                    disableAll();
                    break;
                case DISCONNECT:
                    Log.d(TAG, "changePageByConn: SOCKET 连接超时了");
                    if (reConnDialog.isShowing()) {
                        reConnDialog.dismiss();
                    }
                    // A timeout replaces the connecting dialog with the failure dialog, whose
                    // buttons reconnect, exit or open help.
                    reConnFailDialog.show();
                    pageDefaultStatus();
                    changeTextToDefault(typeTitle1, surplusA);
                    changeTextToDefault(typeTitle2, surplusB);
                    changeTextToDefault(typeTitle3, surplusC);
                    disableAll();
                    break;
                case WIFI_CONNECTED:
                    try {
                        // The first connected report ends discovery and frees the multicast lock;
                        // the flag stops later reports from repeating it, and the catch frees the
                        // lock if stopping fails.
                        if (mdnsOpenDiscover) {
                            nsdManager.stopServiceDiscovery(discoveryListener);
                            if (multicastLock.isHeld()) {
                                Log.d(TAG, "锁释放: ");
                                multicastLock.release();
                            }
                            Log.d(TAG, "WIFI_CONNECTED  关闭mdns扫描" );
                            mdnsOpenDiscover = false;
                        }
                    } catch (Exception e) {
                        // Discovery had not started or had already stopped: the lock goes anyway.
                        if (multicastLock.isHeld()) multicastLock.release();
                        mdnsOpenDiscover = false;
                    }
                    if (data != null) {
                        // Frames of four characters or fewer are ignored; characters 4–5 carry the
                        // frame type, and only frames that CmdAnalysis.checkCmd accepts are passed
                        // on with its returned payload.
                        if (data.length() > 4) {
                            String devData = CmdAnalysis.checkCmd(data);
                            if (devData != null) {
                                //数据校验成功
                                Log.d(TAG, "changePageByConn: 数据校验成功" + devData);
                                syncAromatherapy(data.substring(4, 6), devData);
                            }
                        }
                    }
                    break;

            }

        });
    }

    /**
     * type is the two-character frame code and devData the payload returned by
     * CmdAnalysis.checkCmd; codes other than the four handled here are ignored.
     */
    private void syncAromatherapy(String type, String devData) {
        switch (type) {
            case "11":
                //盒子上报绑定结果
                String androidId = devData.substring(0, 12);
                if (!androidId.equals(DevUtil.getDeviceId(this))) {
                    return;
                }
                String bindRes = devData.substring(12, 14);
                if ("00".equals(bindRes) || "22".equals(bindRes)) {
                    toBindPage();
                }
                break;
            case "12":
                // A full status payload must be exactly 32 characters; it is read as sixteen
                // values indexed 0–15, and any other length is dropped before parsing.
                if (devData.length() != 32) {
                    Log.d(TAG, "syncAromatherapy: 数据长度不对");
                    return;
                }
                int[] byteArray = CommApi.cmdToByteArray(devData);

                // Values 0–1, 2–3 and 4–5 each combine into one slot type id; the names come from
                // CommApi.getTypeObjById.
                int typeId1 = CommApi.twoByteHexToDec(byteArray[0], byteArray[1]);
                int typeId2 = CommApi.twoByteHexToDec(byteArray[2], byteArray[3]);
                int typeId3 = CommApi.twoByteHexToDec(byteArray[4], byteArray[5]);

                AromatherapyType typeObj1 = CommApi.getTypeObjById(typeId1);
                AromatherapyType typeObj2 = CommApi.getTypeObjById(typeId2);
                AromatherapyType typeObj3 = CommApi.getTypeObjById(typeId3);

                // Constructor order: value 9 first, then the three type ids and names, then values
                // 6–8, then values 10–15.
                aromatherapy = new Aromatherapy(
                        byteArray[9],
                        typeId1,
                        typeId2,
                        typeId3,
                        typeObj1.getTypeName(),
                        typeObj2.getTypeName(),
                        typeObj3.getTypeName(),
                        byteArray[6],
                        byteArray[7],
                        byteArray[8],
                        byteArray[10],
                        byteArray[11],
                        byteArray[12],
                        byteArray[13],
                        byteArray[14],
                        byteArray[15]
                );

                // A full status means the link works, so both connection dialogs are closed before
                // the redraw.
                if (reConnDialog.isShowing()) {
                    reConnDialog.dismiss();
                }
                if (reConnFailDialog.isShowing()) {
                    reConnFailDialog.dismiss();
                }
                changeStatusForNow(aromatherapy, "12");
                break;
            case "20" :
                //盒子上报开关、浓度、香气等信息
                if (btnClickTimer != null) {
                    btnClickTimer.stopTimer();
                    btnClickTimer = null;
                }
                // Partial frames are dropped until a "12" frame has built the model whose slot
                // data they update.
                if (aromatherapy == null) {
                    return;
                }
                Log.d(TAG, "syncAromatherapy: 模拟上报:" + devData);

                int[] bytes = CommApi.cmdToByteArray(devData);

                // Values 0–3 are switch state, selected slot, concentration and duration.
                aromatherapy.setSwitchStatus(bytes[0]);
                aromatherapy.setCurrentSelectId(bytes[1]);
                aromatherapy.setConcentration(bytes[2]);
                aromatherapy.setDurationTime(bytes[3]);
                // While the device is off, its concentration and duration are kept as the old
                // values, which the next switch-on tap restores through isSwitchControl.
                if (aromatherapy.getSwitchStatus() == 0) {
                    aromatherapy.setConcentration_old(bytes[2]);
                    aromatherapy.setDurationTime_old(bytes[3]);
                }

                changeStatusForNow(aromatherapy, "20");

                break;
            case "13" :
                //盒子上报故障
                if (errorDialog != null && !errorDialog.isShowing() && devData.length() == 8 && !showErrorDialog) {
                    Log.d(TAG, "故障状态: " + "devData:" + devData);
                    List<String> currentErrorList = getCurrentErrorList(devData);
                    initErrorDialog(currentErrorList);


                }
                break;
        }
    }

    /**
     * Reads the payload two characters at a time as decimal codes; each nonzero code adds its
     * message, with voltage code 3 skipped. Example: "01000201" gives voltage 1, temperature 0
     * (skipped), motor 2 and fan 1, so three messages in field order. A field with a non-digit
     * makes parseInt throw.
     */
    List<String> getCurrentErrorList(String cmdData) {
        List<String> errorList = new ArrayList<>();
        int length = cmdData.length();
        for (int i = 0; i < length; i = i + 2) {
            int errorIndex = Integer.parseInt(cmdData.substring(i, i + 2));
            if (i == 0 && errorIndex == 3) {
                //电压状态值为3时不作为故障
            } else {
                if (errorIndex > 0) {
                    String errorStr = ERROR_MAP.get(errorListName.get(i/2)).get(errorIndex);
                    // Empty messages are left out so initErrorDialog does not join blanks.
                    if (errorStr.length() > 0) {
                        errorList.add(errorStr);
                    }
                }
            }
        }
        return errorList;
    }

    /**
     * Redraws the whole page from the model: toasts, slider, duration row, enabled controls, slot
     * cards, background and the typeList handed to the modify page.
     */
    private void changeStatusForNow (Aromatherapy aromatherapy, String type) {
        int currentSelectId = aromatherapy.getCurrentSelectId();
        // Toast rule, example: an off frame arms openFlag; the next running frame on slot 2 shows
        // working and records slot 2; a running frame on slot 3 shows it again; another frame on
        // slot 2 while running shows nothing.
        if (aromatherapy.getSwitchStatus() == 1) {
            closeFlag = true;
            if (currentSelectId_old != 0 && currentSelectId_old != currentSelectId && !isSendCustom) {
                openFlag = true;
            }
            if (openFlag) {
                ToastUtil.showCustomToast(this, getResourcesString(R.string.working));
                openFlag = false;
            }
            currentSelectId_old = currentSelectId;
        } else {
            openFlag = true;
            if (closeFlag) {
                ToastUtil.showCustomToast(this, getResourcesString(R.string.standby));
                closeFlag = false;
            }
        }
        // Only a "20" frame confirms a custom send; a "12" frame leaves isSendCustom set.
        if (isSendCustom && type.equals("20")) {
            ToastUtil.showCustomToast(this, getResourcesString(R.string.custom_enable));
            isSendCustom = false;
        }
        int surplus_a_type = aromatherapy.getSurplus_A_Type();
        int surplus_b_type = aromatherapy.getSurplus_B_Type();
        int surplus_c_type = aromatherapy.getSurplus_C_Type();
        int surplus_a = aromatherapy.getSurplus_A();
        int surplus_b = aromatherapy.getSurplus_B();
        int surplus_c = aromatherapy.getSurplus_C();
        if (!sliderIsTouch) {
            // Running shows the reported concentration; off shows the saved old concentration, or
            // 100 when none is saved, so an off device with old value 0 shows 100%.
            int val = aromatherapy.getSwitchStatus() == 1 ?
                    aromatherapy.getConcentration() : aromatherapy.getConcentration_old() == 0 ?
                    100 : aromatherapy.getConcentration_old();
            seek_concentration.setProgress(val);
            tv_concentration.setText(val + "%");
        }
        // Returns -1 when the duration matches none of the five choices.
        int durationTimeIndex = getDurationTimeIndex();
        lv_popover_list.setItemChecked(durationTimeIndex, true);
        List<View> viewsToDisable = new ArrayList<>();
        int disableTotal = 0;
        // A slot counts as unusable when its type is 0, its surplus is 0 or its type id is missing
        // from AppApplication.types.
        if (surplus_a_type == 0 || surplus_a == 0 || !AppApplication.types.containsKey(surplus_a_type)) {
            disableTotal ++;
            viewsToDisable.add(linearLayout1);
        }

        if (surplus_b_type == 0 || surplus_b == 0 || !AppApplication.types.containsKey(surplus_b_type)) {
            disableTotal ++;
            viewsToDisable.add(linearLayout2);
        }

        if (surplus_c_type == 0 || surplus_c == 0 || !AppApplication.types.containsKey(surplus_c_type)) {
            disableTotal ++;
            viewsToDisable.add(linearLayout3);
        }

        // With all three slots unusable every control is dimmed, custom card included; otherwise
        // an off device only dims the concentration card and duration icon on top of the unusable
        // slots.
        if (disableTotal == 3) {
            viewsToDisable = new ArrayList<>(Arrays.asList(linearLayout1, linearLayout2, linearLayout3, linearLayout4, ll_seek_card, iv_durationTime));
        } else if (aromatherapy.getSwitchStatus() == 0) {
            viewsToDisable.add(ll_seek_card);
            viewsToDisable.add(iv_durationTime);
        }

        disableViews(viewsToDisable);
        // These carry the slot position and raw type id; their display names are set below once
        // the titles are known.
        AromatherapyType aromatherapyType1 = new AromatherapyType(1, aromatherapy.getSurplus_A_Type());
        AromatherapyType aromatherapyType2 = new AromatherapyType(2, aromatherapy.getSurplus_B_Type());
        AromatherapyType aromatherapyType3 = new AromatherapyType(3, aromatherapy.getSurplus_C_Type());

        String typeName1, typeName2, typeName3;
        // For a slot with no or unknown type the local selected id is cleared, so the card is not
        // highlighted and changeRunningBg falls back to the plain background; -1 tells
        // changeTextColorBySurplus to keep the "--" value.
        if (surplus_a_type == 0 || !AppApplication.types.containsKey(surplus_a_type)) {
            if (currentSelectId == 1) {
                currentSelectId = 0;
            }
            changeTextToDefault(surplusA);
            typeName1 = surplus_a_type == 0 ? getResourcesString(R.string.no_consumables) : getResourcesString(R.string.unknown_type);
            changeTextColorBySurplus(currentSelectId, 1,  img_card_1, ll_insufficient1, surplusA, -1, typeTitle1, typeName1);
        } else {
            // A known type with zero surplus keeps the type but titles the card as used up.
            if (surplus_a == 0) {
                typeName1 = getResourcesString(R.string.consumables_done);
            } else {
                typeName1 = aromatherapy.getSurplus_A_Name();
            }
            changeTextColorBySurplus(currentSelectId, 1,  img_card_1, ll_insufficient1, surplusA, surplus_a, typeTitle1, typeName1);
        }
        if (surplus_b_type == 0 || !AppApplication.types.containsKey(surplus_b_type)) {
            if (currentSelectId == 2) {
                currentSelectId = 0;
            }
            changeTextToDefault(surplusB);
            typeName2 = surplus_b_type == 0 ? getResourcesString(R.string.no_consumables) : getResourcesString(R.string.unknown_type);
            changeTextColorBySurplus(currentSelectId, 2,  img_card_2, ll_insufficient2, surplusB,  -1, typeTitle2, typeName2);
        } else {
            if (surplus_b == 0) {
                typeName2 = getResourcesString(R.string.consumables_done);
            } else {
                typeName2 = aromatherapy.getSurplus_B_Name();
            }
            changeTextColorBySurplus(currentSelectId, 2,  img_card_2, ll_insufficient2, surplusB,  surplus_b, typeTitle2, typeName2);
        }
        if (surplus_c_type == 0 || !AppApplication.types.containsKey(surplus_c_type)) {
            if (currentSelectId == 3) {
                currentSelectId = 0;
            }
            changeTextToDefault(surplusC);
            typeName3 = surplus_c_type == 0 ? getResourcesString(R.string.no_consumables) : getResourcesString(R.string.unknown_type);
            changeTextColorBySurplus(currentSelectId, 3,  img_card_3, ll_insufficient3, surplusC, -1, typeTitle3, typeName3);
        } else {
            if (surplus_c == 0) {
                typeName3 = getResourcesString(R.string.consumables_done);
            } else {
                typeName3 = aromatherapy.getSurplus_C_Name();
            }
            changeTextColorBySurplus(currentSelectId, 3,  img_card_3, ll_insufficient3, surplusC, surplus_c, typeTitle3, typeName3);
        }
        changeRunningBg(currentSelectId, surplus_a_type, surplus_b_type, surplus_c_type);
        ll_animation.setVisibility(View.VISIBLE);
        ll_right_content.setVisibility(View.VISIBLE);
        // The loading dialog closes 200 ms after the first redraw, posted back to the UI thread.
        if (loading.isShowing()) {
            new TimerUtil(() -> {
                runOnUiThread(() -> {
                    loading.dismiss();
                });
            }).startTimer(200);
        }
        // Each entry is named as the numbered supplies text, a dash, then the card title chosen
        // above.
        aromatherapyType1.setTypeName(MessageFormat.format(getResourcesString(R.string.supplies), 1) + "-" + typeName1);
        aromatherapyType2.setTypeName(MessageFormat.format(getResourcesString(R.string.supplies), 2) + "-" + typeName2);
        aromatherapyType3.setTypeName(MessageFormat.format(getResourcesString(R.string.supplies), 3) + "-" + typeName3);

        // typeList is emptied and refilled with three entries on each redraw, so the modify page
        // always receives the latest slots.
        if (typeList.size() > 0) {
            typeList.clear();
        }
        typeList.add(aromatherapyType1);
        typeList.add(aromatherapyType2);
        typeList.add(aromatherapyType3);
    }

    String getResourcesString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * The shown number is value minus 10, so a reported 60 shows 50; value -1 skips the number.
     * Above 20 (or -1) the low-stock tip is hidden; 0 shows the tip on a dimmed card; 1–20 shows
     * the tip and still highlights a selected card, with the value in text3.
     */
    private void changeTextColorBySurplus(int currentSelectId, int thisID, RoundRadiusText cardView, LinearLayout tipView, TextView valView, int value, TextView typeTitleView, String name) {
        if (value >= 0) {
            valView.setText(MessageFormat.format(getResourcesString(R.string.fragrant_surplus), value - 10));
        }
        if (currentSelectId == thisID) {
            typeTitleView.setTextColor(ContextCompat.getColor(this, R.color.seek_on_bg));
        } else {
            typeTitleView.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        if (value == -1 || value > 20) {
            if (currentSelectId == thisID) {
                cardView.setNormalColor(ContextCompat.getColor(this, R.color.white04));
                valView.setTextColor(ContextCompat.getColor(this, R.color.seek_on_bg));
            } else {
                cardView.setNormalColor(ContextCompat.getColor(this, R.color.dim024));
                valView.setTextColor(ContextCompat.getColor(this, R.color.white));
            }
            toInsufficientStatus(tipView, View.GONE);
        } else {
            if (value == 0) {
                cardView.setNormalColor(ContextCompat.getColor(this, R.color.dim024));
                toInsufficientStatus(tipView, View.VISIBLE);
            } else {
                if (currentSelectId == thisID) {
                    cardView.setNormalColor(ContextCompat.getColor(this, R.color.white04));
                } else {
                    cardView.setNormalColor(ContextCompat.getColor(this, R.color.dim024));
                }
                toInsufficientStatus(tipView, View.VISIBLE);
            }
            valView.setTextColor(ContextCompat.getColor(this, R.color.text3));
        }
        typeTitleView.setText(name);
    }

    private void changeTextToDefault (TextView surplusView) {
        surplusView.setText("--");
        surplusView.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * Picks the type id of the selected slot (0 when none) and maps six known ids to their running
     * backgrounds; any other id keeps tb_back2.
     */
    private void changeRunningBg(int currentSelectId, int aId, int bId, int cId) {
        int resId = R.drawable.tb_back2;
        int surplusTypeId = 0;
        switch (currentSelectId) {
            case 1 :
                surplusTypeId = aId;
                break;
            case 2 :
                surplusTypeId = bId;
                break;
            case 3 :
                surplusTypeId = cId;
                break;
        }
        switch (surplusTypeId) {
            case 101 :
                resId = R.drawable.running_bg1;
                break;
            case 102 :
                resId = R.drawable.running_bg2;
                break;
            case 103 :
                resId = R.drawable.running_bg3;
                break;
            case 201 :
                resId = R.drawable.running_bg4;
                break;
            case 202 :
                resId = R.drawable.running_bg5;
                break;
            case 203:
                resId = R.drawable.running_bg6;
                break;
        }
        device_page_root.setBackgroundResource(resId);
    }

    private void changeTextToDefault (TextView typeView, TextView surplusView) {
        typeView.setText("--");
        typeView.setTextColor(ContextCompat.getColor(this, R.color.white));
        surplusView.setText("--");
        surplusView.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * Only the custom card reacts; returning true consumes the press so the normal click does not
     * also fire.
     */
    @Override
    public boolean onLongClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.linearLayout4) {
            if (!("".equals(customContent))) {
                toModifyPage();
            }
        }
        return true;
    }

    /**
     * typeList is passed as a Serializable extra and must hold the three entries built by the last
     * redraw.
     */
    private void toModifyPage() {
        Intent intent = new Intent().setClass(DeviceActivity.this, ModifyPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("typeList",  (Serializable) typeList);
        startActivity(intent);
    }

    /**
     * Clears the task and finishes this page, so back does not return here after a failed bind.
     */
    private void toBindPage() {
        Intent intent = new Intent().setClass(DeviceActivity.this, WifiLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("bindStatus", "false");
        this.startActivity(intent);
        finish();
    }
    /**
     * Back is handled before the model check, so it works before any status frame arrives.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            backPressed();
            return;
        }

        if (aromatherapy == null) {
            return;
        }
        Log.d(TAG, "onClick: 首页点击" + aromatherapy.getCurrentSelectId());
        isSendCustom = false;
        isSwitchControl = false;
        // Tapping a slot card while nothing is selected sets isSwitchControl, so the switch-on
        // command uses the old concentration and duration.
        int currentSelectId = aromatherapy.getCurrentSelectId();
        if (currentSelectId == 0) {
            if (viewId == R.id.linearLayout1 || viewId == R.id.linearLayout2 || viewId == R.id.linearLayout3) {
                isSwitchControl = true;
            }
        }
        boolean isError;

        if (viewId == R.id.iv_instructions) {
            toInstructionsPage();
            return;
        } else if (viewId == R.id.linearLayout1) {
            // Tapping the selected slot turns the device off with slot 0; tapping another slot
            // selects it and turns it on. Example: slot 1 running, tap card 2: slot 2, switch 1.
            isError = checkIsEffectiveById(1);
            if (isError) {
                return;
            }
            if (currentSelectId == 1) {
                aromatherapy.setCurrentSelectId(0);
                aromatherapy.setSwitchStatus(0);
            } else {
                aromatherapy.setCurrentSelectId(1);
                aromatherapy.setSwitchStatus(1);
            }
        } else if (viewId == R.id.linearLayout2) {
            isError =checkIsEffectiveById(2);
            if (isError) {
                return;
            }
            if (currentSelectId == 2) {
                aromatherapy.setCurrentSelectId(0);
                aromatherapy.setSwitchStatus(0);
            } else {
                aromatherapy.setCurrentSelectId(2);
                aromatherapy.setSwitchStatus(1);
            }
        } else if (viewId == R.id.linearLayout3) {
            isError = checkIsEffectiveById(3);
            if (isError) {
                return;
            }
            if (currentSelectId == 3) {
                aromatherapy.setCurrentSelectId(0);
                aromatherapy.setSwitchStatus(0);
            } else {
                aromatherapy.setCurrentSelectId(3);
                aromatherapy.setSwitchStatus(1);
            }
        } else if (viewId == R.id.linearLayout4) {
            //进入自定义选择
            if ("".equals(customContent)) {
                toModifyPage();
            } else {
                // Characters 10–11 of the stored command give the slot to check; the string is
                // sent as stored, and isSendCustom makes the next "20" frame show the custom
                // toast.
                int surplusTypeIndex = Integer.parseInt(customContent.substring(10, 12));
                boolean isError2 = checkIsEffectiveById2(surplusTypeIndex);
                if (isError2) {
                    return;
                }
                socketService.sendData(customContent);
                isSendCustom = true;
                showErrorDialog = false;

            }
            // The custom branch returns so the generic command below is not also sent.
            return;
        } else if (viewId == R.id.iv_durationTime) {
            // The popup opens shifted 110 dp left and 95 dp up from the icon, aligned to its end.
            settingPopupWindow.showAsDropDown(iv_durationTime, DevUtil.dpToPx(this, -110), DevUtil.dpToPx(this, -95), Gravity.END);
            return;
        } else if (viewId == R.id.ll_add) {
            // SeekBar.setProgress clamps to the bar's range, so reading getProgress back gives the
            // value actually sent.
            seek_concentration.setProgress(seek_concentration.getProgress() + 1);
            aromatherapy.setConcentration(seek_concentration.getProgress());
        } else if (viewId == R.id.ll_sub) {
            seek_concentration.setProgress(seek_concentration.getProgress() - 1);
            aromatherapy.setConcentration(seek_concentration.getProgress());
        }

        // Reached only for slot toggles and the plus and minus buttons; the model was already
        // changed locally and the next "20" frame overwrites it with the device's state.
        String cmd = controlDevToCmdString(aromatherapy);
        socketService.sendData(cmd);

        // Slot taps start one 300 ms controlling timer if none is pending and the fault dialog was
        // not just closed; the flag is then reset so new faults can show again.
        if (viewId == R.id.linearLayout1 || viewId == R.id.linearLayout2 || viewId == R.id.linearLayout3) {
            if (btnClickTimer == null && !showErrorDialog) {
                btnClickTimer = new TimerUtil(() -> {
                    // Read once: a report on the UI thread may clear the field meanwhile.
                    TimerUtil timer = btnClickTimer;
                    if (timer != null) {
                        runOnUiThread(()-> {
                            ToastUtil.showCustomToast(this, getResourcesString(R.string.controlling));
                        });
                        timer.stopTimer();
                        btnClickTimer = null;
                    }
                });
                btnClickTimer.startTimer(300);
            }
            showErrorDialog = false;
        }
    }

    /**
     * Command layout: type "00", then switch "00" or "01", selected slot, concentration and
     * duration each through CommApi.decToHexPadStart0, then this unit's device id.
     */
    private  String controlDevToCmdString (Aromatherapy aromatherapy) {
        String switchCmd= "00";
        CmdForDevice cmdForDevice = new CmdForDevice().addCmdType("00");
        boolean isToOpen = aromatherapy.getSwitchStatus() == 1;
                if (isToOpen) {
            switchCmd = "01";
        }
        int currentSelectId = aromatherapy.getCurrentSelectId();
        int concentration = aromatherapy.getConcentration();
        int durationTime = aromatherapy.getDurationTime();
        int concentration_old;
        int durationTime_old;
        // On a switch-on tap the stored old values replace the current ones, 0 becoming 100 for
        // concentration and 10 for duration; example: old 0 and 30 send 100 and 30. The model
        // itself keeps its values.
        if (isSwitchControl) {
            concentration_old = aromatherapy.getConcentration_old();
            durationTime_old = aromatherapy.getDurationTime_old();
            concentration = concentration_old == 0 ? 100 : concentration_old;
            durationTime = durationTime_old == 0 ? 10 : durationTime_old;
        }
        // Cleared after one use so later commands send the current values.
        if (isSwitchControl) {
            isSwitchControl = false;
        }
        cmdForDevice.addParams(switchCmd);
        cmdForDevice.addParams(CommApi.decToHexPadStart0(currentSelectId));
        cmdForDevice.addParams(CommApi.decToHexPadStart0(concentration));
        cmdForDevice.addParams(CommApi.decToHexPadStart0(durationTime));
        cmdForDevice.addParams(DevUtil.getDeviceId(this));

        String builder = cmdForDevice.builder();
        Log.d(TAG, "controlDevToCmdString: " +builder);
        return builder;

    }

    /**
     * Same layout as the command above, but the switch is always "01" and no old values are used.
     */
    private  String controlDevToCmdString (CustomAromatherapy aromatherapy) {
        CmdForDevice cmdForDevice = new CmdForDevice().addCmdType("00");
        String switchCmd = "01";
        int currentSelectId = aromatherapy.getCurrentSelectId();
        int concentration = aromatherapy.getConcentration();
        int durationTime = aromatherapy.getDurationTime();
        cmdForDevice.addParams(switchCmd);
        cmdForDevice.addParams(CommApi.decToHexPadStart0(currentSelectId));
        cmdForDevice.addParams(CommApi.decToHexPadStart0(concentration));
        cmdForDevice.addParams(CommApi.decToHexPadStart0(durationTime));
        cmdForDevice.addParams(DevUtil.getDeviceId(this));
        return cmdForDevice.builder();
    }

    private boolean checkIsEffectiveById(int id) {
        return checkIsEffectiveById2(id);
    }

    /**
     * Returns true, after a toast, for the first failed check: no type, unknown type, then zero
     * surplus. An id outside 1–3 leaves type 0 and gets the no-type toast. Needs aromatherapy to
     * be set.
     */
    private boolean checkIsEffectiveById2(int id) {
        int surplusType = 0;
        int surplus = 0;
        boolean isError = false;
        switch (id) {
            case 1:
                surplusType = aromatherapy.getSurplus_A_Type();
                surplus = aromatherapy.getSurplus_A();
                break;
            case 2:
                surplusType = aromatherapy.getSurplus_B_Type();
                surplus = aromatherapy.getSurplus_B();
                break;
            case 3:
                surplusType = aromatherapy.getSurplus_C_Type();
                surplus = aromatherapy.getSurplus_C();
                break;
        }
        if (surplusType == 0) {
            isError = true;
            ToastUtil.showCustomToast(this, MessageFormat.format(getResourcesString(R.string.supplies), id) + ":" + getResourcesString(R.string.supplies_toast2));
        } else {
            if (!AppApplication.types.containsKey(surplusType)) {
                isError = true;
                ToastUtil.showCustomToast(this, MessageFormat.format(getResourcesString(R.string.supplies), id) + ":" + getResourcesString(R.string.supplies_toast3));
            } else {
                if (surplus == 0) {
                    isError = true;
                    ToastUtil.showCustomToast(this, MessageFormat.format(getResourcesString(R.string.supplies), id) + ":" + getResourcesString(R.string.supplies_toast1));
                }
            }
        }

        return isError;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged: 配置改变");
        super.onConfigurationChanged(newConfig);
    }

    private void setLanguage(boolean isChinese) {
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        res.updateConfiguration(conf, dm);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "  onSaveInstanceState: 状态");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, "onRestoreInstanceState: 状态");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
        backPressed();
    }

    /**
     * First press shows the exit hint and starts a two-second timer that clears the flag; a second
     * press inside that window stops the timer and exits.
     */
    void backPressed() {
        if (!isBackPressedOnce) {
            isBackPressedOnce = true;
            ToastUtil.showCustomToast(this, getResourcesString(R.string.exit_app_toast));
            backTimer = new TimerUtil(() -> isBackPressedOnce = false);
            backTimer.startTimer(2000);
        } else {
            backTimer.stopTimer();
            exitApp();
        }
    }

    /**
     * The reconnect timer is cleared before the socket is released so it cannot open the
     * connection again.
     */
    void exitApp() {
        Log.d(TAG, "exitApp: socketService：：" + socketService);
        if (socketService != null) {
            socketService.clearReConnTimer();
            socketService.releaseSocket();
        }
        ServiceBinder.unbindSocketService();
        finish();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The static dialogs are dismissed in a posted task after the activity is destroyed.
        runOnUiThread(()-> {
            if (errorDialog.isShowing()) {
                errorDialog.dismiss();
            }
            if (reConnDialog.isShowing()) {
                reConnDialog.dismiss();
            }
            if (reConnFailDialog.isShowing()) {
                reConnFailDialog.dismiss();
            }
        });
        unregisterReceiver(powerReceiver);
        unregisterReceiver(systemStateReceiver);
        unregisterReceiver(wakeAndLockReceiver);
        // Discovery that no connected report has stopped ends with the page.
        if (mdnsOpenDiscover) {
            try {
                nsdManager.stopServiceDiscovery(discoveryListener);
            } catch (Exception e) {
            }
            if (multicastLock.isHeld()) multicastLock.release();
            mdnsOpenDiscover = false;
        }
    }

    /**
     * Inverse of the popup mapping: 10, 20, 30, 60 and 255 minutes give rows 0–4, anything else
     * gives -1.
     */
    int getDurationTimeIndex () {
        int defaultIndex = -1;
        int durationTime = aromatherapy.getDurationTime();
        switch (durationTime) {
            case 10 :
                defaultIndex = 0;
                break;
            case 20 :
                defaultIndex = 1;
                break;
            case 30 :
                defaultIndex = 2;
                break;
            case 60 :
                defaultIndex = 3;
                break;
            case 255 :
                defaultIndex = 4;
                break;
        }
        return defaultIndex;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the label is clamped to 10–100; example: progress 5 shows "10%" and 120 shows
        // "100%".
        int val = progress > 100 ? 100 : progress < 10 ? 10 : progress;
        tv_concentration.setText(val + "%");
        Log.d(TAG, "Speed :onProgressChanged" + progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        sliderIsTouch = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d(TAG, "Speed :onStopTrackingTouch" + seekBar.getProgress());
        // The drag result is written to the model and sent once, when the finger lifts, not on
        // every step.
        aromatherapy.setConcentration(seekBar.getProgress());
        String cmd = controlDevToCmdString(aromatherapy);
        socketService.sendData(cmd);
        sliderIsTouch = false;
    }

    void initDialog () {
        //故障弹窗
        errorDialog = new CustomDialog(this,  R.layout.dialog_custom);
        errorDialog.setMsgTitle(getResourcesString(R.string.fault_message));
        errorDialog.setCenterBtnShowNum(1);
        errorDialog.setCenterBtnContent(getResourcesString(R.string.got_it),  getColor(R.color.white), R.drawable.button_border);
        // Closing the fault dialog sets showErrorDialog so the same fault reports do not reopen it
        // at once.
        errorDialog.setCenterListener(v -> {
            showErrorDialog = true;
            errorDialog.dismiss();
        });

        reConnFailDialog = new CustomDialog(this,  R.layout.dialog_custom);
        reConnFailDialog.setMsgTitle(getResourcesString(R.string.conn_fail2));
        reConnFailDialog.setMsgContent(getResourcesString(R.string.conn_fail_hint2));
        reConnFailDialog.setLeftBtnContent(getResourcesString(R.string.reconnect).toUpperCase(), getColor(R.color.text6), R.drawable.button_border);
        reConnFailDialog.setRightBtnContent(getResourcesString(R.string.exit), getColor(R.color.text_unselected), R.drawable.button_border_unselected);
        reConnFailDialog.setCenterBtnShowNum(3);
        reConnFailDialog.setCenterBtnContent(getResourcesString(R.string.help), getColor(R.color.white),  R.drawable.button_border);
        reConnFailDialog.setCenterListener(v -> {
            toInstructionsPage();
        });
        // Reconnect asks the service to reopen the socket and shows the connecting dialog until a
        // new state arrives.
        reConnFailDialog.setLeftBtnListener(v -> {
            socketService.reConnSocket();
            reConnDialog.show();
            reConnFailDialog.dismiss();
        });
        reConnFailDialog.setRightBtnListener(v -> {
           reConnFailDialog.dismiss();
           exitApp();
        });
        printLog("reConnDialog" + reConnDialog);
        reConnDialog = new CustomDialogNoButton(this,  R.layout.dialog_no_btn);
        reConnDialog.setMsgContent(getResourcesString(R.string.connecting) + "...", Gravity.LEFT);
        loadingDialog = new CustomDialogNoButton(this, R.layout.dialog_no_btn);
        loadingDialog.setMsgContent(getResourcesString(R.string.loading), Gravity.LEFT);
    }

    /**
     * 初始化设备故障弹窗
     */
    void initErrorDialog(List<String> errList) {
        // Messages are joined with "、", then a full stop, a line break, the closing text and the
        // fixed number string are appended.
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < errList.size(); i++) {
            str.append(errList.get(i));
            if (i != errList.size() - 1) {
                str.append("、");
            }
        }
        str.append(getResourcesString(R.string.full_stop));
        str.append("\n");
        str.append(getResourcesString(R.string.fault_end));
        str.append("4001234567");

        // An empty list shows nothing, for example a payload whose only nonzero field is voltage
        // code 3.
        if (!isFinishing() && errList.size() > 0) {
            errorDialog.setMsgContent(str.toString());
            errorDialog.show();
        }
    }

    private void toInstructionsPage() {
        Intent intent = new Intent().setClass(this, Instructions.class);
        startActivity(intent);
    }

    /**
     * Returning false lets the plus and minus buttons still receive their clicks.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * The listener must exist before discoverServices uses it, and the multicast lock is held so
     * the Wi-Fi interface passes mDNS multicast replies to the app.
     */
    private void initInstance () {
        nsdManager = (NsdManager) getSystemService(Context.NSD_SERVICE);
        registerMdnsListener();
        mdnsOpenDiscover = true;
        //初始化锁
        multicastLock = DevUtil.getMulticastLock(this);
        //获取锁
        if (!multicastLock.isHeld()) {
            Log.d(TAG, "initInstance: 获取锁");
            multicastLock.acquire();
        }
        nsdManager.discoverServices(MDNS_SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
    }

    /**
     * Only builds the listener; initInstance passes it to discoverServices.
     */
    private void registerMdnsListener() {
        Log.d(TAG, "注册mdns监听 registerMdnsListener" );
        discoveryListener = new NsdManager.DiscoveryListener(){
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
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
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                Log.d(TAG, "发现新服务: " + serviceInfo);
                // Each found service of the exact type is resolved, and each successful resolve
                // starts SocketService again with the address.
                if (serviceInfo.getServiceType().equals(MDNS_SERVICE_TYPE)) {
                    Log.d("mDNS", "HTTP service found: " + serviceInfo.getServiceName());
                    nsdManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
                        @Override
                        public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                            Log.d(TAG, "解析服务信息失败: " + serviceInfo);
                        }
                        @Override
                        public void onServiceResolved(NsdServiceInfo resolvedServiceInfo) {
                            Log.d(TAG, "解析服务信息成功: " + resolvedServiceInfo);
                            String ip = resolvedServiceInfo.getHost().getHostAddress();
                            int port = resolvedServiceInfo.getPort();
                            Log.d(TAG, "onServiceResolved mdnsServiceParams: " + Constants.mdnsServiceParams);
                            // Shared parameters are replaced only when the IP or port differs from
                            // those stored, keeping the object when the same device is found
                            // again.
                            if (Constants.mdnsServiceParams == null || !Constants.mdnsServiceParams.getIp().equals(ip) || !Constants.mdnsServiceParams.getPort().equals(String.valueOf(port))) {
                                Constants.mdnsServiceParams = new MdnsServiceParams(ip, String.valueOf(port), DevUtil.getDeviceId(DeviceActivity.this));
                            }
                            Intent intent = new Intent(getApplicationContext(), SocketService.class);
                            // 传递参数作为 Intent 的额外数据
                            intent.putExtra("ip", Constants.mdnsServiceParams.getIp());
                            intent.putExtra("port", Constants.mdnsServiceParams.getPort());
                            intent.putExtra("devId", Constants.mdnsServiceParams.getDevId());
                            startService(intent);
                        }
                    });
                }
            }
            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
                Log.d(TAG, "onServiceLost服务丢失" + serviceInfo);
            }
        };

    }

    /**
     * Frames arriving while the page finishes are dropped, so the UI is not updated after it
     * closes.
     */
    private EventCallback dataEventCallback = (status, data) -> {
        Log.d(TAG, "DevicePage 设备上报监听: status：" + status + ",   data" + data);
        if (isFinishing()) {
            return;
        }
        changePageByConn(status, data);

    };

    /**
     * Runs on an EventBus background thread and only logs the status and message.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(MessageEvent messageEvent) {
        ConnectAndBindStep status = messageEvent.getStatus();
        Log.d(TAG, "onMessageEvent 事件处理: " +  status + "======" + messageEvent.getMessage());
    }

    /**
     * The loading dialog is dismissed when the page is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (loading.isShowing()) {
            loading.dismiss();
        }
    }
    void printLog(String msg) { runOnUiThread(()-> {
        }); }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Listed keys are consumed on both down and up; the hint toast shows only on down, so once
        // per press.
        if (AppApplication.eventKeys.contains(keyCode)) {
            int action = event.getAction();
            if (action == KeyEvent.ACTION_DOWN) {
                ToastUtil.showCustomToast(this, getResourcesString(R.string.remote_control_tip));
            }

            // 不交给系统继续处理
            return true;
        }

        return super.dispatchKeyEvent(event);
    }



    /**
     * Lets content draw under the status bar, then pads the root's top by the stable status bar
     * inset each time insets are applied.
     */
    private void fullScreen(int rootId) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().getDecorView().setOnApplyWindowInsetsListener((view, windowInsets) -> {
            //获取状态栏的高度
            int statusBarHeight = windowInsets.getStableInsetTop();

            ViewGroup rootView = findViewById(rootId); //获取到当视图中的根ViewGroup布局对象
            //将状态栏高度设置为padding值
            rootView.setPadding(0, statusBarHeight, 0, 0);
            return windowInsets;
        });
    }

    /**
     * Rows come from listData; list_item must contain a TextView with id android.R.id.text1, and
     * recycled views are reused.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listData.length;
        }

        @Override
        public String getItem(int position) {
            return listData[position];
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item, parent, false);
            }

            TextView textView = convertView.findViewById(android.R.id.text1);
            textView.setText(getItem(position));

            return convertView;
        }
    }

    /**
     * ON reconnects; SUSPEND_PREPARE clears the reconnect timer, releases the socket and, when the
     * last state was connected or timed out, resets the page to the connecting look.
     */
    class PowerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            printLog("电源管理 action：" + action);
           boolean hasPower = intent.hasExtra(DeviceActivity.EXTRA_POWER_MODE);
            if (hasPower) {
                int powerCode = intent.getIntExtra(DeviceActivity.EXTRA_POWER_MODE, -100);
                printLog("电源管理 powerCode：" + powerCode);
                if (powerCode == DeviceActivity.ON && socketService != null) {
                    socketService.reConnSocket();
                }
                if (powerCode == DeviceActivity.SUSPEND_PREPARE) {
                    if (socketService != null) {
                        socketService.clearReConnTimer();
                        socketService.releaseSocket();
                    }

                    printLog("电源管理:  isFinishing():" + isFinishing());
                    if (isFinishing()) {
                        return;
                    }
                    if (saveState == ConnectAndBindStep.WIFI_CONNECTED || saveState == ConnectAndBindStep.DISCONNECT) {

                        DeviceActivity.this.printLog("DeviceActivity 电源管理 powerCode " + " SHUTDOWN_PREPARE");
                        runOnUiThread(()-> {
                            if (errorDialog.isShowing()) {
                                errorDialog.dismiss();
                            }
                            if (!reConnDialog.isShowing()) {
                                reConnDialog.show();
                            }
                            if (reConnFailDialog.isShowing()) {
                                reConnFailDialog.dismiss();
                            }
                            pageDefaultStatus();
                            changeTextToDefault(typeTitle1, surplusA);
                            changeTextToDefault(typeTitle2, surplusB);
                            changeTextToDefault(typeTitle3, surplusC);
                            disableAll();
                        });
                    }
                }
            }
        }
    }

    /**
     * Screen on reconnects unless the last state was a timeout, which is left to the failure
     * dialog's reconnect button; screen off releases the socket and resets the page only if it was
     * connected.
     */
    class WakeAndLockReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Log.d(TAG, "onReceive: wake：" + saveState);
                printLog("onReceive: wake：" + saveState);
               if (saveState != ConnectAndBindStep.DISCONNECT && socketService != null) {
                    socketService.reConnSocket();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Log.d(TAG, "onReceive: Lock：" + saveState);
                printLog("onReceive: Lock：" + saveState);
                if (socketService != null) {
                    socketService.clearReConnTimer();
                    socketService.releaseSocket();
                }

                printLog("onReceive: Lock  isFinishing():" + isFinishing());
                if (isFinishing()) {
                    return;
                }

                if (saveState == ConnectAndBindStep.WIFI_CONNECTED) {
                    DeviceActivity.this.runOnUiThread(()-> {
                        if (errorDialog.isShowing()) {
                            errorDialog.dismiss();
                        }
                        if (!reConnDialog.isShowing()) {
                            reConnDialog.show();
                        }
                        if (reConnFailDialog.isShowing()) {
                            reConnFailDialog.dismiss();
                        }
                        pageDefaultStatus();
                        changeTextToDefault(typeTitle1, surplusA);
                        changeTextToDefault(typeTitle2, surplusB);
                        changeTextToDefault(typeTitle3, surplusC);
                        disableAll();
                    });
                }
            }

        }
    }
    /**
     * Same handling as PowerReceiver, but both SUSPEND_PREPARE and SUSPEND release the socket and
     * reset the page.
     */
    class SystemStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            printLog("系统状态广播 action：" + action);
            boolean hasState = intent.hasExtra(DeviceActivity.EXTRA_SYSTEM_STATE);
            if (hasState) {
                int stateCode = intent.getIntExtra(DeviceActivity.EXTRA_SYSTEM_STATE, -100);
                DeviceActivity.this.printLog("系统状态广播 stateCode：" + stateCode);
                if (stateCode == DeviceActivity.ON && socketService != null) {
                    socketService.reConnSocket();
                }
                if (stateCode == DeviceActivity.SUSPEND || stateCode == DeviceActivity.SUSPEND_PREPARE) {
                    if (socketService != null) {
                        socketService.clearReConnTimer();
                        socketService.releaseSocket();
                    }

                    printLog("系统状态广播:  isFinishing():" + isFinishing());
                    if (isFinishing()) {
                        return;
                    }
                    if (saveState == ConnectAndBindStep.WIFI_CONNECTED || saveState == ConnectAndBindStep.DISCONNECT) {

                        DeviceActivity.this.printLog("DeviceActivity 系统状态广播 " + " SHUTDOWN_PREPARE");
                        runOnUiThread(()-> {
                            if (errorDialog.isShowing()) {
                                errorDialog.dismiss();
                            }
                            if (!reConnDialog.isShowing()) {
                                reConnDialog.show();
                            }
                            if (reConnFailDialog.isShowing()) {
                                reConnFailDialog.dismiss();
                            }
                            pageDefaultStatus();
                            changeTextToDefault(typeTitle1, surplusA);
                            changeTextToDefault(typeTitle2, surplusB);
                            changeTextToDefault(typeTitle3, surplusC);
                            disableAll();
                        });
                    }
                }
            }
        }
    }
}
