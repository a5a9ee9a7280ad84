/*
 * Thread factory that gives every executor task its own CommonThread, with that class's naming and
 * uncaught-exception printing.
 */
package com.obbevel.blast.shooter.statistic;

import java.util.concurrent.ThreadFactory;

/**
 * desc : 通用工作子线程工厂
 */
public final class CommonThreadFactory implements ThreadFactory{
    @Override
    public Thread newThread(Runnable r){
        return new CommonThread(r);
    }
}
