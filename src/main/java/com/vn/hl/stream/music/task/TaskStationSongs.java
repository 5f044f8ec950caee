/*
 * Fetches a station's current song info over HTTP with OkHttp, keeping a session cookie in
 * SharedPreferences between calls. doInBackground requests the station info URL for keySearch
 * through getDataWithCookie and parses the body into a Video. onPostExecute calls processResult
 * with that Video, or processResultNull when it is null. The cookie lives under the key "cookie"
 * in the private "COOKIE" preferences file. A call made with no stored cookie captures the
 * server's Set-Cookie values, and later calls send them back until clearCookie resets the entry.
 */
package com.vn.hl.stream.music.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.vn.hl.stream.music.StreamApplication;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.JsonUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class TaskStationSongs extends AsyncTask<String, Void, Video> {

    private String keySearch;
    private String pageToken;
    public TaskStationSongs(String keySearch,
                            String pageToken) {
        this.pageToken = pageToken;
        this.keySearch = keySearch;
    }

    public abstract void processResultNull();

    public abstract void processResult(Video video);

    @Override
    protected Video doInBackground(String... strings) {
        // keySearch is sent as the stid value. The body, or null when the request failed, goes
        // straight to the parser.
        String content = getDataWithCookie("http://www.jango.com/streams/info?stid=" + keySearch);
        return JsonUtils.parseStationSession(content);
    }

    @Override
    protected void onPostExecute(Video result) {
        if (result != null && !isCancelled()) {
            processResult(result);
        } else {
            processResultNull();
        }
    }

    public void addCookie(String sCookie) {
        // commit writes synchronously. When ReceivedCookiesInterceptor calls this method, the
        // write runs on the doInBackground thread, because OkHttp's execute runs interceptors on
        // the calling thread.
        SharedPreferences sp = StreamApplication.getInstance().getSharedPreferences("COOKIE", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("cookie", sCookie);
        spe.commit();
    }

    /**
     * Being static, this can be called without a task instance. Storing null makes getCookie
     * return null, so the next request collects a fresh cookie.
     */
    public static void clearCookie() {
        SharedPreferences sp = StreamApplication.getInstance().getSharedPreferences("COOKIE", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("cookie", null);
        spe.commit();
    }

    public String getCookie() {
        SharedPreferences sp = StreamApplication.getInstance().getSharedPreferences("COOKIE", Context.MODE_PRIVATE);
        return sp.getString("cookie", null);
    }

    public String getDataWithCookie(String url) {

        // Intercepts Okhttp calls
        OkHttpClient client;
        // The interceptor is chosen for each call. With no stored cookie, this request records the
        // cookies it receives; otherwise it sends the stored one. A single client never does both.
        if (getCookie() == null) {
            client = new OkHttpClient().newBuilder()
                    .addInterceptor(new ReceivedCookiesInterceptor())
                    .build();
        } else {
            client = new OkHttpClient().newBuilder()
                    .addInterceptor(new AddCookiesInterceptor())
                    .build();
        }

        Request request = new Request.Builder()
                .url(url)
                .build();
        try {
            Response response = client.newCall(request).execute();
            // A status outside 2xx closes the response and throws. The catch below turns that, and
            // any network IOException, into a null return.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected code " + response);
            }
            // string() reads the whole body into memory and closes it.
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return null;
    }

    // This Interceptor adds the cookie stored in the SharedPreferences to the requests
    public class AddCookiesInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            final Request.Builder builder = chain.request().newBuilder();

            // The stored value is read at send time and added as a single Cookie header on a
            // rebuilt copy of the request.
            String cookie = getCookie();
            builder.addHeader("Cookie", cookie);

            return chain.proceed(builder.build());
        }

    }

    // This Interceptor stores the cookies from the Response in the SharedPreferences
    public class ReceivedCookiesInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // The request goes out unchanged, and cookies are taken from the response before it is
            // returned to the caller.
            Response originalResponse = chain.proceed(chain.request());

            // With no Set-Cookie header nothing is stored, so the next call again uses this
            // interceptor.
            if (!originalResponse.headers("Set-Cookie").isEmpty()) {

                // Each cookie's name=value, without its attributes, joined into one Cookie value.
                StringBuilder cookies = new StringBuilder();
                for (String header : originalResponse.headers("Set-Cookie")) {
                    // Only the part before the first semicolon is kept. For example, the headers
                    // "sid=a1; Path=/" and "lang=en; HttpOnly" give "sid=a1; lang=en".
                    cookies.append(cookies.length() > 0 ? "; " : "").append(header.split(";")[0]);
                }
                // This overwrites any earlier stored value with the cookies from this response
                // alone.
                addCookie(cookies.toString());
                return originalResponse;


            }
            return originalResponse;

        }

    }
}
