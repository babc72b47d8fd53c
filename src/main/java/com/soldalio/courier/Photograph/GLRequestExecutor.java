/*
 * Runs tasks handed to doAsync on one shared pool of 15 fixed threads; when all 15 are busy,
 * further tasks wait in the pool's queue.
 */
package com.soldalio.courier.Photograph;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理类
 */
public class GLRequestExecutor {
    /** 线程池数量 */
    private static final int THREAD_NUMBER = 15;
    /** 线程池执行者 */
    private static ExecutorService threadPool = Executors.newFixedThreadPool(THREAD_NUMBER);

    /**
     * 向线程池添加线程
     */
    public static void doAsync(Runnable r) {
        threadPool.execute(r);
    }
}
