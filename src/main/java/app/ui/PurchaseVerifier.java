/*
 * Posts a purchase's signature and original JSON to a configurable checker server through Retrofit
 * and reduces the reply to one code for the callback: 1 accepted, 2 rejected or not checked, 3
 * duplicate. PurchaseManager2 passes force true for fresh purchases, which sets checkDuplication
 * in the request.
 */
package app.ui;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.util.RetrofitUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Check if a purchase is legal with the server.
 */
public class PurchaseVerifier {

    public static void verifyPurchase(String signature, String originalJson, boolean force, ResultCallback resultCallback) {
        final Map<String, Object> params = new HashMap<>();
        params.put("signature", signature);
        params.put("originalJson", originalJson);
        // The nonce is the current time in milliseconds at the call.
        params.put("nonce", String.valueOf(System.currentTimeMillis()));
        params.put("checkDuplication", String.valueOf(force));
        // The checker's address is the "purchase_checker_url" setting; with none set there is no
        // server to ask, as when it cannot be reached.
        final String checkerUrl = PreferenceManager.getDefaultSharedPreferences(FexApplication.getAppContext())
                .getString("purchase_checker_url", "");
        if (TextUtils.isEmpty(checkerUrl)) {
            // Reported synchronously, before any request, with the same code as a rejection.
            resultCallback.onResult(2);
            return;
        }
        final Call<CheckerResult> tryCall = RetrofitUtils.create(CheckerApi.class).analyze(checkerUrl, 1, params);
        // enqueue makes the request asynchronous; the result reaches the callback later through
        // Retrofit.
        tryCall.enqueue(new Callback<CheckerResult>() {
            @Override
            public void onResponse(Call<CheckerResult> call, Response<CheckerResult> response) {
                if(response.isSuccessful()) {
                    final CheckerResult checkerResult = response.body();
                    // A missing body counts as status 0 and so ends as code 2.
                    int status = checkerResult != null ? checkerResult.status : 0;
                    if(status == 200) {
                        resultCallback.onResult(1);
                    } else if(status == 1014) {
                        // Duplication.
                        resultCallback.onResult(3);
                    } else {
                        // General illegal.
                        resultCallback.onResult(2);
                    }
                } else {
                    // A non-2xx reply gives code 2, as a network failure does below.
                    resultCallback.onResult(2);
                }
            }

            @Override
            public void onFailure(Call<CheckerResult> call, Throwable t) {
                resultCallback.onResult(2);
            }
        });

    }

    public interface ResultCallback {
        void onResult(int resultCode);
    }
}
