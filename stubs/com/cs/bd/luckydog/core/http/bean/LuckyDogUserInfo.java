package com.cs.bd.luckydog.core.http.bean;

import org.json.JSONObject;

/**
 * Stand-in for the lucky-dog game server's user info. {@link #toString()} gives it as JSON:
 * {"currency":"USD","cash":"1.20","timestamp":...}; timestamp is when the user was registered,
 * 0 while there is no user.
 */
public class LuckyDogUserInfo {
    public String currency;
    public String cash;
    public long timestamp;

    public LuckyDogUserInfo(String currency, String cash, long timestamp) {
        this.currency = currency;
        this.cash = cash;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "{\"currency\":" + JSONObject.quote(currency) + ",\"cash\":" + JSONObject.quote(cash)
                + ",\"timestamp\":" + timestamp + "}";
    }
}
