package com.cs.utils.net.request;

import com.cs.utils.net.IConnectListener;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the HTTP client library's request: a URL, its headers and the listener to tell.
 * Only GET is sent, so the post data is not kept.
 */
public class THttpRequest {
    private final URI url;
    private final IConnectListener listener;
    private final List<Header> headers = new ArrayList<>();
    private int protocol;

    public THttpRequest(String url, byte[] postData, IConnectListener listener) throws URISyntaxException {
        this.url = new URI(url);
        this.listener = listener;
    }

    public void addHeader(String name, String value) {
        headers.add(new BasicHeader(name, value));
    }

    public URI getUrl() {
        return url;
    }

    public List<Header> getHeader() {
        return headers;
    }

    /** The parameters of the URL's query, decoded. */
    public HashMap<String, String> getParamMap() {
        HashMap<String, String> params = new HashMap<>();
        String query = url.getRawQuery();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(name), decode(value));
        }
        return params;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public IConnectListener getListener() {
        return listener;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
