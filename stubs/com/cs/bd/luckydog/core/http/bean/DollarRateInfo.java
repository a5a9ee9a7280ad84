package com.cs.bd.luckydog.core.http.bean;

/**
 * Stand-in for the lucky-dog game server's exchange rate: how much of the user's currency one
 * dollar is worth.
 */
public class DollarRateInfo {
    public double dollar_currency_rate;

    public DollarRateInfo(double rate) {
        this.dollar_currency_rate = rate;
    }
}
