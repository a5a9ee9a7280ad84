package com.cs.bd.ad.sdk.bean;

/**
 * Stand-in for the ad SDK's wrapper around one loaded ad; the app only passes it along.
 */
public class SdkAdSourceAdWrapper {
}
