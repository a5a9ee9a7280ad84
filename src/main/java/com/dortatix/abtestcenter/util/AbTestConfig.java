/*
 * Two mutable static strings. The fetch url is protocol joined to the formatted urlFormat, and
 * urlFormat begins with a slash, so protocol must not end with one.
 */
package com.dortatix.abtestcenter.util;

/**
 * Where the A/B configuration is fetched: {@link #protocol} (scheme and host, replaced by the
 * app's cfg_commerce_ab_protocol string when set) followed by {@link #urlFormat}, whose twelve
 * %s are filled in by AbTestRequest.
 */
public final class AbTestConfig {
    public static String protocol = "https://abtest.service.example";
    public static String urlFormat = "/abtest/config?sids=%s&cid=%s&cversion=%s&local=%s&utm=%s&entrance=%s"
            + "&cdays=%s&channel=%s&aid=%s&pversion=%s&pkgname=%s&extra_id=%s";

    private AbTestConfig() {
    }
}
