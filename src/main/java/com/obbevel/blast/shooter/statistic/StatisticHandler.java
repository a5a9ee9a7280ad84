/*
 * Owns one background HandlerThread and a handler on its looper, both created once when the class
 * loads. post() therefore runs tasks one at a time, in posting order, on that single thread. A
 * cached thread pool built with CommonThreadFactory is also created at load time.
 */
package com.obbevel.blast.shooter.statistic;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * desc : 统计代码处理器
 */
public final class StatisticHandler{
    private static HandlerThread handlerThread;
    private static StatisticMessageHandler handler;
    /** 工作线程池 **/
    private static ExecutorService executor;

    public static void post(Runnable runnable){
        // The static initializer has always run before this static method executes, so the handler
        // is already set.
        handler.post(runnable);
    }

    static{
        handlerThread = new HandlerThread("freegame-handler");
        handlerThread.start();
        handler = new StatisticMessageHandler(handlerThread.getLooper());
        executor = Executors.newCachedThreadPool(new CommonThreadFactory());
    }

    static final class StatisticMessageHandler extends Handler{

        public StatisticMessageHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg){
            // No message codes are listed, so every message reaches default and is ignored.
            switch(msg.what){

                default:
                    break;
            }
        }
    }
}
