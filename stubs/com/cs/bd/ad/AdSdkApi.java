package com.cs.bd.ad;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the commerce ad SDK's day counter: active days since the first start, counted
 * from 1. It throws when no first-start time is known, so the caller stores one.
 */
public class AdSdkApi {

    public static int calculateCDays(Context context, long firstTime) {
        if (firstTime <= 0) {
            throw new IllegalStateException("no first start time");
        }
        return (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - firstTime) + 1;
    }
}
