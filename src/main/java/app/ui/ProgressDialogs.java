/*
 * Keeps at most one app-wide progress dialog in static state guarded by lock. showProgress closes
 * any dialog still showing before it creates and shows a new one, while dismissProgress posts the
 * close to the handler.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.dialog.ProgressDialog;

public class ProgressDialogs {

	private static Handler handler = new Handler();
	private static ProgressDialog progressDialog = null;
	private static boolean showing = false;
	private static Object lock = new Object();

	public static final void showProgressById(final Context context,
											   final int titleStrId, final int messageStrId) {

		showProgress(context, context.getString(titleStrId), context.getString(messageStrId));
	}

	public static final void showProgress(final Context context,
	                                      final String title, final String message) {
		
		synchronized(lock) {
			
			// only one progress dialog at a time
			if(showing && progressDialog != null) {
				
				try {
					// Failures while closing the old dialog are ignored, so the new one is still
					// created and shown.
					progressDialog.dismiss();
				}
				catch(Exception e) {
				}
			}

			showing = true;
			progressDialog = ProgressDialog.createWithCancelListener(context,
					title, message, true, true,
					new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

					if(context instanceof FileExplorerActivity) {
					}
				}
			});
			progressDialog.show();
		}
	}

	public static final void dismissProgress() {
		
		synchronized(lock) {
			
			if(!showing)
				return;
			
			// The close runs later, on the handler's thread. Until then showing stays true, and
			// the runnable closes the dialog that was current when dismissProgress was called.
			final ProgressDialog toDismiss = progressDialog;
			handler.post(new Runnable() {

				@Override
				public void run() {
					synchronized(lock) {
						if(toDismiss != null) {
							try {
								toDismiss.dismiss();
							}
							catch(Exception e) {
							}
							finally {
								// Clears the shared state only if no newer dialog has replaced
								// this one. Example: show A, call dismissProgress, then show B
								// before the runnable runs; A is closed, but B stays recorded as
								// showing.
								if(progressDialog == toDismiss) {
									progressDialog = null;
									showing = false;
								}
							}
						}
					}
				}
			});
		}
	}
}
