package com.cs.bd.luckydog.core;

/**
 * Stand-in for the lucky-dog game server SDK's configuration: the values the app hands to
 * {@link LuckyDogSdk#init}. The stand-in keeps them but needs none of them to work.
 */
public class LuckyDogConfig {
    public String mCid;
    public String mChannel;
    public String mDataChannel;
    public int m105StatisticsProductId;
    public String mBuyChannel;
    public long mInstallTimestamp;
    public int mUserFrom;
    public boolean mLogEnable;
    public boolean mTestServer;
    public boolean mHelpInit;
    public String mApiKey;
    public String mApiSecret;
    public String mApiKeyForUpload;
    public String mApiSecretForUpload;
}
