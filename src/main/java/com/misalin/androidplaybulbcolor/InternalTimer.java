package com.misalin.androidplaybulbcolor;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class InternalTimer {
    public final static String TAG = "InternalTimer";

    private ScheduledFuture<?> scheduledFuture = null;
    /**
     * One worker thread, created once with the single instance.
     */
    private static ScheduledExecutorService scheduledExecutorService;

    private static InternalTimer mInternalTimer;


    // 实现 单例模式
    private InternalTimer() {
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
    }

    public static InternalTimer getInstance() {
        if (mInternalTimer == null) {
            // The lock is taken only while the first instance is being created.
            synchronized (InternalTimer.class) {
                if (mInternalTimer == null) {
                    mInternalTimer = new InternalTimer();
                }
            }
        }
        return mInternalTimer;
    }


    // 启动定时器（每 500ms 执行一次，已在运行时不重复启动）
    public void start(Runnable command) {
        // While a task is running, another start is ignored even with a different command; call
        // stop first. A task that ended by throwing counts as stopped.
        if (scheduledFuture != null && !scheduledFuture.isDone()) {
            return;
        }

        Log.i(TAG, "start: --------");

        // The first run is immediate, then every 500 ms. Runs never overlap, and an exception
        // thrown by the command stops later runs.
        scheduledFuture = scheduledExecutorService.scheduleAtFixedRate(command, 0, 500, TimeUnit.MILLISECONDS);

    }

    // 停止定时器
    public void stop() {
        if (scheduledFuture != null) {
            // Passing true interrupts a run in progress.
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
    }

}
