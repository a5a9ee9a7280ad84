/*
 * Plain data holder with public mutable fields; the full constructor copies its eleven arguments
 * into the fields in the same order.
 */
package com.base.services.version;

/**
 * A version the version service reports. The no-argument form is the empty answer (no newer version).
 */
public class VersionInfo {
    public String versionName;
    /** The version's number ({@code version_number}). */
    public int newVersion;
    public String url;
    public int suggest;
    public String lang;
    public String detail;
    public String updateLog;
    public String md5;
    public int urlType;
    public String previews;
    public String extra;

    /**
     * Leaves strings null and numbers 0; neither constructor checks any field.
     */
    public VersionInfo() {
    }

    /**
     * Arguments are stored as given, with no copy or check, so nulls pass straight through.
     */
    public VersionInfo(String versionName, int newVersion, String url, int suggest, String lang,
            String detail, String updateLog, String md5, int urlType, String previews, String extra) {
        this.versionName = versionName;
        this.newVersion = newVersion;
        this.url = url;
        this.suggest = suggest;
        this.lang = lang;
        this.detail = detail;
        this.updateLog = updateLog;
        this.md5 = md5;
        this.urlType = urlType;
        this.previews = previews;
        this.extra = extra;
    }
}
