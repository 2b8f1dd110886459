/*
 * Provides one process-wide executor for background tasks passed to execute. It is created on the
 * first getInstance call using double-checked locking.
 */
package com.fenvoria.utils;

import android.annotation.SuppressLint;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @ClassName ThreadPool
 * @Description 线程池
 */
public class ThreadPool {
    private static final int corePoolSize = 5;
    private static final int maximumPoolSize = 8;
    private static final int keepAliveTime = 0;
    /**
     * volatile ensures that a thread skipping the lock in getInstance sees a fully built pool.
     */
    private static volatile ThreadPool instance;
    /**
     * 线程池
     */
    private ThreadPoolExecutor executor = null;

    @SuppressLint("NewApi")
    private ThreadPool() {
        if (executor == null) {
            // This queue has no capacity limit, so once the five core threads are busy, new tasks
            // wait in it and the pool does not grow beyond five threads.
            LinkedBlockingDeque<Runnable> deque = new LinkedBlockingDeque();
            executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, deque);
        }
    }

    public static ThreadPool getInstance() {
        if (instance == null) {
            synchronized (ThreadPool.class) {
                if (instance == null) {
                    instance = new ThreadPool();
                }
            }
        }
        return instance;
    }

    /**
     * 提交任务执行
     */
    public final void execute(Runnable task) {
        // Tasks queue without limit. After shutdown, the executor rejects new tasks with
        // RejectedExecutionException.
        executor.execute(task);
    }

    /**
     * 关闭线程池
     */
    private void shutdown() {
        executor.shutdown();
    }
}
