package com.velvatra.android.util;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The client for the app's JSON web APIs; each API names its full URL.
 */
public class RetrofitUtils {
    private static final String BASE_URL = "https://api.example/";
    private static Retrofit retrofit;

    private static synchronized Retrofit retrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static <T> T create(Class<T> api) {
        return retrofit().create(api);
    }
}
