/*
 * Shows a FeedbackStarView as the dialog's whole content and ties its buttons to the dialog's
 * life. A confirm tap dismisses the dialog and then passes the click on to the listener set with
 * setConfirmListener. A close tap only dismisses. Every dismissal stops the view's hand animation.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;

/**
 * 反馈弹框
 */
public class FeedbackDialog extends Dialog {
    private FeedbackStarView feedbackView;
    private View.OnClickListener clickListener;

    public FeedbackDialog(Context context) {
        super(context, R.style.common_alert_dialog);
        this.feedbackView = new FeedbackStarView(context);
        this.feedbackView.setOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal runs before the confirm listener, and the view has already opened
                // feedback or the store before this callback runs.
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        this.feedbackView.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(feedbackView);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                feedbackView.stopHandAnimation();
            }
        });
        // Touches outside the dialog do not close it; it closes through its own buttons or the
        // back key.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
    }

    public void setConfirmListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
