package com.vn.hl.stream.music.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Blocking HTTP GET helpers, called off the UI thread. Every URL goes through resolveUrl, the one
 * place that reads the stand-in server setting.
 */
public class RequestUtils {

    /** System property naming the base URL of a stand-in server, e.g. http://127.0.0.1:8099. */
    public static final String PROPERTY_SERVER = "stream.server";

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * Returns the URL to fetch. When the stand-in server setting is set,
     * scheme://host[:port]/path?query becomes base/host/path?query; otherwise the URL is returned
     * as written.
     */
    public static String resolveUrl(String url) {
        String base = System.getProperty(PROPERTY_SERVER);
        if (url == null || base == null || base.isEmpty()) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        String rest = url.substring(scheme + 3);
        int end = rest.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = rest.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        String host = rest.substring(0, end);
        int at = host.lastIndexOf('@');
        if (at >= 0) {
            host = host.substring(at + 1);
        }
        int colon = host.indexOf(':');
        if (colon >= 0) {
            host = host.substring(0, colon);
        }
        String tail = rest.substring(end);
        if (!tail.startsWith("/")) {
            tail = "/" + tail;
        }
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + "/" + host + tail;
    }

    /**
     * GETs the URL (after resolveUrl).
     *
     * @return the body as a String, or null on any failure or a non-2xx reply; never throws
     */
    public static String getData(String url) {
        try {
            Request request = new Request.Builder().url(resolveUrl(url)).get().build();
            Response response = CLIENT.newCall(request).execute();
            try {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    return null;
                }
                return body.string();
            } finally {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the country code (field country_code, e.g. "US") from a geo-IP reply.
     *
     * @return the code, or null when the request fails or the code is empty
     * @throws JSONException when the reply is not a JSON object
     */
    public static String getCountryByApi(String url) throws JSONException {
        String data = getData(url);
        if (data == null) {
            return null;
        }
        String code = new JSONObject(data).optString("country_code", "");
        return code.isEmpty() ? null : code;
    }
}
