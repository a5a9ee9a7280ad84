package com.beldafen.advertisingsdk.adsdk.load;

/**
 * Options of an ad request; the default options are all there is.
 */
public class AdRequestOptions {
}
