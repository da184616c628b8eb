/*
 * Lazily created process-wide pool of up to eight background-priority threads that runs submitted
 * tasks; it acts as its own ThreadFactory and names threads ThreadPool-0, ThreadPool-1 and so on.
 */
package cn.quaneren.owner.handler;

import android.support.annotation.NonNull;

import cn.quaneren.owner.helper.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPool implements ThreadFactory {

    private static ThreadPool mThreadPool;
    private final AtomicInteger mNumber = new AtomicInteger();
    private final Executor mExecutor;

    private ThreadPool() {
        mExecutor = Executors.newFixedThreadPool(8, this);
        try {
            if (mExecutor instanceof ThreadPoolExecutor) {
                ((ThreadPoolExecutor) mExecutor).setKeepAliveTime(10, TimeUnit.SECONDS);
                ((ThreadPoolExecutor) mExecutor).allowCoreThreadTimeOut(true);
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    public synchronized static ThreadPool getInstance() {
        return mThreadPool == null ? (mThreadPool = new ThreadPool()) : mThreadPool;
    }


    @Override
    public Thread newThread(@NonNull final Runnable runnable) {

        return new Thread(runnable, StringHandler.format("ThreadPool-%s", mNumber.getAndIncrement())) {
            @Override
            public void run() {
                // Set inside run so the priority applies to the new thread itself, not to the
                // thread that created it.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                super.run();
            }
        };
    }


    public void submit(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
