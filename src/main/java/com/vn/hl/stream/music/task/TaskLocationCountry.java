/*
 * Works out a country code in the background and passes it to processResult. With a SIM present it
 * asks Utils.getUserCountry. Without one it tries an IP geolocation service, and if that yields
 * nothing it falls back to Utils.getIsoCountry.
 */
package com.vn.hl.stream.music.task;

import android.content.Context;
import android.os.AsyncTask;

import com.vn.hl.stream.music.StreamApplication;
import com.vn.hl.stream.music.utils.RequestUtils;
import com.vn.hl.stream.music.utils.Utils;

import org.json.JSONException;

public abstract class TaskLocationCountry extends AsyncTask<Void, Void, String> {

    private Context context;

    public TaskLocationCountry(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String countryCode = null;
        // The SIM check and the final fallback use the application instance, while getUserCountry
        // uses the context given to the constructor.
        boolean simCard = Utils.getSimCardExist(StreamApplication.instance);
        if (simCard) {
            countryCode = Utils.getUserCountry(context);

        } else {
            try {
                countryCode = RequestUtils.getCountryByApi("http://freegeoip.net/json/");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (countryCode == null)
                countryCode = Utils.getIsoCountry(StreamApplication.instance);
        }

        return countryCode;
    }

    @Override
    protected void onPostExecute(String result) {
        // If the sources tried all give null, processResult is not called.
        if (result != null && !isCancelled()) {
            processResult(result);
        }
    }

    public abstract void processResult(String countryCode);

}
