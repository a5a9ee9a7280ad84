package com.cs.bd.luckydog.core.http.bean;

/**
 * Stand-in for the lucky-dog game server's reward: type 1 is cash (content the amount, "0.50"),
 * type 2 is points (content the count, "100").
 */
public class RewardInfo {
    public int type;
    public String content;

    public RewardInfo(int type, String content) {
        this.type = type;
        this.content = content;
    }
}
