/*
 * Builds a request URL from a base, an optional path after a slash, and query pairs for non-null
 * values. For base b, path a and {p=1}, the result is b/a?p=1. Pair order follows HashMap
 * iteration.
 */
package com.obdero.androidjn.utils;

import java.util.HashMap;
import java.util.Iterator;

public class UrlUtils {

	public static String buildUrl (String baseUrl, String path, HashMap<String, Object> paramsArray) {

		String urlBuilder;
		StringBuilder strbUrl = new StringBuilder(baseUrl);
		if (path != null) {
			strbUrl.append("/");
			strbUrl.append(path);
		}

		if (paramsArray != null && paramsArray.size() > 0) {
			// ?key=value&key2=value2&etc..

			Iterator i = paramsArray.keySet().iterator();

			while (i.hasNext()) {
				String key = (String) i.next();

                if (paramsArray.get(key) != null){

                    // Starts the query with '?' unless the URL already has one, so a base already
                    // carrying a query gets '&' instead.
                    if (strbUrl.indexOf("?") == -1) {
                        strbUrl.append('?');
                    } else {
                        strbUrl.append('&');
                    }

                    strbUrl.append(key).append('=').append(paramsArray.get(key));

				}
			}
		}

		urlBuilder = strbUrl.toString();

		return urlBuilder;
	}
}
