package com.almenex.buick_tv.fragrant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.almenex.buick_tv.fragrant.wifi.SocketService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

/**
 * The part of Android that Robolectric leaves to the test: the device's android_id, and the one
 * SocketService that bindService connects to and startService hands its intents.
 */
public class Host {
    public static final String ANDROID_ID = "a1b2c3d4e5f60708";
    public final Application app = RuntimeEnvironment.getApplication();
    public final SocketService service;
    private int startId = 0;

    public Host() {
        Settings.System.putString(app.getContentResolver(), "android_id", ANDROID_ID);
        service = Robolectric.buildService(SocketService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SocketService.class), service.onBind(null));
    }

    /** Hands the service the intents that startService sent it, as Android would. */
    public void deliverStartedServices() {
        ShadowApplication shadow = shadowOf(app);
        Intent intent;
        while ((intent = shadow.getNextStartedService()) != null) {
            // Robolectric lists bindService's intents here too; only startService's carry extras.
            if (intent.getExtras() != null) service.onStartCommand(intent, 0, ++startId);
        }
    }

    /** Runs the main looper for that long, handing on started services as they come. */
    public void run(Duration duration) {
        long end = System.currentTimeMillis() + duration.toMillis();
        do {
            deliverStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }
}
