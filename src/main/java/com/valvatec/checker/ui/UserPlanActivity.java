/*
 * Lets the user switch user plan consent on or off and saves the choice to ConsentStore each time
 * the screen pauses. The layout comes from a static field set by launch, so it must contain views
 * with the ids iv_toggle and tv_content.
 */
package com.valvatec.checker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.ConsentStore;
import app.ui.R;

public class UserPlanActivity extends Activity {
    private static int layoutResId = R.layout.gdpr_activity_user_plan;
    private ImageView toggleView;
    private TextView contentView;
    /**
     * onCreate replaces the true default with the stored value before any toggle.
     */
    private boolean agreed = true;

    public static void launch(Context context, int layout){
        layoutResId = layout;
        Intent intent = new Intent(context, UserPlanActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        toggleView = (ImageView) findViewById(R.id.iv_toggle);
        contentView = (TextView) findViewById(R.id.tv_content);
        setAgreed(ConsentStore.isUserPlanAgreed(this));
    }

    public void onClickBack(View view) {
        finish();
    }

    public void onClickToggle(View view) {
        agreed = !agreed;
        setAgreed(agreed);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause stores the choice on back, on finish or on leaving the app, with
        // no separate save button.
        ConsentStore.setUserPlanAgreed(this, agreed);
    }

    /**
     * Keeps the flag, the toggle's selected state and the explanatory text in step.
     */
    private void setAgreed(boolean agreed) {
        this.agreed = agreed;
        toggleView.setSelected(this.agreed);
        this.contentView.setText(agreed? R.string.gdpr_user_plan_content: R.string.gdpr_user_plan_content_deny);
    }
}
