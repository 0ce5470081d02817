/*
 * Lets the user edit one saved setting made of a slot choice (1 to 3), a concentration from a seek
 * bar with plus and minus buttons, and a duration from five radio buttons. onCreate registers a
 * socket event callback, reads the previously saved command string and restores the three values
 * from it before building the views. Every change is written into customNew and saved straight
 * away as a command string under CUSTOM_KEY. Device reports that arrive on the callback are
 * checked, and their slot data relabels the three slot buttons with consumable status.
 */
package com.almenex.buick_tv.fragrant;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.almenex.buick_tv.fragrant.bean.Aromatherapy;
import com.almenex.buick_tv.fragrant.bean.AromatherapyType;
import com.almenex.buick_tv.fragrant.bean.CustomAromatherapy;
import com.almenex.buick_tv.fragrant.components.radioButton.CustomRadioButton;
import com.almenex.buick_tv.fragrant.components.radioButton.CustomRadioButtonGroup;
import com.almenex.buick_tv.fragrant.util.CmdAnalysis;
import com.almenex.buick_tv.fragrant.util.CmdForDevice;
import com.almenex.buick_tv.fragrant.util.CommApi;
import com.almenex.buick_tv.fragrant.util.ConnectAndBindStep;
import com.almenex.buick_tv.fragrant.util.DevUtil;
import com.almenex.buick_tv.fragrant.util.SpUtils;
import com.almenex.buick_tv.fragrant.util.ToastUtil;
import com.almenex.buick_tv.fragrant.wifi.ServiceBinder;
import com.almenex.buick_tv.fragrant.wifi.SocketService;
import com.almenex.buick_tv.fragrant.wifi.callback.EventCallback;

import java.text.MessageFormat;
import java.util.List;

public class ModifyPageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Written nowhere in this class; it is only logged in onBackPressed.
     */
    boolean callbackSetSuccess = false;

    private static final String TAG = "ModifyPageActivity";
    /**
     * Preference key shared by the read in onCreate and the write in save().
     */
    private final String CUSTOM_KEY = "custom_params";

    /**
     * Defaults used when nothing is saved: slot 1, concentration 10, duration 10; initView
     * overwrites them from the stored string.
     */
    private int currentSelectId = 1;
    private int concentration = 10;
    private int durationTime = 10;

    /**
     * Working copy of the edited setting; every listener updates it and then calls save(), so the
     * stored string always reflects its latest state.
     */
    private CustomAromatherapy customNew;
    private String customContent;
    private SpUtils spUtils;
    private List<AromatherapyType> typeList;

    private ImageView iv_back;
    private LinearLayout ll_add;
    private TextView tv_concentration;
    private LinearLayout ll_sub;
    private AppCompatSeekBar seek_slider;
    private CustomRadioButtonGroup typeRadioGroup;
    CustomRadioButton cb1, cb2, cb3;
    private CustomRadioButtonGroup durationRadioGroup;
    CustomRadioButton cb_time1, cb_time2, cb_time3, cb_time4,cb_time5;

    // 网络数据监听
    private final EventCallback dataEventCallback = (status, data) -> {
        Log.d(TAG, "ModifyPageActivity 设备上报监听: status：" + status + ",   data" + data);
        if (status == ConnectAndBindStep.SOCKET_CONNECTED) {
            // 连接成功，拿到service
            socketService = ServiceBinder.getInstance();
        }
        if (!isFinishing()) {
            changePageByConn(status, data);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout exists; the callback only touches views through
        // runOnUiThread, which queues behind onCreate.
        ServiceBinder.bindInit(TAG, dataEventCallback);
        setContentView(R.layout.modify_page_acitivity);

        customContent = SpUtils.getInstance().getString(CUSTOM_KEY);
        // Precondition: the extra must hold at least three entries, since initView reads indices
        // 0, 1 and 2 unconditionally.
        typeList = (List<AromatherapyType>) getIntent().getSerializableExtra("typeList");
        initView();
        fullScreen(R.id.modify_page_root);
    }

    private void initView() {
        ll_add = findViewById(R.id.ll_add);
        tv_concentration = findViewById(R.id.tv_concentration);
        ll_sub = findViewById(R.id.ll_sub);
        ll_add.setOnClickListener(this);
        ll_sub.setOnClickListener(this);
        iv_back = findViewById(R.id.iv_back);
        seek_slider = findViewById(R.id.seek_slider);

        // An empty stored string keeps the field defaults; otherwise the three two-character hex
        // fields at offsets 10, 12 and 14 are read back in the same order controlDevToCmdString
        // writes slot, concentration and duration.
        if ("".equals(customContent)) {
            Log.d(TAG, "initView: 没有查到自定义！");
        } else {
            Log.d(TAG, "initView: customContent：" + customContent);
            currentSelectId = CommApi.hexToDec(customContent.substring(10, 12));
            concentration = CommApi.hexToDec(customContent.substring(12, 14));
            durationTime = CommApi.hexToDec(customContent.substring(14, 16));
        }

        // Set before the change listener is attached, so restoring the saved value does not
        // trigger a save; customNew must also exist before the listener, which dereferences it.
        seek_slider.setProgress(concentration);
        tv_concentration.setText(MessageFormat.format(getResourcesString(R.string.concentration3), concentration));
        customNew = new CustomAromatherapy(currentSelectId, concentration, durationTime);

        iv_back.setOnClickListener(this);
        spUtils = SpUtils.getInstance();
        seek_slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("Speed :onProgressChanged", progress + "");
                tv_concentration.setText(MessageFormat.format(getResourcesString(R.string.concentration3), progress));
                customNew.setConcentration(progress);
                save();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d("Speed :onStopTrackingTouch", seekBar.getProgress() + "");
                Log.d(TAG, "修改浓度");
            }
        });


        cb1 = findViewById(R.id.cb_choice1);
        cb2 = findViewById(R.id.cb_choice2);
        cb3 = findViewById(R.id.cb_choice3);
        typeRadioGroup = findViewById(R.id.rg_type);
        typeRadioGroup.setSingleChoose(true);
        // The checkedId passed in is ignored by typeSelect, which reads the buttons' checked state
        // instead.
        typeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> typeSelect(checkedId));

        // These names are shown until a device report arrives; changeStatusForNow then replaces
        // all three labels.
        String typeName1 = typeList.get(0).getTypeName();
        String typeName2 = typeList.get(1).getTypeName();
        String typeName3 = typeList.get(2).getTypeName();
        cb1.setText(typeName1);
        cb2.setText(typeName2);
        cb3.setText(typeName3);


        cb_time1 = findViewById(R.id.cb_time1);
        cb_time2 = findViewById(R.id.cb_time2);
        cb_time3 = findViewById(R.id.cb_time3);
        cb_time4 = findViewById(R.id.cb_time4);
        cb_time5 = findViewById(R.id.cb_time5);
        durationRadioGroup = findViewById(R.id.rg_duration_time);
        durationRadioGroup.setSingleChoose(true);
        durationRadioGroup.setOnCheckedChangeListener((group, checkedId) -> timeSelect(checkedId));
        // Called after both group listeners are attached, with the values restored from storage.
        setRadioDefault(currentSelectId, durationTime);

    }

    /**
     * Maps stored values to buttons; any value outside the cases keeps the first button. For
     * example, slot 2 and duration 30 select cb2 and cb_time3, while a duration of 45 falls back
     * to cb_time1.
     */
    void setRadioDefault(int currentSelectId, int durationTime) {
        Log.d(TAG, "setRadioDefault:currentSelectId： " + currentSelectId);
        Log.d(TAG, "setRadioDefault:durationTime： " + durationTime);
        CustomRadioButton cb = cb1;
        CustomRadioButton cbTime = cb_time1;
        switch (currentSelectId) {
            case 1:
                cb = cb1;
                break;
            case 2:
                cb = cb2;
                break;
            case 3:
                cb = cb3;
                break;
        }
        switch (durationTime) {
            case 10:
                cbTime = cb_time1;
                break;
            case 20:
                cbTime = cb_time2;
                break;
            case 30:
                cbTime = cb_time3;
                break;
            case 60:
                cbTime = cb_time4;
                break;
            case 255:
                cbTime = cb_time5;
                break;
        }
        typeRadioGroup.setDefaultChoose(cb);
        durationRadioGroup.setDefaultChoose(cbTime);
    }

    void save() {
        // The whole command string, including the device id, is stored, not just the three values.
        String saveCmd = controlDevToCmdString(customNew);
        spUtils.putString(CUSTOM_KEY, saveCmd);
    }

    /**
     * The first checked button wins; if none is checked the slot stays 1. Unlike timeSelect, this
     * also updates the activity field.
     */
    private void typeSelect(int pos) {
        Log.d(TAG, "typeSelect: pos::" + pos);
        Log.d(TAG, "typeSelect: cb1::" + cb1.isChecked());
        Log.d(TAG, "typeSelect: cb2::" + cb2.isChecked());
        Log.d(TAG, "typeSelect: cb3::" + cb3.isChecked());
        int currentSelectId = 1;
        if (cb1.isChecked()) {
            currentSelectId = 1;
        } else if (cb2.isChecked()) {
            currentSelectId = 2;
        } else if (cb3.isChecked()) {
            currentSelectId = 3;
        }

        this.currentSelectId = currentSelectId;
        customNew.setCurrentSelectId(currentSelectId);
        save();
    }

    private void timeSelect(int pos) {
        Log.d(TAG, "timeSelect: pos::" + pos);
        Log.d(TAG, "timeSelect: cb_time1::" + cb_time1.isChecked());
        Log.d(TAG, "timeSelect: cb_time2::" + cb_time2.isChecked());
        Log.d(TAG, "timeSelect: cb_time3::" + cb_time3.isChecked());
        Log.d(TAG, "timeSelect: cb_time4::" + cb_time4.isChecked());
        Log.d(TAG, "timeSelect: cb_time5::" + cb_time5.isChecked());
        // Buttons map in order to 10, 20, 30, 60 and 255, matching the cases in setRadioDefault;
        // with none checked the value is 10.
        int durationTime = 10;
        if (cb_time1.isChecked()) {
            durationTime = 10;
        } else if (cb_time2.isChecked()) {
            durationTime = 20;
        } else if (cb_time3.isChecked()) {
            durationTime = 30;
        } else if (cb_time4.isChecked()) {
            durationTime = 60;
        } else if (cb_time5.isChecked()) {
            durationTime = 255;
        }
        customNew.setDurationTime(durationTime);
        save();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.ll_add) {
            // No bounds check is needed here because SeekBar clamps the value; the change listener
            // then updates the label and saves.
            seek_slider.setProgress(seek_slider.getProgress() + 1);
        } else if (viewId == R.id.ll_sub) {
            seek_slider.setProgress(seek_slider.getProgress() - 1);
        }
    }

    /**
     * 设备执行命令
     * 成分 ai_ingredient
     * 浓度 ai_concentration
     * 工作时间 ai_duration_time
     *
     * @return 命令字符串
     */
    private String controlDevToCmdString(CustomAromatherapy aromatherapy) {
        // Command type "00" followed by flag "01", then slot, concentration and duration each
        // padded to one hex byte, and finally the device id; initView depends on this field order
        // when parsing the saved string.
        CmdForDevice cmdForDevice = new CmdForDevice().addCmdType("00");

        String flag = "01";
        int ai_ingredient = aromatherapy.getCurrentSelectId();
        int ai_concentration = aromatherapy.getConcentration();
        int ai_duration_time = aromatherapy.getDurationTime();

        cmdForDevice.addParams(flag);
        cmdForDevice.addParams(CommApi.decToHexPadStart0(ai_ingredient));           // 成分（十六进制）	1byte
        cmdForDevice.addParams(CommApi.decToHexPadStart0(ai_concentration));          //浓度（%）（十六进制）	1byte
        cmdForDevice.addParams(CommApi.decToHexPadStart0(ai_duration_time));          //工作时间（分钟）（十六进制）	1byte
        cmdForDevice.addParams(DevUtil.getDeviceId(this));
        return cmdForDevice.builder();
    }

    /**
     * 根据 连接状态修改文本
     */
    private void changePageByConn(ConnectAndBindStep status, String data) {
        // Posted to the main thread because the callback may fire on another thread and the
        // branches below touch views.
        runOnUiThread(() -> {
            // 根据状态修改页面提示
            switch (status) {
                case WIFI_CONNECTED:
                    // Only frames longer than four characters are checked; characters 4 and 5 of
                    // the raw frame select the command type, and checkCmd's non-null result is
                    // passed on as the payload.
                    if (data != null && data.length() > 4) {
                        String checkOk = CmdAnalysis.checkCmd(data);
                        if (checkOk != null) {
                            Log.d(TAG, "changePageByConn: 数据校验成功" + checkOk);
                            syncAromatherapy(data.substring(4, 6), checkOk);
                        }
                    }
                    break;
                case SOCKET_CONNECTED:
                    // 连接成功，拿到service
                    socketService = ServiceBinder.getInstance();
                    break;
                default:
                    break;
            }
        });

    }

    private SocketService socketService;
    private Aromatherapy aromatherapy;

    /**
     * Only type "12" is handled; "20" and every other type are ignored.
     */
    private void syncAromatherapy(String cmdType, String checkOkCmdData) {
        switch (cmdType) {
            case "12":
                // The payload must be exactly 32 characters; the array read below is indexed from
                // 0 to 15.
                if (checkOkCmdData.length() != 32) {
                    Log.d(TAG, "syncAromatherapy: 数据长度不对");
                    return;
                }

                int[] aromatherapyArr = CommApi.cmdToByteArray(checkOkCmdData);
                // Each slot's type id is built from a pair of array entries: 0 and 1 for slot A, 2
                // and 3 for B, 4 and 5 for C.
                int surplus_A_Type = CommApi.twoByteHexToDec(aromatherapyArr[0], aromatherapyArr[1]);
                int surplus_B_Type = CommApi.twoByteHexToDec(aromatherapyArr[2], aromatherapyArr[3]);
                int surplus_C_Type = CommApi.twoByteHexToDec(aromatherapyArr[4], aromatherapyArr[5]);
                AromatherapyType aTypeObjById = CommApi.getTypeObjById(surplus_A_Type);
                AromatherapyType bTypeObjById = CommApi.getTypeObjById(surplus_B_Type);
                AromatherapyType cTypeObjById = CommApi.getTypeObjById(surplus_C_Type);
                // Entries 6, 7 and 8 and entries 9 through 15 are passed through unchanged to the
                // constructor, alongside the three type ids and their looked-up names.
                aromatherapy = new Aromatherapy(
                        aromatherapyArr[9],
                        surplus_A_Type,
                        surplus_B_Type,
                        surplus_C_Type,
                        aTypeObjById.getTypeName(),
                        bTypeObjById.getTypeName(),
                        cTypeObjById.getTypeName(),
                        aromatherapyArr[6],
                        aromatherapyArr[7],
                        aromatherapyArr[8],
                        aromatherapyArr[10],
                        aromatherapyArr[11],
                        aromatherapyArr[12],
                        aromatherapyArr[13],
                        aromatherapyArr[14],
                        aromatherapyArr[15]
                );

                // The parsed object is kept in a field, but only the labels use it here.
                changeStatusForNow(aromatherapy);
                break;
            case "20":
            default:
                break;
        }
    }

    /**
     * Each slot is labelled by the first rule that matches: type 0 gives no_consumables; a type
     * missing from AppApplication.types gives unknown_type; a remaining amount of 0 gives
     * consumables_done; otherwise the type name is shown.
     */
    private void changeStatusForNow(Aromatherapy aromatherapy) {
        String aName;
        String bName;
        String cName;
        int surplus_a_type = aromatherapy.getSurplus_A_Type();
        int surplus_b_type = aromatherapy.getSurplus_B_Type();
        int surplus_c_type = aromatherapy.getSurplus_C_Type();

        if (surplus_a_type == 0) {
            aName = getResourcesString(R.string.no_consumables);
        } else if (!AppApplication.types.containsKey(surplus_a_type)) {
            aName = getResourcesString(R.string.unknown_type);
        } else {
            int surplus_a = aromatherapy.getSurplus_A();
            if (surplus_a == 0) {
                aName = getResourcesString(R.string.consumables_done);
            } else {
                aName = aromatherapy.getSurplus_A_Name();
            }
        }
        if (surplus_b_type == 0) {
            bName = getResourcesString(R.string.no_consumables);
        } else if (!AppApplication.types.containsKey(surplus_b_type)) {
            bName = getResourcesString(R.string.unknown_type);
        } else {
            int surplus_b = aromatherapy.getSurplus_B();
            if (surplus_b == 0) {
                bName = getResourcesString(R.string.consumables_done);

            } else {
                bName = aromatherapy.getSurplus_B_Name();
            }
        }
        if (surplus_c_type == 0) {
            cName = getResourcesString(R.string.no_consumables);
        } else if (!AppApplication.types.containsKey(surplus_c_type)) {
            cName = getResourcesString(R.string.unknown_type);
        } else {
            int surplus_c = aromatherapy.getSurplus_C();
            if (surplus_c == 0) {
                cName = getResourcesString(R.string.consumables_done);

            } else {
                cName = aromatherapy.getSurplus_C_Name();
            }
        }
        // The label is the supplies pattern formatted with the slot number 1, 2 or 3, joined to
        // the status text by a hyphen.
        cb1.setText(MessageFormat.format("{0}-{1}", MessageFormat.format(getResourcesString(R.string.supplies), 1), aName));
        cb2.setText(MessageFormat.format("{0}-{1}", MessageFormat.format(getResourcesString(R.string.supplies), 2), bName));
        cb3.setText(MessageFormat.format("{0}-{1}", MessageFormat.format(getResourcesString(R.string.supplies), 3), cName));
    }

    /**
     * 字符串资源拿出来
     *
     * @param resId
     * @return
     */
    String getResourcesString(int resId) {
        // Resolved on every call, so the text follows the current configuration's locale.
        return getResources().getString(resId);
    }

    @Override
    public void onBackPressed() {
        // Logs the flag, then keeps default back handling, which finishes the activity.
        Log.i(TAG, "onBackPressed" + callbackSetSuccess);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        super.onDestroy();

    }

    /**
     * Keys listed in AppApplication.eventKeys are consumed for both down and up events so nothing
     * else receives them; the tip toast is shown only on ACTION_DOWN, giving one toast per press.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (AppApplication.eventKeys.contains(keyCode)) {
            int action = event.getAction();
            if (action==KeyEvent.ACTION_DOWN) {
                ToastUtil.showCustomToast(this, getResourcesString(R.string.remote_control_tip));
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    private void fullScreen(int rootId) {
        // LAYOUT_FULLSCREEN lets the content draw under the status bar, so the root view has to be
        // padded by hand.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> {
            // The stable top inset stays the same even while the status bar is hidden, which keeps
            // the padding from jumping; the insets are returned unconsumed for other views.
            int topInset = insets.getStableInsetTop();
            ViewGroup viewGroup = findViewById(rootId);
            viewGroup.setPadding(0, topInset, 0, 0);
            return insets;
        });
    }
}
