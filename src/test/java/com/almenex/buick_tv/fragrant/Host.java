package com.almenex.buick_tv.fragrant;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;
import android.provider.Settings;

import com.almenex.buick_tv.fragrant.util.Constants;
import com.almenex.buick_tv.fragrant.util.SpUtils;
import com.almenex.buick_tv.fragrant.util.ToastUtil;
import com.almenex.buick_tv.fragrant.wifi.ServiceBinder;
import com.almenex.buick_tv.fragrant.wifi.SocketService;
import com.elnotec.wifi.library.ble.SwBleCentralApiImp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

/**
 * The part of Android that Robolectric leaves to the test: a fresh process (the app's static
 * state), the device's android_id, the one SocketService that bindService connects to and
 * startService hands its intents, the activities that startActivity opens, and mDNS answers.
 */
public class Host {
    public static final String ANDROID_ID = "a1b2c3d4e5f60708";
    public static final String DEVICE_ID = "C3D4E5F60708";
    public final Application app = RuntimeEnvironment.getApplication();
    public final SocketService service;
    public Activity current;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int startId = 0;
    private long clock = System.currentTimeMillis();

    public Host() {
        freshProcess();
        Settings.System.putString(app.getContentResolver(), "android_id", ANDROID_ID);
        // the user allowed location, which finding the device needs
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // the car's Bluetooth is on
        ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable();
        service = Robolectric.buildService(SocketService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SocketService.class), service.onBind(null));
    }

    private void freshProcess() {
        for (Class<?> c : new Class<?>[]{ServiceBinder.class, SocketService.class, Constants.class, SpUtils.class,
                ToastUtil.class, WifiLoginActivity.class, DeviceActivity.class, SwBleCentralApiImp.class}) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.getType() == String.class) continue;
                try {
                    field.setAccessible(true);
                    Class<?> t = field.getType();
                    field.set(null, t == boolean.class ? (Object) false : t == int.class ? (Object) 0 : null);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        try {
            Field context = ServiceBinder.class.getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, app);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the process: its activities and its service, so nothing of it reaches the next test. */
    public void close() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> controller = stack.pop();
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already paused or destroyed
            }
        }
        service.onDestroy();
        try {
            Field callbacks = SocketService.class.getDeclaredField("eventCallbackMap");
            callbacks.setAccessible(true);
            ((java.util.Map<?, ?>) callbacks.get(service)).clear();
            Thread.sleep(200);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the manifest's launcher activity as Android would. */
    public <T extends Activity> T launch(Class<T> expected) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(Robolectric.buildActivity(activityClass(launch), launch));
        return expected.cast(current);
    }

    /** Opens that page as Android does when it brings it back in a fresh process. */
    public <T extends Activity> T restore(Class<T> page) {
        open(Robolectric.buildActivity(page));
        return page.cast(current);
    }

    /** Announces the box on mDNS, as the network would to the running discovery. */
    public void announceBox(String host, int port) throws Exception {
        NsdManager nsd = (NsdManager) current.getSystemService(Context.NSD_SERVICE);
        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName("diffuser");
        found.setServiceType("_printer._tcp.");
        for (NsdManager.DiscoveryListener listener : shadowOf(nsd).getDiscoveryListeners("_printer._tcp.")) {
            listener.onServiceFound(found);
        }
        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setServiceName("diffuser");
        resolved.setServiceType("_printer._tcp.");
        resolved.setHost(InetAddress.getByName(host));
        resolved.setPort(port);
        for (NsdManager.ResolveListener listener : shadowOf(nsd).getResolveListeners(found)) {
            listener.onServiceResolved(resolved);
        }
    }

    /** Hands on what the app asked Android for: started services and started activities. */
    public void deliver() {
        ShadowApplication shadow = shadowOf(app);
        Intent intent;
        while ((intent = shadow.getNextStartedService()) != null) {
            // Robolectric lists bindService's intents here too; only startService's carry extras.
            if (intent.getExtras() != null) service.onStartCommand(intent, 0, ++startId);
        }
        if (current == null) return;
        if ((intent = shadowOf(current).getNextStartedActivity()) != null && intent.getComponent() != null) {
            ActivityController<? extends Activity> previous = stack.peek();
            if (current.isFinishing()) stack.pop().pause().stop().destroy();
            else previous.pause().stop();
            open(Robolectric.buildActivity(activityClass(intent), intent));
        } else if (current.isFinishing()) {
            stack.pop().pause().stop().destroy();
            current = stack.isEmpty() ? null : stack.peek().restart().start().resume().get();
        }
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void open(ActivityController<? extends Activity> controller) {
        stack.push(controller);
        current = controller.setup().get();
    }

    /** Runs the main looper for that long, handing on what the app asks for. */
    public void run(Duration duration) {
        runUntil(() -> false, duration);
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public boolean runUntil(BooleanSupplier condition, Duration limit) {
        long end = System.currentTimeMillis() + limit.toMillis();
        while (true) {
            deliver();
            long now = System.currentTimeMillis();
            // the looper's clock keeps pace with the real one, which the app's timers and sockets use
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - clock)));
            clock = now;
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() >= end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
