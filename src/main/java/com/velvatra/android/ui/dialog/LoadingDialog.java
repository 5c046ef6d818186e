/*
 * A loading dialog that blocks touches, tracks one outcome state and reports it to a
 * LoadingCallback when dismissed. It starts in progress: cancel turns that into cancelled and
 * dismisses, while a plain dismiss turns it into success. Only the first change away from in
 * progress sticks. Views exist only after onCreate, so updateViews does nothing before then.
 */
package com.velvatra.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

public class LoadingDialog extends Dialog {
	private boolean cancelable;
	
	private static final int FINISHED_SUCCESS = 0;
	private static final int FINISHED_FAIL = 1;
	private static final int IN_PROGRESS = 2;
	private static final int DIALOG_CANCELLED = 3;

	private int state = IN_PROGRESS;
	
	
	private ViewGroup progressContainer;
	private TextView messageView;
	private int messageResId;
	private Handler mainHandler;
	private int timeoutMillis;
	private boolean ready = false;
	private LoadingCallback dialogCallback;
	
	
	protected LoadingDialog(Context context) {
		super(context, R.style.common_dialog_loading);
	}
	
	/**
	 * The factory also sets the cancelable flag and a 2000 ms timeout value on the new instance.
	 */
	public static LoadingDialog create(Context context) {
		LoadingDialog dlg = new LoadingDialog(context);
		dlg.cancelable = false;
		dlg.timeoutMillis = 2000;
		return dlg;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainHandler = new Handler(Looper.getMainLooper());
		setContentView(R.layout.common_loading_dialog_layout);
		progressContainer = (ViewGroup)findViewById(R.id.progressView);
		messageView = (TextView)findViewById(R.id.progressMessage);
		// Set before updateViews so that the first call actually fills the views.
		ready = true;
		updateViews();
		setCanceledOnTouchOutside(false);
		bindListeners();
	}

	private void bindListeners() {
		setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				LoadingDialog.this.cancel();
			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dialogCallback != null) {
					// Maps the final state to one callback; a dismissal still in progress reports
					// nothing.
					switch (state) {
					case FINISHED_SUCCESS:
						dialogCallback.onCompleted();
						break;
					case FINISHED_FAIL:
						dialogCallback.onFailed();
						break;
					case DIALOG_CANCELLED:
						dialogCallback.onCancelled();
						break;
					case IN_PROGRESS:
						break;
					}
				}
			}
		});
	}
	
	@Override
	public void cancel() {
		if (state == IN_PROGRESS) {
			state = DIALOG_CANCELLED;
			this.dismiss();
		}
	}
	
	@Override
	public void dismiss() {
		if (state == IN_PROGRESS) {
			// Only a dialog still in progress becomes a success, so an earlier cancel is kept.
			state = FINISHED_SUCCESS;
		}
		updateViews();
		// An IllegalArgumentException from super.dismiss is swallowed so callers need not guard
		// the call.
		try {
			super.dismiss();
		} catch (IllegalArgumentException e) {
			// ignored
		}
	}
	
	private void updateViews() {
		if (!ready) {
			return;
		}
		// The cancelled state leaves the progress view's visibility as it was.
		switch (state) {
		case FINISHED_SUCCESS:
		case FINISHED_FAIL:
			progressContainer.setVisibility(View.GONE);
			break;
		case IN_PROGRESS:
			progressContainer.setVisibility(View.VISIBLE);
			break;
		}
		// A message id of 0 means no message, so the text view is hidden.
		if (messageResId == 0) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(messageResId);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Consumes every touch, so nothing inside the dialog reacts to taps.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public interface LoadingCallback {
		void onCompleted();
		void onCancelled();
		void onFailed();
	}
	
}
