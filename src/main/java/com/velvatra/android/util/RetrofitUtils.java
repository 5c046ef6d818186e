package com.velvatra.android.util;

import android.content.Context;

import com.velvatra.android.pop.FexApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services against the app's server. The server's address is a setting
 * ("server_base_url" in the "server" preferences); unset, it is this machine.
 */
public class RetrofitUtils {

    private static final String DEFAULT_BASE_URL = "http://127.0.0.1/";

    public static <T> T create(Class<T> service) {
        String baseUrl = FexApplication.getAppContext()
                .getSharedPreferences("server", Context.MODE_PRIVATE)
                .getString("server_base_url", DEFAULT_BASE_URL);
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }
}
