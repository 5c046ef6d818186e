/*
 * Opens UserPlanActivity with the default user plan layout, which this class offers no way to
 * change.
 */
package com.valvatec.checker.ui;

import android.content.Context;

import app.ui.R;

public class UserPlanLauncher {
    private Context context;
    private int layoutResId = R.layout.gdpr_activity_user_plan;

    public UserPlanLauncher(Context context) {
        this.context = context;
    }

    public void launch() {
        UserPlanActivity.launch(context, layoutResId);
    }
}
