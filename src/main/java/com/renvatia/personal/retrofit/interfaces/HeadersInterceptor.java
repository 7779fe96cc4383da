/*
 * Single-method hook that takes a raw Map and returns a Map.
 */
package com.renvatia.personal.retrofit.interfaces;

import java.util.Map;

@FunctionalInterface
public interface HeadersInterceptor {

    public Map checkHeaders(Map map);
}
