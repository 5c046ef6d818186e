/*
 * Receives a backup type's state changes, per-file progress and completion.
 */
package app.ui;

public interface BackupListener {
	void onProgress(int type, int done, int total);

	void onItemResult(ProgressListener.BackupEventListener listener);

	void onFinished(boolean success);
}
