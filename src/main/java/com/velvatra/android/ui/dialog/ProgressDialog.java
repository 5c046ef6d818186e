/*
 * A progress dialog built on BaseDialog, with two panels in one layout: a horizontal bar and a
 * rolling indicator. refreshViews shows the panel for the current style, hides the other, and
 * re-points messageView and progressBar at the shown panel's views. The factory methods set the
 * title, message, mode and cancel behaviour, then show the dialog before returning it.
 */
package com.velvatra.android.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;

public class ProgressDialog extends BaseDialog {
    private View contentView;
    private ProgressBar progressBar;
    private TextView messageView;
    /**
     * Defaults to true; the roll style forces it back to true.
     */
    private boolean indeterminate = true;
    private ProgressStyle style;

    public enum ProgressStyle {
        horizontal,
        roll
    }

    public static ProgressDialog create(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        return createWithCancelListener(context, title, message, indeterminate, cancelable, null);
    }

    /**
     * The dialog is already showing when it is returned; a null cancelListener means nothing extra
     * runs on cancel.
     */
    public static ProgressDialog createWithCancelListener(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    public ProgressDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        contentView = ThemedLayoutInflater.wrap(mContext).inflate(R.layout.dialog_progress, null);
        // The style must be set before refreshViews, which branches on it.
        style = ProgressStyle.horizontal;
        refreshViews();
        setContentView(contentView);
    }

    private void refreshViews() {
        View progressPanel;
        if (style == ProgressStyle.roll) {
            progressPanel = this.contentView.findViewById(R.id.panel_roll);
            // The unused panel is made INVISIBLE, not GONE, so it still occupies its layout space.
            this.contentView.findViewById(R.id.panel_horizontal).setVisibility(View.INVISIBLE);
        } else {
            progressPanel = this.contentView.findViewById(R.id.panel_horizontal);
            this.contentView.findViewById(R.id.panel_roll).setVisibility(View.INVISIBLE);
        }
        progressPanel.setVisibility(View.VISIBLE);
        this.messageView = (TextView) progressPanel.findViewById(com.file.explorer.es.cleaner.manager.R.id.message);
        this.progressBar = (ProgressBar) progressPanel.findViewById(R.id.progress);
        // The indeterminate flag is applied only to the horizontal bar.
        if (this.style == ProgressStyle.horizontal) {
            this.progressBar.setIndeterminate(this.indeterminate);
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        // Calling refreshViews here re-applies the flag to the bar that is currently shown.
        refreshViews();
    }

    public void setStyle(ProgressStyle style) {
        this.style = style;
        if (this.style == ProgressStyle.roll) {
            this.indeterminate = true;
        }
        refreshViews();
    }

    @Override
    public void setMessage(CharSequence message) {
        // Writes to the current panel only; text set before a style change stays on the now-hidden
        // panel.
        this.messageView.setText(message);
    }
}
