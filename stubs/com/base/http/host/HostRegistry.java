package com.base.http.host;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the HTTP client library's host list: keeps each registered host with its flag.
 */
public final class HostRegistry {
    private static final Map<String, Boolean> hosts =
            Collections.synchronizedMap(new LinkedHashMap<>());

    private HostRegistry() {
    }

    public static void addHost(boolean flag, String host) {
        hosts.put(host, flag);
    }
}
