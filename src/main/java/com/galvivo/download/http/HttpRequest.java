/*
 * Holds the query parameters and headers of one request, filled line by line by BaseHandler; a
 * parse error is printed and keeps whatever was stored before it.
 */
package com.galvivo.download.http;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    private Map<String, String> queryParams = new HashMap<>();

    private Map<String, String> headers = new HashMap<>();

    private void putHeader(String key, String value) {
        headers.put(key, value);
    }

    public void parseHeader(String line) {
        try {
            String[] arr = line.split(":");
            if (arr.length > 1) {
                putHeader(arr[0], arr[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parseRequestLine(String line) {
        try {
            String[] arr = line.split("\\?");
            if (arr.length > 1) {
                String[] queryArr = arr[1].split(" ");
                String[] queryParam = queryArr[0].split("&");
                for (String param : queryParam) {
                    // A parameter without a value, such as "a" or "a=", throws on item[1]; the
                    // catch below ends the loop and keeps the parameters stored before it.
                    String[] item = param.split("=");
                    queryParams.put(item[0],item[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }
}
