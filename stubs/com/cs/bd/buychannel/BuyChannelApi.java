package com.cs.bd.buychannel;

import android.content.Context;

import com.cs.bd.buychannel.data.bean.BuyChannelBean;

/**
 * Stand-in for the buy-channel SDK, which would learn from the install referrer how the user came.
 * Here the buy type comes from the app's string resource "stub_buy_channel" (e.g. "userbuy",
 * "apkbuy" or "organic"), and the user type is that same buy type.
 */
public class BuyChannelApi {

    public static BuyChannelBean getBuyChannelBean(Context context) {
        BuyChannelBean bean = new BuyChannelBean();
        int id = context.getResources().getIdentifier("stub_buy_channel", "string", context.getPackageName());
        bean.buyType = id == 0 ? "organic" : context.getString(id);
        bean.userType = bean.buyType;
        return bean;
    }
}
