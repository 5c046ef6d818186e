/*
 * Stateless singleton whose onCallBack passes its int argument unchanged to the static
 * FexApplication.onCallBack.
 */
package com.velvatra.android.pop;

public final class FexCallbackLambda {

    public static final FexCallbackLambda INSTANCE = new FexCallbackLambda();

    private FexCallbackLambda() {
    }

    public final void onCallBack(int it) {
        FexApplication.onCallBack(it);
    }
}
