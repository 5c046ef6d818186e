/*
 * Shows transfer or delete progress as a message, a bar, a percentage and done/total size texts.
 * Public setters store a value in a field and post a numbered message. handleMessage then updates
 * the views on the handler's looper thread, which for this no-argument Handler is the thread that
 * built the view. The *Now and update* methods write views directly and need that thread.
 * progressListener maps task progress events onto these setters, and messageLocked keeps a fixed
 * title from being overwritten by later messages.
 */
package app.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.android.view.BaseView;

import java.math.BigDecimal;

public class DlnaProgressView extends BaseView {
    /**
     * Codes: 1 total, 3 pending count, 4 completed, 5 message, 6 indeterminate bar, 7 delete
     * total, 8 delete done, 9 message that also locks, 10 reset.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateTotalView();
                    break;
                case 3:
                    onIdle();
                    break;
                case 4:
                    updateCompletedView();
                    break;
                case 5:
                    // Unlike code 9, a plain message is dropped while the message is locked.
                    if (!messageLocked) {
                        messageView.setText(messageText);
                    }
                    break;
                case 6:
                    progressBar.setIndeterminate(true);
                    break;
                case 7:
                    updateDeleteTotalView();
                    break;
                case 8:
                    updateDeleteDoneView();
                    break;
                case 9:
                    messageLocked = true;
                    messageView.setText(messageText);
                    break;
                case 10: {
                    reset();
                    break;
                }
            }
        }
    };
    /**
     * 展示进度 回调
     */
    public final ProgressListener progressListener = new ProgressListener() {

        @Override
        public void onProgress(Task task, ProgressListener.BackupEventListener info) {
            // State 4 shows the connecting text and state 1 the counting text; neither touches
            // sizes or the bar.
            if (info.state == 4) {
                setMessage(context.getString(R.string.progress_connecting));
            } else if (info.state == 1) {
                setMessage(context.getString(R.string.cal_file_count_and_size));
            } else if (info.state == 3) {
                setMessage("Deleting the source ...");
                // Only a positive total is applied, while a completed size of 0 is still shown.
                if (info.sourceTotalSize > 0) {
                    setTotal(info.sourceTotalSize);
                }
                if (info.sourceCompletedSize >= 0) {
                    setCompleted(info.sourceCompletedSize);
                }
            } else {
                // Size source priority: source sizes if a source total exists, else delete sizes,
                // else an indeterminate bar. Without useSourceSize, totalBytes and doneBytes are
                // used the same way.
                if (info.useSourceSize) {
                    if (info.sourceTotalSize > 0) {
                        setTotal(info.sourceTotalSize);
                        if (info.sourceCompletedSize >= 0) {
                            setCompleted(info.sourceCompletedSize);
                        }
                    } else if (info.deleteTotalSize > 0) {
                        if (info.deleteTotalSize > 0) {
                            setDeleteTotal(info.deleteTotalSize);
                        }
                        if (info.deleteCompletedSize > 0) {
                            setDeleteDone(info.deleteCompletedSize);
                        }
                    } else {
                        DlnaProgressView.this.showIndeterminate();
                    }
                } else if (info.totalBytes > 0) {
                    setTotal(info.totalBytes);
                    if (info.doneBytes >= 0) {
                        setCompleted(info.doneBytes);
                    }
                } else {
                    DlnaProgressView.this.showIndeterminate();
                }

                if (info.pendingCount > 0) {
                    setPendingCount(info.pendingCount);
                }

                // The current file's display name replaces the message only when the message is
                // unlocked and a name is present.
                if (!messageLocked && !StringUtils.isEmpty(info.currentName)) {
                    setMessage(setListener(info));
                }
            }
        }
    };
    /**
     * true formats sizes with SizeFormatter; false shows the raw byte count.
     */
    boolean useHumanSize = true;
    public TextView messageView;
    private ProgressBar progressBar;
    public TextView percentView;
    public TextView completedView;
    public TextView totalView;
    private long pendingCount;
    private long totalBytes = 0;
    private long completedBytes = 0;
    private String messageText;
    private boolean messageLocked;
    private long deleteTotal;
    private long deleteDone;
    private String customStatus = null;
    /**
     * Divides byte counts so they fit the bar's int range. It becomes 100 once a total exceeds
     * Integer.MAX_VALUE, so 5,000,000,000 bytes gives a max of 50,000,000. No method here lowers
     * it again.
     */
    private int progressScale = 1;

    public DlnaProgressView(Activity activity, ViewGroup rootView) {
        this(activity, rootView, null);
    }

    public DlnaProgressView(Activity activity, ViewGroup rootView, String title) {
        super(activity, rootView, rootView == null);

        messageView = (TextView) findView(R.id.progress_message);
        progressBar = (ProgressBar) findView(R.id.progress_bar);
        percentView = (TextView) findView(R.id.progress_percent);
        completedView = (TextView) findView(R.id.progress_completed);
        totalView = (TextView) findView(R.id.progress_total);

        // A given title locks the message, so setMessage calls leave it in place until reset; it
        // may wrap onto several lines.
        if (title != null) {
            messageLocked = true;
            messageView.setText(title);
            messageView.setSingleLine(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.progress;
    }

    public void showIndeterminate() {
        // Posts code 6 so the bar switches mode on the handler thread; setIndeterminateNow does
        // the same directly.
        handler.sendEmptyMessage(6);
    }

    public void setMessage(String msg) {
        messageText = msg;
        handler.sendEmptyMessage(5);
    }


    public void setTotal(long total) {
        totalBytes = total;
        handler.sendEmptyMessage(1);
    }

    public void setCompleted(long completed) {
        completedBytes = completed;
        handler.sendEmptyMessage(4);
    }

    public void setDeleteTotal(long total) {
        deleteTotal = total;
        handler.sendEmptyMessage(7);
    }

    public void setDeleteDone(long done) {
        deleteDone = done;
        handler.sendEmptyMessage(8);
    }

    public void setPendingCount(long count) {
        pendingCount = count;
        handler.sendEmptyMessage(3);
    }

    private void onIdle() {
    }

    /**
     * Writes straight to the view, bypassing both the handler and the lock.
     */
    public void setMessageNow(String msg) {
        messageText = msg;
        messageView.setText(messageText);
    }

    public void updateTotal(long total) {
        totalBytes = total;
        updateTotalView();
    }

    public void updateCompleted(long completed) {
        completedBytes = completed;
        updateCompletedView();
    }

    public void setIndeterminateNow() {
        progressBar.setIndeterminate(true);
    }

    /**
     * Non-empty text replaces the percentage in updateCompletedView; the delete view ignores it.
     */
    public void setCustomStatus(String text) {
        customStatus = text;
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears the counters, the lock and the custom status, and blanks the texts; progressScale
     * keeps its value. Runs directly, or via code 10.
     */
    public void reset() {
        pendingCount = 0;
        totalBytes = 0;
        completedBytes = 0;
        messageText = null;
        messageLocked = false;
        deleteTotal = 0;
        deleteDone = 0;
        customStatus = null;

        progressBar.setIndeterminate(true);
        setTextSafe(totalView, null);
        setTextSafe(completedView, null);
        setTextSafe(percentView, null);
        setTextSafe(messageView, null);
    }

    private void updateTotalView() {
        String str = useHumanSize ? com.velvatra.fs.util.SizeFormatter.formatSize(totalBytes) : String.valueOf(totalBytes);
        if (totalView != null) {
            totalView.setText(str);
        }
        // Leaves indeterminate mode. The max is in scaled units, so progress values must be
        // divided by the same progressScale.
        progressBar.setIndeterminate(false);
        if (totalBytes > Integer.MAX_VALUE) {
            progressScale = 100;
        }
        progressBar.setMax((int) (totalBytes / progressScale));
    }

    private void updateCompletedView() {
        progressBar.setProgress((int) (completedBytes / progressScale));
        if (completedView != null) {
            completedView.setText(useHumanSize ? com.velvatra.fs.util.SizeFormatter.formatSize(completedBytes) : String.valueOf(completedBytes));
        }
        if (StringUtils.isNotEmpty(customStatus)) {
            percentView.setText(customStatus);
        } else {
            // percentOf gives two decimals, then the cast truncates: 1 of 3 bytes gives 33.33 and
            // shows 33%.
            percentView.setText(String.valueOf((int) percentOf(completedBytes, totalBytes)) + "%");
        }
    }

    private void updateDeleteTotalView() {
        String str = useHumanSize ? com.velvatra.fs.util.SizeFormatter.formatSize(deleteTotal) : String.valueOf(deleteTotal);
        if (totalView != null) {
            totalView.setText(str);
        }
        // Delete totals also make the bar visible, which the copy path leaves alone.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(false);
        if (deleteTotal > Integer.MAX_VALUE) {
            progressScale = 100;
        }

        progressBar.setMax((int) (deleteTotal / progressScale));
    }

    private void updateDeleteDoneView() {
        progressBar.setProgress((int) (deleteDone / progressScale));
        if (completedView != null) {
            completedView.setText(useHumanSize ? com.velvatra.fs.util.SizeFormatter.formatSize(deleteDone) : String.valueOf(deleteDone));
        }

        String percentText = String.valueOf((int) percentOf(deleteDone, deleteTotal)) + "%";
        percentView.setText(percentText);
    }

    //进度标题中显示的文件名
    protected String setListener(ProgressListener.BackupEventListener info) {
        String filename = null;
        if (!StringUtils.isEmpty(info.currentName)) {
            // Returns the display name, or null when no current name is set.
            filename = PathUtils.getDisplayName(info.currentName);
        }
        return filename;
    }

    private double percentOf(long completed, long total) {
        // A zero total yields 1.0 (shown as 1%); completed at or past the total is capped at 100.
        if (total == 0) {
            return 1.0D;
        } else if (completed >= total) {
            return 100D;
        } else {
            // Divides in float, then rounds half up to two decimals.
            return new BigDecimal(((float) completed) / total * 100)
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
        }
    }

    /**
     * Skips null views, so reset works when a text view is absent from the layout.
     */
    private void setTextSafe(TextView tv, String text) {
        if (tv != null) {
            tv.setText(text);
        }
    }

}
