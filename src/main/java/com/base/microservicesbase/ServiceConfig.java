/*
 * Loads app credentials once from the raw resource micro_services_config and serves them through
 * static getters. init finds the resource by name, reads it as text, parses it as JSON and stores
 * three string fields in a shared array. After one successful pass, the initialized flag makes
 * later calls return at once. The getters return null until then.
 */
package com.base.microservicesbase;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServiceConfig {
	private static final String APP_PUBLIC_KEY = "app_public_key";
	private static final String APP_SECRET = "app_secret";
	private static final String APP_AES_KEY = "app_aes_key";

	/**
	 * Slot 0 holds the public key, slot 1 the app secret and slot 2 the AES key. The getters read
	 * these fixed indexes.
	 */
	private static String[] values = new String[3];
	private static boolean initialized = false;

	/**
	 * @return publicKey
	 */
	public static String getPublicKey() {
		return values[0];
	}

	/**
	 * @return appSecret
	 */
	public static String getAppSecret() {
		return values[1];
	}

	/**
	 * @return aesKey
	 */
	public static String getAesKey() {
		return values[2];
	}

	/**
	 * @param context, MUST not null;
	 */
	public static void init(Context context) {
	    if (initialized) {
	        return;
	    }
	    
	    com.base.http.HttpClient.init(context);
        if (context == null) {
            throw new IllegalArgumentException("the context have not init");
        }
        try {
            // getIdentifier returns 0 for a missing resource. openRawResource(0) then throws
            // Resources.NotFoundException, which the handler below turns into an
            // IllegalArgumentException.
            int rawId = context.getResources().getIdentifier("micro_services_config", "raw",
                    context.getPackageName());
            String data = readStream(context.getResources().openRawResource(rawId));
            JSONObject jobject = new JSONObject(data);
            // optString gives an empty string for an absent key, so a config that lacks a field
            // still initializes.
            values[0] = jobject.optString(APP_PUBLIC_KEY);
            values[1] = jobject.optString(APP_SECRET);
            values[2] = jobject.optString(APP_AES_KEY);
            initialized = true;
        } catch (Resources.NotFoundException e) {
            throw new IllegalArgumentException("Need to add micro_services_config.json in res/raw");
        } catch (JSONException jsonException) {
            throw new IllegalArgumentException(jsonException.getMessage() + " check your res/raw/micro_services_config.json ");
        } 
	}

	/**
	 * Returns the whole stream decoded with the platform default charset, or an empty string on a
	 * read error. The stream is closed in every case.
	 */
	private static String readStream(InputStream inputStream) {
		ByteArrayOutputStream outputStream = null;
		try {
			byte[] data = new byte[1024];
			int readLen = -1;
			outputStream = new ByteArrayOutputStream();
			while ((readLen = inputStream.read(data)) != -1) {
				outputStream.write(data, 0, readLen);
			}
			outputStream.flush();
			return outputStream.toString();
		} catch (IOException e) {
			//ignore
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) { }
			}
		}
		return "";
	}
	
    public static String getResourceString(Context con, String key){
        Resources res=con.getResources();
        int id = res.getIdentifier(key, "string", con.getPackageName());
        // 0 means the app has no string resource of that name, which yields an empty string rather
        // than an exception.
        if (id != 0) {
            return res.getString(id);
        } else {
            return "";
        }
    }
    
    public static String getAuthTokenHeader() {
    	  return  "X-Auth-Token";
    }
}
