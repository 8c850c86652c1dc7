/*
 * Provides one process-wide single-threaded scheduled executor. getInstance lazily creates the
 * shared object, and execute and schedule run tasks one at a time on its single thread. Each task
 * is wrapped so that a throwing task is logged rather than propagated.
 */
package com.jd.push.common.util;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 线程池 - 单一线程池
 */

public class SingleThreadPool {

    public static final String TAG = SingleThreadPool.class.getSimpleName();
	// 线程池对象
	public ScheduledExecutorService executor;
    // 单例对象
	public static volatile SingleThreadPool instance;

    // 提供单例公开获取线程池的方法
    public static SingleThreadPool getInstance() {
        // Double-checked locking on a volatile instance; the class-level lock ensures that only one
        // constructor call assigns it.
        if (instance == null) {
            synchronized (SingleThreadPool.class){
                if (instance == null) {
                    instance = new SingleThreadPool();
                }
            }
        }
        return instance;
    }

    // 构造
    public SingleThreadPool() {
        executor = Executors.newSingleThreadScheduledExecutor();
    }

    // 异步执行任务
	public void execute(final Runnable runnable) {
		// The wrapper catches any Throwable and logs its stack trace, so the submitted task always
		// returns normally.
		executor.execute(new Runnable() {
			public void run() {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    LogUtils.getInstance().e(TAG, "线程池任务运行出错" + Log.getStackTraceString(e));
                }
			}
		});
	}

    // 获取线程池
    public ExecutorService getExecutor() {
        return executor;
    }

    // 延迟
    public ScheduledFuture<?> schedule(final Runnable runnable, long delay, TimeUnit unit) {
        // The returned future can cancel the task before it runs; because of the wrapper it
        // completes normally even when the task throws.
        return executor.schedule(new Runnable() {
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    LogUtils.getInstance().e(TAG, "线程池任务运行出错" + Log.getStackTraceString(e));
                }
            }
        }, delay, unit);
    }

}
