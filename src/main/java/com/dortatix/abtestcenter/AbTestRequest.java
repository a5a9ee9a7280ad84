/*
 * Builds and sends an A/B test configuration request and delivers the result through
 * AbTestListener. A Builder collects and checks the query values, and fetch builds the URL, tries
 * two caches, then sends a THttpRequest through HttpDispatcher. The response callback may decrypt
 * the body and treats a JSON status from 200 to 299 as success. It reports every outcome to
 * StatisticsReporter and stores successful bodies with their arrival time in the ab_net_cache
 * preferences, keyed by URL.
 */
package com.dortatix.abtestcenter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.dortatix.abtestcenter.cache.AbTestStore;
import com.dortatix.abtestcenter.cache.RequestFilter;
import com.dortatix.abtestcenter.cache.SharedCache;
import com.dortatix.abtestcenter.exception.AbTestException;
import com.dortatix.abtestcenter.statics.StatisticsReporter;
import com.dortatix.abtestcenter.util.AbTestConfig;
import com.dortatix.abtestcenter.util.Logger;
import com.dortatix.abtestcenter.util.ResponseCrypto;
import com.cs.statistic.utiltool.Machine;
import com.cs.utils.net.IConnectListener;
import com.cs.utils.net.request.THttpRequest;
import com.cs.utils.net.response.IResponse;

import java.io.FileNotFoundException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class AbTestRequest {
	/**
	 * Sent in every URL as the protocol version argument.
	 */
	private static int protocolVersion = 1;
	
	public static final class Builder {
		String sids;
		public int cid;
		public int cid2;
		public int cversion;
		public String local;
		String extraId;
		String extra;
		int entrance;
		public int cdays;
		public int channel;
		public String extraData;
		public boolean encrypt;
		Context context;

		public Builder() {
			extraId = "";
			extra = "";
		}

		/**
		 * Joins the ids with commas and drops the trailing one. For example, {3, 7} gives "3,7,"
		 * and then "3,7". An empty array throws StringIndexOutOfBoundsException from substring(0,
		 * -1).
		 */
		public Builder setSids(int[] sids) {
			StringBuilder sb = new StringBuilder();
			for (int i : sids) {
				sb.append(i + ",");
			}
			String s = sb.toString();
			this.sids = s.substring(0, s.length() - 1);
			return this;
		}

		/**
		 * Null or empty text stores an empty string. Any other text is trimmed.
		 */
		public Builder setExtra(String extra) {
			if (!TextUtils.isEmpty(extra)) {
				this.extra = extra.trim();
			} else {
				this.extra = "";
			}
			return this;
		}
		
		public Builder setExtraId(int extraId){
			this.extraId = String.valueOf(extraId);
			return this;
		}

		/**
		 * Maps the public entrance type to the value that is sent: THEME to 2, MAIN_PACKAGE to 1,
		 * TEST to 999. An unknown type keeps the previous value, which is 0 on a new builder and
		 * then fails the check in build.
		 */
		public Builder setEntrance(int entrance) {
			switch (entrance) {
			case EntranceType.THEME:
				this.entrance = 2;
				break;
			case EntranceType.MAIN_PACKAGE:
				this.entrance = 1;
				break;
			case EntranceType.TEST:
				this.entrance = 999;
				break;
			default:
				break;
			}
			return this;
		}

		/**
		 * Requires sids and local to be set, and cversion, entrance, cdays, cid and cid2 to be
		 * positive. channel and the extra fields are not checked.
		 */
		public AbTestRequest build(Context context) {
			if (sids == null || local == null) {
				throw new IllegalArgumentException(
						"sid || local cannot be null");
			}
			if (cversion <= 0 || entrance <= 0 || cdays <= 0) {
				throw new IllegalArgumentException(
						"cversion || entrance || cdays must bigger than 0");
			}
			if (cid <= 0 || cid2 <= 0) {
				throw new IllegalArgumentException(
						"cid or cid2 isn's defined");
			}
			this.context = context;
			return new AbTestRequest(this);
		}

		public final static class EntranceType {
			private EntranceType() {
			}

			public final static int MAIN_PACKAGE = 1;
			public final static int THEME = 2;
			public final static int TEST = 3;
			private static final int[] allValues = new int[] { MAIN_PACKAGE,
					THEME, TEST };

			public static int[] values() {
				// Returns a copy so that callers cannot change the shared array.
				return allValues.clone();
			}
		}

	}

	private String sids;
	private int cid;
	private int cid2;
	private int cversion;
	private String local;
	private String extraParams = "";
	private int entrance;
	private int cdays;
	private int channel;
	/**
	 * Reported as the status, -1, when the response body cannot be parsed as JSON or has no usable
	 * status.
	 */
	private int errorStatus = -1;
	private Context context;
	private String url;
	private String extraId = "";
	private boolean encryptResponse = false;
	private String androidId;
	private String packageName;
	private AbTestStore cache;

	private AbTestRequest(Builder builder) {
		sids = builder.sids;
		cid = builder.cid;
		cid2 = builder.cid2;
		cversion = builder.cversion;
		local = builder.local;
		extraParams = builder.extra;
		entrance = builder.entrance;
		cdays = builder.cdays;
		channel = builder.channel;
		context = builder.context;
		androidId = Machine.getAndroidId(context);
		try {
			// If the store cannot be opened, cache stays null and buildUrl skips the cached read.
			cache = AbTestStore.open(context);
		} catch (FileNotFoundException e) {}
		extraId = builder.extraId;
		encryptResponse = builder.encrypt;
		packageName = context.getPackageName();
	}

	
	private String buildUrl() throws AbTestException{
		Resources res = context.getResources();
		// Both lookups return 0 when the app defines no such string, which leaves the shared
		// defaults untouched.
		int keyRes = res.getIdentifier("cfg_commerce_ab_key", "string", context.getPackageName());
		int protocolRes = res.getIdentifier("cfg_commerce_ab_protocol", "string", context.getPackageName());
		
		if (protocolRes != 0) {
			String protocol = res.getString(protocolRes);
			if (!TextUtils.isEmpty(protocol)) {
				// This writes a static field, so the override applies to every later request in
				// the process, not only this one.
				AbTestConfig.protocol = protocol;
			}
		}
		
		if (keyRes != 0) {
			String key = res.getString(keyRes);
			if (!TextUtils.isEmpty(key)) {
				ResponseCrypto.key = key;
			}
		}
		// The twelve arguments fill AbTestConfig.urlFormat in this order. String values are
		// URL-encoded and numbers are inserted as they are.
		url = String.format(AbTestConfig.protocol+ AbTestConfig.urlFormat, 
				URLEncoder.encode(sids),
				cid, 
				cversion, 
				URLEncoder.encode(local), 
				URLEncoder.encode(extraParams), 
				entrance, 
				cdays, 
				channel, 
				URLEncoder.encode(androidId),
				protocolVersion,
				URLEncoder.encode(packageName),
				URLEncoder.encode(extraId));
		//use cache 
		if (RequestFilter.shouldUseCache(context, url) && cache != null) {
			// A cache hit ends fetch with an AbTestException built from the cached content, so the
			// listener is not called.
			throw new AbTestException(cache.read(url));
		}
		
		return url;
	}

	public void fetch(final AbTestListener listener) throws AbTestException {
		url = buildUrl();
		{
			// A non-empty shared cache entry for the same URL is delivered as success without any
			// network request.
			String sharedCacheString = SharedCache.get(context, url);
			if (!TextUtils.isEmpty(sharedCacheString)) {
				listener.onSuccess(sharedCacheString);
				return;
			}
		}
		try {
			@SuppressWarnings("deprecation")
			THttpRequest request = new THttpRequest(url, null, new IConnectListener() {
				@Override
				public void onFinish(THttpRequest req, IResponse response) {
					String content = new String((byte[]) response.getResponse());
					if (encryptResponse) {
						try {
							// If decryption fails, the error is logged and content keeps the
							// received text.
							content = ResponseCrypto.decrypt(content);
						} catch (Exception e) {
							Logger.logError();
						}
					}
					logResponse(content);
					
					try {
						JSONObject json = new JSONObject(content);
						final int status = json
								.getInt("status");
						// Only a status from 200 to 299 counts as success. A missing or
						// non-integer status throws JSONException and goes to the catch below.
						if (status >= 200 && status < 300) {
							StatisticsReporter.reportSuccess(context, sids, content);
							StatisticsReporter.recordSuccess(context, sids, content);
							// The listener is called before the cache entry is written, so the
							// result does not wait on storage.
							listener.onSuccess(content);
							long time = System.currentTimeMillis();
							SharedCache.prepare(context);
							// store the response for this url together with the time it arrived
							try {
								JSONObject cacheEntry = new JSONObject();
								cacheEntry.put("VALUE_KEY", content);
								cacheEntry.put("TIME_KEY", time);
								context.getSharedPreferences("ab_net_cache", Context.MODE_PRIVATE).edit()
										.putString(url, cacheEntry.toString()).apply();
							} catch (JSONException e) {
							}
						}else{
							// Passes the parsed status and true. The parse-failure and exception
							// paths pass false.
							StatisticsReporter.reportFailure(context, url, cid2, sids, content, String.valueOf(status), true);
							listener.onFailure(content);
						}
					} catch (JSONException e) {
						StatisticsReporter.reportFailure(context, url, cid2, sids, content, errorStatus + "", false);
						listener.onFailure(content);
					}
				}

				@Override
				public void onStart(THttpRequest req) {
					req.addHeader("User-Agent", "AbtestCenter-okhttp/1.0");
				}

				@Override
				public void onException(THttpRequest req,
						HttpResponse response, int code) {
					String content = "";
					if (response != null && response.getEntity() != null ) {
						try {
							// Reads the error body when one is present. If reading fails, an empty
							// string is reported.
							content = EntityUtils.toString(response.getEntity());
						} catch (Exception e) {
						}
					}
					StatisticsReporter.reportFailure(context, url, cid2, sids, content, code + "", false);
					listener.onError(code);
				}

				@Override
				public void onException(THttpRequest req, int code) {
					// No response is available here, so the code itself is reported in the content
					// position.
					StatisticsReporter.reportFailure(context, url, cid2, sids, code + "", code + "", false);
					listener.onError(code);
				}
				});
			request.setProtocol(0);
			HttpDispatcher.getInstance(context).send(request);
			logRequest(request);
		} catch (final URISyntaxException e) {
			listener.onFailure(e.getMessage());
		}
	}

	public static void enableDebug(){
		Logger.enabled = true;
	}
	
	public static void reportStatistics(Context context, int sid, int[] channels, int[] cids, int[] cid2s) {
		// All three arrays must have the same length. For example, lengths 2, 2 and 3 throw
		// IllegalArgumentException. sid is not checked.
		if (channels.length != cids.length || channels.length != cid2s.length) {
			throw new IllegalArgumentException("sids' length can't match abtestIds' length or filterIds' length");
		}else {
			StatisticsReporter.uploadStatistics(context, sid, channels, cids, cid2s);
		}
		}
	
	/**
	 * onSuccess carries the raw or decrypted body. onFailure carries the body or an error message,
	 * and onError carries the code from the exception callbacks.
	 */
	public interface AbTestListener {
		public void onSuccess(String abTestContent);
		public void onFailure(String message);
		public void onError(int code);
	}
	
    // The logger calls take no message: each logs only where it was called from.
    private static void logRequest(THttpRequest request) {
        // Exceptions are swallowed so that logging can never interrupt fetch.
        try {
            List<Header> headers = request.getHeader();
            Logger.logDebug();
            Logger.logDebug();
            if (headers != null && headers.size() > 0) {
                Logger.logDebug();
            }
            HashMap<String, String> params = request.getParamMap();
            if (params != null && params.size() > 0) {
                Logger.logDebug();
            }
            Logger.logDebug();
        } catch (Exception e) {
        }
    }

    private static void logResponse(String content) {
        try {
            Logger.logDebug();
            Logger.logDebug();
            Logger.logDebug();
        } catch (Exception e) {
        }
    }
}
