/*
 * Shows a one-time hint dialog that can only be closed with its "got it" button, because touches
 * outside it are ignored.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;

public class AutoBackupStepDialog extends AlertDialog implements View.OnClickListener {

    public AutoBackupStepDialog(Context context) {
        super(context, R.style.common_alert_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside the dialog do not close it, so the user has to press the button, which
        // dismisses it in onClick.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.autobackup_step_dialog);
        findViewById(R.id.tv_got_it).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
