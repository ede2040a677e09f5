/*
 * Reads the install referrer string from the broadcast and saves its utm_source value in app
 * preferences. The string is URL-decoded once and split into &-separated pairs. The first pair
 * whose decoded key is utm_source is saved, and that ends the search.
 */
package com.galridex.reader.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import app.util.AppPreferences;

public class CustomInstallListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");

        if (referrer != null) {
            // Pairs are split by '=', or by '-' when they contain no '='
            try
            {
                // Decoding first turns an encoded referrer such as utm_source%3Dads%26x%3D1 into
                // utm_source=ads&x=1, so the split on & finds the pairs; keys and values are
                // decoded once more when they are compared and stored.
                String decodedReferrer= URLDecoder.decode(referrer, "UTF-8");
                String[] referrerStringArray;
                referrerStringArray = decodedReferrer.split("&");

                for (String referrerString : referrerStringArray) {
                        if (!TextUtils.isEmpty(referrerString)) {

                            String separator = "=";

                            if (referrerString.contains("=")) {
                                separator = "=";
                            } else if (referrerString.contains("-")) {
                                separator = "-";
                            }
                            // split takes a regex, in which both = and - are literal. A pair with
                            // neither character keeps =, gives one piece and fails the length
                            // check. utm_source-ads splits on - into utm_source and ads.
                            String[] utm_source_string = referrerString.split(separator);

                            if ((utm_source_string.length > 1) && (URLDecoder.decode(utm_source_string[0], "UTF-8").equals("utm_source"))) {
                                AppPreferences appPreferences = AppPreferences.getInstance(context);
                                appPreferences.putPreference("utm_source", URLDecoder.decode(utm_source_string[1], "UTF-8"));
                                break;
                            }
                        }
                }
            }
            catch (UnsupportedEncodingException|IllegalArgumentException e)
            {
                // A malformed percent escape makes URLDecoder throw IllegalArgumentException,
                // which ends parsing with nothing saved.
                e.printStackTrace();
            }


        }
    }
}
