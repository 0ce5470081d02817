package com.almenex.buick_tv.fragrant;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.view.KeyEvent;

import com.almenex.buick_tv.fragrant.bean.AromatherapyType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppApplication extends Application {

    /**
     * The application context, set in onCreate; ServiceBinder takes it when its class loads.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;

    /**
     * Known cartridge types by type id, filled from R.array.type_id.
     */
    public static Map<Integer, AromatherapyType> types = new HashMap<>();

    /**
     * Remote-control media keys that the pages swallow with the remote_control_tip toast.
     */
    public static final List<Integer> eventKeys = Arrays.asList(
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
            KeyEvent.KEYCODE_MEDIA_PLAY,
            KeyEvent.KEYCODE_MEDIA_PAUSE,
            KeyEvent.KEYCODE_MEDIA_STOP,
            KeyEvent.KEYCODE_MEDIA_NEXT,
            KeyEvent.KEYCODE_MEDIA_PREVIOUS,
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
            KeyEvent.KEYCODE_MEDIA_REWIND);

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
