/*
 * Shows the list footer state from a Boolean. True means more files are still being scanned, so a
 * spinner and a loading message appear. False hides the spinner and shows a no-more-data message.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

public class LogFooterHolder extends CardViewHolder {

    protected TextView messageText;
    protected ProgressBar progressBar;

    public LogFooterHolder(Context context) {
        super(context, R.layout.log_footer);
    }

    @Override
    protected void initViews(View parent) {
        messageText = (TextView) parent.findViewById(R.id.log_footer_txt);
        progressBar = (ProgressBar) parent.findViewById(R.id.log_footer_prg);
    }

    @Override
    public void bindData(Object data) {
        boolean leftFileScan = (Boolean) data;
        // The message is visible in both states; only the spinner and the text change.
        messageText.setVisibility(View.VISIBLE);
        if (leftFileScan) {
            progressBar.setVisibility(View.VISIBLE);
            messageText.setText(R.string.progress_loading);
        } else {
            progressBar.setVisibility(View.GONE);
            messageText.setText(R.string.no_more_data);
        }
    }
}
