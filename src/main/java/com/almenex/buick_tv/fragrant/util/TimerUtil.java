/*
 * Wraps a Runnable in a TimerTask on the instance's own Timer thread. The one-argument constructor
 * builds a task that runs once and then shuts the timer down. The two-argument constructor builds
 * a task that never stops itself, so with startTimer(delay, period) it repeats until stopTimer.
 * stopTimer cancels and nulls both the task and the timer.
 */
package com.almenex.buick_tv.fragrant.util;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器工具类
 */
public class TimerUtil {

    private TimerTask task;
    private Timer timer = new Timer();

    public TimerUtil(Runnable runnable) {
        task = new TimerTask() {
            @Override
            public void run() {
                Log.d("TimerUtil", "run: 定时器run");
                runnable.run();
                stopTimer();
            }
        };
    }

    public TimerUtil(Runnable runnable, boolean periodic) {
        task = new TimerTask() {
            @Override
            public void run() {
                Log.d("TimerUtil", "run: 定时器run");
                runnable.run();
            }
        };
    }

    /**
     * A TimerTask can be scheduled only once, so a second start on the same instance throws
     * IllegalStateException. After stopTimer, the timer is null, so a new TimerUtil is needed to
     * schedule again.
     */
    public void startTimer(long delay) {
        timer.schedule(task, delay);
    }

    /**
     * 多少毫秒后开始 每隔多少毫秒执行一次
     * @param delay 多少毫秒后开始
     * @param period 每隔多少毫秒执行
     */
    public void startTimer(long delay, long period) {
        timer.schedule(task, delay, period);
    }

    public void stopTimer() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.purge();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
