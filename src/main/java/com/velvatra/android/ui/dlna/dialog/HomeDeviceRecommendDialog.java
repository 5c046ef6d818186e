/*
 * Shows a fixed recommendation layout whose close image dismisses it; back cancels it, but touches
 * outside do not.
 */
package com.velvatra.android.ui.dlna.dialog;

import android.content.Context;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.ui.dialog.BaseDialog;

public class HomeDeviceRecommendDialog extends BaseDialog {

    public HomeDeviceRecommendDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        initViews(context);
        this.setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    private void initViews(Context context) {
        View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.dialog_home_device_recommend, null);
        setTitle(null);
        setContentView(view);

        View closeView = view.findViewById(R.id.dialog_device_intro_img_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing is the only action here, and nothing is stored.
                HomeDeviceRecommendDialog.this.dismiss();
            }
        });
    }
}
