/*
 * Worker thread that names itself from a creation counter shared by all instances, prints any
 * uncaught throwable, and keeps a shared count of instances currently running.
 */
package com.obbevel.blast.shooter.statistic;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * desc : 通用工作子线程
 */
public final class CommonThread extends Thread{
    private static final AtomicInteger createdCount = new AtomicInteger();
    private static final AtomicInteger activeCount = new AtomicInteger();

    public CommonThread(Runnable target){
        this(target,"commonThread");
    }

    private CommonThread(Runnable target,String name){
        // The counter is incremented before use, so names run commonThread-1, commonThread-2, and
        // so on.
        super(target,name+"-"+createdCount.incrementAndGet());
        setUncaughtExceptionHandler(new UncaughtExceptionHandler(){
            @Override
            public void uncaughtException(Thread t,Throwable e){
                e.printStackTrace();
            }
        });
    }

    @Override
    public void run(){
        try{
            CommonThread.activeCount.incrementAndGet();
            super.run();
        }finally{
            // The decrement sits in finally, so the active count drops even when the target
            // throws.
            CommonThread.activeCount.decrementAndGet();
        }
    }
}
