package com.cs.bd.buychannel.data.bean;

/**
 * Stand-in for the buy-channel SDK's answer: how this install was acquired.
 */
public class BuyChannelBean {
    public String extra = "";
    public int extraId;
    public String buyType;
    public String userType;
}
