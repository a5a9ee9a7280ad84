/*
 * Fetches app version information from a remote service and hands it to a ResultCallback as a
 * VersionInfo. requestVersion checks the arguments and network state, then answers from
 * VersionCache when a fresh cached body exists. That answer comes synchronously on the calling
 * thread. Otherwise it initializes ServiceConfig, encrypts the device parameters, builds an
 * authenticated request and enqueues it on HttpClient. The request's callback caches successful
 * bodies and reports every outcome.
 */
package com.base.services.version;

import android.content.Context;
import android.text.TextUtils;

import com.base.http.HttpCallback;
import com.base.http.HttpClient;
import com.base.http.HttpLogger;
import com.base.http.RequestFactory;
import com.base.http.call.HttpRequest;
import com.base.http.device.CommonParams;
import com.base.http.device.DeviceInfo;
import com.base.http.host.HostRegistry;
import com.base.http.request.Request;
import com.base.http.response.Response;
import com.base.microservicesbase.ResultCallback;
import com.base.microservicesbase.ServiceConfig;
import com.base.microservicesbase.exception.DataParseException;
import com.base.microservicesbase.exception.InvalidArgumentException;
import com.base.microservicesbase.exception.NetworkUnavailableException;
import com.base.microservicesbase.exception.NullArgumentException;
import com.base.microservicesbase.exception.ServerException;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class VersionChecker {
	
	public final static void checkVersion(final Context context, Map<String, Object> deviceMap, 
	        final ResultCallback<VersionInfo> callback) 
			                throws NullArgumentException, InvalidArgumentException,
			                    DataParseException, NetworkUnavailableException {
			    
	    // Uses the Request defaults for retry count, connect time and read time. Explicit values
	    // can be passed only through the private requestVersion.
	    requestVersion(context, deviceMap, callback,
	            Request.defaultRetryNum, Request.defaultConnectTime, Request.defaultReadTime);
	}
	
	private final static void requestVersion(final Context context,
	        Map<String, Object> deviceMap, final ResultCallback<VersionInfo> callback,
	            final int retryNum, final int connectTime, final int readTime)
	                    throws NullArgumentException, InvalidArgumentException,
	                        DataParseException, NetworkUnavailableException {
	    
	    // Problems with the arguments are thrown to the caller as checked exceptions. Failures
	    // after the request is enqueued arrive through callback.onError instead.
	    if (context == null) {
	        throw new NullArgumentException("context can not be null");
	    }
	    if (deviceMap == null) {
	        throw new NullArgumentException("deviceMap can not be null");
	    }
	    if (callback == null) {
            throw new NullArgumentException("listener can not be null");
        }
	    if (retryNum < 0) {
	        throw new InvalidArgumentException("retryNum can not less than 0");
	    }
	    if (connectTime < 0) {
            throw new InvalidArgumentException("connectTime can not less than 0");
        }
	    if (readTime < 0) {
            throw new InvalidArgumentException("readTime can not less than 0");
        }
	    // This check runs before the cache lookup, so without a network even a fresh cached answer
	    // is not returned.
	    if(!DeviceInfo.isNetworkAvailable(context)) {
	    	throw new NetworkUnavailableException("no available network");
	    }
	    
	    // The cache key is the constant "version", so a cached body is reused for up to four hours
	    // whatever deviceMap holds.
	    String dataString = VersionCache.loadVersion(context, "version");
        HttpLogger.debug(dataString);
        if (dataString != null) {
            try {
                JSONObject jsonObject = new JSONObject(dataString);
                callback.onSuccess(parseVersionInfo(jsonObject));
            } catch (JSONException e) {
                throw new DataParseException("There is a JSONException while read the cache", e);
            }
            // Returning here skips ServiceConfig.init and any network call.
            return;
        }
        // Must run before the ServiceConfig getters below, which return null until init succeeds.
        ServiceConfig.init(context);
	    HostRegistry.addHost(false, "version.service.example");
    	String encryptData;
    	try {
			// The device parameters built from deviceMap are serialized and DES-encrypted with the
			// configured AES key value. Any failure here becomes a DataParseException.
			encryptData = 
			    com.base.microservicesbase.DesCipher.encrypt(
			        CommonParams.buildParams(context, deviceMap).toString(),
			            ServiceConfig.getAesKey());
		} catch (Exception e) {
			throw new DataParseException("There is a Exception while combine the device", e);
		}
        // If base_cfg_version_domain is missing or empty, the request falls back to the default
        // host.
        String domain = ServiceConfig.getResourceString(context, "base_cfg_version_domain");
	    Request.Builder urlBuilder = RequestFactory.getInstance().newBuilder(
	    		TextUtils.isEmpty(domain) ? "https://version.service.example" : domain);
		urlBuilder.path = "/api/v3/product/versions";
	    Request.Builder requestBuilder = urlBuilder
			    .authHeader(ServiceConfig.getAuthTokenHeader(), ServiceConfig.getAppSecret())
			    .header("Content-Type", "application/json")
				.header("X-Encrypt-Device", "1")
            	.param("app_key", ServiceConfig.getPublicKey())
            	.param("device", encryptData)
            	.param("timestamp", String.valueOf(
            			System.currentTimeMillis()));
	    // retryNum is set as a field, while the connect and read times go through builder methods
	    // before build.
	    requestBuilder.retryNum = retryNum;
	    final HttpRequest httpRequest = new HttpRequest(
	    		requestBuilder.connectTime(connectTime).readTime(readTime).build(),
            	        new HttpCallback() {

            @Override
            public void onError(Exception e) {
                // Transport errors are wrapped in a ServerException that keeps the original as its
                // cause.
                callback.onError(new ServerException("an error occurred connecting to the server", e));
            }

            @Override
            public void onComplete(Response response) {
                String responseBody = response.body;
                HttpLogger.info("body:" + responseBody);
                try {
                    // The body is parsed before success is checked, so the error branch can read
                    // status, error and message from it. A body that is not JSON goes to the
                    // JSONException handler.
                    JSONObject jsonObject = new JSONObject(responseBody);
                    if (response.isSuccessful()) {
                        // Only successful responses are cached. The raw body is stored, so a later
                        // cache hit is parsed again by parseVersionInfo.
                        VersionCache.saveVersion(context, "version", responseBody);
                        // An empty object {} yields a default VersionInfo.
                        if (jsonObject.length() == 0) {
                            VersionInfo versionInfo = new VersionInfo();
                            callback.onSuccess(versionInfo);
                        } else {
                            HttpLogger.info("respObject:" + jsonObject.toString());
                            VersionInfo versionInfo = parseVersionInfo(jsonObject);
                            callback.onSuccess(versionInfo);
                        }
                        
                    } else {
                        // Missing fields print as 0 for status and as an empty string for error
                        // and message, because optInt and optString supply those defaults.
                        callback.onError(new ServerException(
                                "Some problem when requesting the version interface{status:%s; error:%s; errorMessage:%s}",
                                String.valueOf(jsonObject.optInt("status")), jsonObject.optString("error"), jsonObject.optString("message")));
                    }
                } catch (JSONException e) {
                    callback.onError(new DataParseException("There is a JSONException while parsing the responsebody", e));
                }
            }

	    });
	    HttpClient.getInstance().enqueue(httpRequest);
	}
	
	/**
	 * An empty object gives a default VersionInfo. Otherwise each absent field takes its opt
	 * default, an empty string or 0.
	 */
	static VersionInfo parseVersionInfo(JSONObject jsonObject) {
	    if (jsonObject.length() == 0) {
            return new VersionInfo();
        }
	    String version_name = jsonObject.optString("version_name");
        int version_number = jsonObject.optInt("version_number");
        String url = jsonObject.optString("url");
        int suggest = jsonObject.optInt("suggest");
        String lang = jsonObject.optString("lang");
        String detail = jsonObject.optString("detail");
        String update_log = jsonObject.optString("update_log");
        String md5 = jsonObject.optString("md5");
        int url_type = jsonObject.optInt("url_type");
        String previews = jsonObject.optString("previews");
        String extra = jsonObject.optString("extra");
        return new VersionInfo(version_name, version_number, url, suggest,
                lang, detail, update_log, md5, url_type, previews, extra);
	}

}
