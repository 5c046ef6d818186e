/*
 * Drives a progress panel for a running task. The setters store values in fields and send a
 * message code to handler, whose handleMessage copies those fields into the text views and the
 * total and per-item progress bars on the handler's thread. progressListener turns each progress
 * event into setter calls and posted runnables, choosing one of three layouts: no totals, a single
 * item, or several items. Because setters and runnables go through the same handler, their view
 * updates apply in the order they were sent. formatRemainingTime keeps an estimate and start time
 * across calls to steady the time-remaining text, and setDialog gives the cleaner prompt a dialog
 * to cancel.
 */
package com.velvatra.android.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.util.SizeFormatter;

import app.ui.DownloadNotifier;
import app.ui.ProgressListener;
import app.ui.Task;

import java.math.BigDecimal;

public class ProgressDialogView extends BaseView {
    private String currentName;
    private int completedCount;
    private int totalCount;
    /**
     * When an event has showSize false these hold file counts instead of bytes, since
     * progressListener feeds totalCount and doneCount through the same setters.
     */
    private long totalBytes, doneBytes;
    private String title, detail;
    public DialogInterface dialog;
    /**
     * Chooses SizeFormatter text or the raw byte number; it is read as events arrive, so a change
     * affects only later messages.
     */
    boolean humanReadableSize = true;

    private TextView messageView, currentMessageView, detailView;
    private View fromToPanel, timeRemainingPanel;
    private TextView fromView, toView;
    private ProgressBar totalProgressBar;
    private TextView itemTitleView, totalTitleView;
    private View itemProgressPanel, totalProgressPanel, promptPanel;
    private TextView completedCountView, totalCountView, totalPercentView;
    private TextView timeRemainingView, speedView;// 剩余时间和网速
    private TextView itemPercentView;
    private ProgressBar itemProgressBar;
    public TextView cleanerPromptView;
    /**
     * When non-null these win over title and detail each time code 5 is handled, until they are
     * set back to null.
     */
    String overrideTitle = null;
    String overrideDetail = null;

    public ProgressDialogView(Activity parent, String from, String to) {
        super(parent);
        messageView = (TextView) findView(com.file.explorer.es.cleaner.manager.R.id.message);
        detailView = (TextView) findView(R.id.message_t);
        currentMessageView = (TextView) findView(R.id.curr_message);
        fromToPanel = findView(R.id.from_to_panel);
        timeRemainingPanel = findView(R.id.time_remaining_panel);
        fromView = (TextView) findView(R.id.from);
        toView = (TextView) findView(R.id.to);
        itemTitleView = (TextView) findView(R.id.item_progress_title);
        totalTitleView = (TextView) findView(R.id.total_progress_title);

        totalPercentView = (TextView) findView(R.id.total_percent);
        totalProgressBar = (ProgressBar) findView(R.id.total_progress_bar);

        itemProgressPanel = findView(R.id.item_progress_panel);
        totalProgressPanel = findView(R.id.total_progress_panel);

        itemPercentView = (TextView) findView(R.id.item_percent);
        completedCountView = (TextView) findView(R.id.num_completed);
        totalCountView = (TextView) findView(R.id.num_total);
        timeRemainingView = (TextView) findView(R.id.time_remaining);
        speedView = (TextView) findView(R.id.speed);
        itemProgressBar = (ProgressBar) findView(R.id.item_progress_bar);
        promptPanel = findView(R.id.prompt);
        // A null or empty source hides both the value and its label view; unlike setPathLabels,
        // nothing is made visible again here.
        if (from != null && !"".equals(from)) {
            fromView.setText(from);
        } else {
            fromView.setVisibility(View.GONE);
            findView(R.id.from_).setVisibility(View.GONE);
        }
        if (to != null && !"".equals(to)) {
            toView.setText(to);
        } else {
            toView.setVisibility(View.GONE);
            findView(R.id.to_).setVisibility(View.GONE);
        }
        cleanerPromptView = (TextView) findView(R.id.prompt_cleaner_tv);
        // Cancels the dialog, if one was set, before leaving for the cleaner path.
        cleanerPromptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                }
                if (context instanceof FileExplorerActivity) {
                    FileExplorerActivity mainActivity = (FileExplorerActivity) context;
                    mainActivity.openPath("clean://");
                } else {
                    Intent intent = new Intent(context, FileExplorerActivity.class);
                    intent.setData(Uri.parse("clean://"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.progress_dialog_view;
    }

    /** Shows the source and target of the task; an empty one is hidden with its label. */
    public void setPathLabels(String from, String to) {
        boolean hasFrom = from != null && !"".equals(from);
        boolean hasTo = to != null && !"".equals(to);
        fromView.setText(from);
        toView.setText(to);
        // Visibility is set both ways, so this can be called again when a later task has or lacks
        // a path.
        fromView.setVisibility(hasFrom ? View.VISIBLE : View.GONE);
        findView(R.id.from_).setVisibility(hasFrom ? View.VISIBLE : View.GONE);
        toView.setVisibility(hasTo ? View.VISIBLE : View.GONE);
        findView(R.id.to_).setVisibility(hasTo ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the texts; case 5 of handler reads them, together with any overrides and currentName,
     * when the message is handled.
     */
    public void setMessages(String title, String detail) {
        this.title = title;
        this.detail = detail;
        handler.sendEmptyMessage(5);
    }

    /**
     * No message is sent, so the overrides appear only at the next setMessages call.
     */
    public void setOverrideMessages(String title, String detail) {
        this.overrideTitle = title;
        this.overrideDetail = detail;
    }

    /**
     * Each of these setters writes its field first and then sends its code, so the handler reads
     * the new value: 1 sets the total max, 4 the total progress, 7 and 8 the item bar, and 9 and
     * 10 the counts.
     */
    public void setTotalBytes(long total) {
        this.totalBytes = total;
        handler.sendEmptyMessage(1);
    }

    public void setDoneBytes(long done) {
        this.doneBytes = done;
        handler.sendEmptyMessage(4);
    }

    private long itemTotalBytes;
    private long itemDoneBytes;

    public void setItemTotalBytes(long total) {
        this.itemTotalBytes = total;
        handler.sendEmptyMessage(7);
    }

    public void setItemDoneBytes(long done) {
        this.itemDoneBytes = done;
        handler.sendEmptyMessage(8);
    }

    public void setCompletedCount(int count) {
        this.completedCount = count;
        handler.sendEmptyMessage(9);
    }

    public void setTotalCount(int count) {
        this.totalCount = count;
        handler.sendEmptyMessage(10);
    }

    public void setHumanReadableSize(boolean humanReadableSize) {
        this.humanReadableSize = humanReadableSize;
    }

    public void setPrompt(String prompt) {
        handler.sendMessage(handler.obtainMessage(12, prompt));
    }

    /**
     * These view changes run directly rather than through handler, so they must be called on the
     * thread that owns the views.
     */
    public void setTimeRemainingVisibility(int visibility) {
        timeRemainingPanel.setVisibility(visibility);
    }

    public void resetSpeedAndTime() {
        timeRemainingView.setText("");
        speedView.setText("");
    }
    public void setItemPanelVisibility(int visibility){
        itemProgressPanel.setVisibility(visibility);
    }
    public void setTotalPanelVisibility(int visibility){
        totalProgressPanel.setVisibility(visibility);
    }
    public void setDeterminate(){
        handler.sendEmptyMessage(13);
    }
    public void showCleanerPrompt(){
        cleanerPromptView.setVisibility(View.VISIBLE);
    }
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds this view.
     */
    public final Handler handler = new Handler() {
        // Shared by both bars and never reset: once any total or item total exceeds
        // Integer.MAX_VALUE, every later max and progress on either bar is divided by 100.
        private int divisor = 1;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // ProgressBar takes int, so a 5,000,000,000 byte total becomes divisor = 100
                    // and a max of 50,000,000.
                    totalProgressBar.setIndeterminate(false);
                    if (totalBytes > Integer.MAX_VALUE) {
                        divisor = 100;
                    }
                    totalProgressBar.setMax((int) (totalBytes / divisor));
                    // to fit in 32 bits integer
                    break;
                case 13:
                    totalProgressBar.setIndeterminate(false);
                    itemProgressBar.setIndeterminate(false);
                    break;
                // Progress uses the same divisor as the max; done 1,234 of total 5,000 gives 24.68
                // from percentOf and the text 24%.
                case 4:
                    totalProgressBar.setProgress((int) (doneBytes / divisor));
                    totalPercentView.setText(String.valueOf((int) percentOf(doneBytes, totalBytes)) + "%");
                    break;
                // Override texts win. A null or empty detail with no override hides the detail
                // view, and currentName is shown after " : ", or cleared when it is null.
                case 5:
                    if (overrideTitle != null) {
                        messageView.setText(overrideTitle);
                    } else {
                        messageView.setText(title);
                    }
                    if (overrideDetail != null) {
                        detailView.setVisibility(View.VISIBLE);
                        detailView.setText(overrideDetail);
                    } else if (detail != null && !"".equals(detail)) {
                        detailView.setVisibility(View.VISIBLE);
                        detailView.setText(detail);
                    } else {
                        detailView.setVisibility(View.GONE);
                    }
                    currentMessageView.setText(currentName != null ? " : " + currentName : null);
                    break;
                case 6:
                    itemProgressPanel.setVisibility(View.GONE);
                    break;
                // Unlike code 1, this leaves the bar's indeterminate state alone; an item total of
                // 3,000,000,000 sets divisor to 100 and the max to 30,000,000.
                case 7:
                    if (itemTotalBytes > Integer.MAX_VALUE) {
                        divisor = 100;
                    }
                    itemProgressBar.setMax((int) (itemTotalBytes / divisor));
                    break;
                case 8:
                    itemProgressBar.setProgress((int) (itemDoneBytes / divisor));
                    String percent = String.valueOf((int) percentOf(itemDoneBytes, itemTotalBytes)) + "%";
                    itemPercentView.setText(percent);
                    break;
                // Acts only when every counted item is done: one item puts the done text in the
                // item percent, several items put it in the total percent, and a total of zero or
                // less hides the total percent.
                case 9:
                    setTextIfNotNull(completedCountView, String.valueOf(completedCount));
                    if (completedCount == totalCount) {
                        if (totalCount == 1) {
                            itemPercentView.setVisibility(View.VISIBLE);
                            itemPercentView.setText(R.string.task_waiting_done);
                        } else if (totalCount > 1) {
                            totalPercentView.setVisibility(View.VISIBLE);
                            totalPercentView.setText(R.string.task_waiting_done);
                        } else if (totalCount <= 0) {
                            totalPercentView.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 10:
                    setTextIfNotNull(totalCountView, String.valueOf(totalCount));
                    break;
                // Puts both bars back to indeterminate and clears the texts through the null-safe
                // helper.
                case 11:
                    totalProgressBar.setIndeterminate(true);
                    itemProgressBar.setIndeterminate(true);
                    setTextIfNotNull(messageView, null);
                    setTextIfNotNull(currentMessageView, null);
                    setTextIfNotNull(fromView, null);
                    setTextIfNotNull(toView, null);
                    setTextIfNotNull(totalPercentView, null);
                    setTextIfNotNull(itemPercentView, null);
                    setTextIfNotNull(completedCountView, null);
                    setTextIfNotNull(totalCountView, null);

                    break;
                // A null or empty prompt hides the prompt panel; otherwise the panel's
                // prompt_message child shows the text.
                case 12:
                    String prompt = msg.obj != null ? String.valueOf(msg.obj) : null;
                    if (StringUtils.isEmpty(prompt)) {
                        promptPanel.setVisibility(View.GONE);
                    } else {
                        promptPanel.setVisibility(View.VISIBLE);
                        TextView promptMessage = (TextView) promptPanel.findViewById(R.id.prompt_message);
                        promptMessage.setText(prompt);
                    }
                    break;
            }
        }

        // Skips a missing view; a null text still clears a view that is present.
        private void setTextIfNotNull(TextView view, String text) {
            if (view != null)
                view.setText(text);
        }
    };

    /**
     * Rounds half-up to two decimals: done 1 of total 3 gives 33.333334f and then 33.33. Zero done
     * or zero total returns 0 before dividing, and any exception from the conversion also yields
     * 0.
     */
    private double percentOf(long done, long total) {
        if (done == 0 || total == 0)
            return 0;
        float p = ((float) done / total) * 100.0f;
        try {
            BigDecimal decimal = new BigDecimal(p);
            double v = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            return v;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Handles three kinds of event: states 1 and 4 show a counting or connecting message with
     * indeterminate bars, state 3 is ignored, and any other state updates the bars, counts,
     * messages and layout.
     */
    public final ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(Task task, ProgressListener.BackupEventListener event) {
            if (event.state == 1 || event.state == 4) {
                boolean connecting = event.state == 4;
                String unit = "";
                // Only the done size is shown here; unit stays empty when showSize is false.
                String size = (humanReadableSize) ? SizeFormatter
                        .format(event.doneBytes) : String.valueOf(event.doneBytes);
                if (event.showSize) {
                    unit = context.getString(
                            R.string.task_progress_multi_item_message_size, size);
                }
                if (connecting) {
                    String text = null;
                    // A total below 1 shows the loading text instead of a size.
                    if (event.totalBytes < 1) {
                        text = context.getString(R.string.progress_loading);
                    } else {
                        text = SizeFormatter.format(event.totalBytes);
                    }
                    setMessages(context.getString(R.string.progress_connecting),
                            context.getString(
                                    R.string.task_progress_single_item_message, text));
                } else {
                    setMessages(context.getString(R.string.cal_file_count_and_size),
                            context.getString(
                                    R.string.task_progress_multi_item_message, event.doneCount, unit));
                }
                // The running done count is shown as the total count in this phase.
                setTotalCount((int) event.doneCount);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        itemProgressPanel.setVisibility(View.VISIBLE);
                        itemPercentView.setVisibility(View.GONE);
                        itemProgressBar.setIndeterminate(true);
                        totalProgressBar.setIndeterminate(true);
                        // With bytes 0, formatRemainingTime returns 00:00:00, so the panel shows
                        // zero until real progress arrives.
                        if (event.showSize && event.showProgress && event.showSpeed) {
                            timeRemainingView.setText(formatRemainingTime(0, 0));
                            timeRemainingPanel.setVisibility(View.VISIBLE);
                        } else {
                            timeRemainingPanel.setVisibility(View.GONE);
                        }
                    }
                });
            } else if (event.state != 3) {
                // Hide loading
                if (!event.showFromTo) {
                    // The from/to panel is only hidden here; this listener never shows it again.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            fromToPanel.setVisibility(View.GONE);
                        }
                    });
                }

                // With showSize the total bar tracks bytes, otherwise item counts: 7 of 20 files
                // sets max 20 and progress 7. Totals update only when positive, done values when
                // zero or more.
                if (event.showSize) {
                    if (event.totalBytes > 0) {
                        setTotalBytes(event.totalBytes);
                    }
                    if (event.doneBytes >= 0)
                        setDoneBytes(event.doneBytes);
                } else {
                    if (event.totalCount > 0) {
                        setTotalBytes(event.totalCount);
                    }
                    if (event.doneCount >= 0)
                        setDoneBytes(event.doneCount);
                }
                // Item values change only when positive, so a 0 never resets the item bar; the
                // item total also requires showSize.
                if (event.itemTotalBytes > 0 && event.showSize) {

                    setItemTotalBytes(event.itemTotalBytes);
                }
                if (event.itemDoneBytes > 0) {
                    setItemDoneBytes(event.itemDoneBytes);
                }
                // Counts also update only when positive, so completedCount keeps its last value
                // when doneCount is 0.
                if (event.totalCount > 0)
                    setTotalCount((int) event.totalCount);
                if (event.doneCount > 0)
                    setCompletedCount((int) event.doneCount);
                // Name precedence: event.currentName, then a cached entry's name for network or
                // cloud paths, then the file name from currentPath.
                String currentFilename = PathUtils.getFileName(event.currentPath);
                if(PathUtils.isNetworkPath(event.currentPath)||PathUtils.isCloudPath(event.currentPath)){
                    FileEntry2 entry2 = DownloadNotifier.getInstance().getCachedEntry(event.currentPath);
                    if(entry2!=null){
                        currentFilename = entry2.getName();
                    }
                }
                if(event.currentName!=null){
                    currentFilename = event.currentName;
                }
                // Without totals only the title is shown, over an indeterminate item bar; the
                // current name goes to currentName, which case 5 appends after the title.
                if (!event.hasTotals) {
                    currentName = currentFilename;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            totalProgressPanel.setVisibility(View.GONE);
                            itemProgressPanel.setVisibility(View.VISIBLE);
                            itemProgressBar.setVisibility(View.VISIBLE);
                            itemProgressBar.setIndeterminate(true);
                            itemPercentView.setVisibility(View.GONE);
                            itemTitleView.setText(R.string.task_progress_title);
                        }
                    });
                    setMessages(
                            context.getString(
                                    R.string.task_progress_message_name, event.title),
                            null);
                } else if (event.totalCount == 1) {
                    // Single item: the size text stays the loading string until an item total is
                    // known.
                    String filesize = getString2(R.string.progress_loading);
                    String filesizeStr = null;
                    // The event's total stands in for the item total only while no item total has
                    // been set, so the first positive value sticks.
                    if (event.totalBytes > 0 && itemTotalBytes <= 0) {
                        setItemTotalBytes(event.totalBytes);
                    }
                    if (itemTotalBytes > 0) {
                        filesize = humanReadableSize ? SizeFormatter.format(itemTotalBytes) : String.valueOf(itemTotalBytes);
                    }

                    if (event.showSize) {
                        filesizeStr = context.getString(R.string.task_progress_single_item_message, filesize);
                    }
                    setMessages(context.getString(R.string.task_progress_message_name, event.title),
                            filesizeStr);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            totalProgressPanel.setVisibility(View.GONE);
                            itemProgressPanel.setVisibility(View.VISIBLE);
                            itemProgressBar.setVisibility(View.VISIBLE);
                            itemProgressBar.setIndeterminate(false);
                            itemTitleView.setText(R.string.task_progress_title);

                            if (event.showSize && event.showProgress && event.showSpeed) {
                                // Remaining time is measured against the item total here, not the
                                // overall total.
                                timeRemainingView.setText(formatRemainingTime(itemTotalBytes - event.doneBytes, event.speed));
                                timeRemainingPanel.setVisibility(View.VISIBLE);
                                String speed = SizeFormatter.format(event.speed) + "/s";
                                speedView.setText(speed);
                            }
                            itemPercentView.setVisibility(View.VISIBLE);
                            if (!event.showProgress) {
                                itemPercentView.setVisibility(View.GONE);
                                itemProgressBar.setIndeterminate(true);
                            }
                            // A finished single item shows its percent view again even without
                            // showProgress, so the done text from code 9 stays visible.
                            if (completedCount == 1) {
                                itemPercentView.setVisibility(View.VISIBLE);
                            }

                            // This final step sets the time panel from showSpeed alone, overriding
                            // the visibility set above.
                            if (event.showSpeed)
                            {
                                timeRemainingPanel.setVisibility(View.VISIBLE);
                            } else {
                                timeRemainingPanel.setVisibility(View.GONE);
                            }
                        }
                    });
                } else if (event.totalCount > 1) {
                    // Several items: currentName is set so the title carries the current file, and
                    // remaining time uses the overall totalBytes.
                    currentName = currentFilename;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            itemProgressPanel.setVisibility(View.VISIBLE);
                            itemProgressBar.setVisibility(View.VISIBLE);
                            itemProgressBar.setIndeterminate(false);
                            itemPercentView.setVisibility(View.VISIBLE);
                            if (!event.showProgress) {
                                itemPercentView.setVisibility(View.GONE);
                                itemProgressBar.setIndeterminate(true);
                            }
                            if (event.showSize && event.showProgress && event.showSpeed) {
                                timeRemainingView.setText(formatRemainingTime(totalBytes - event.doneBytes, event.speed));
                                timeRemainingPanel.setVisibility(View.VISIBLE);
                                String speed = SizeFormatter.format(event.speed) + "/s";
                                speedView.setText(speed);
                            }
                        }
                    });
                    String filesize = (humanReadableSize) ? SizeFormatter
                            .format(totalBytes) : String.valueOf(totalBytes);
                    // The size part is added only with showSize; the detail always carries
                    // totalCount.
                    String msg = event.showSize ? context.getString(
                            R.string.task_progress_multi_item_message_size, filesize) : "";
                    setMessages(context.getString(R.string.task_progress_message_name, event.title),
                            context.getString(
                                    R.string.task_progress_multi_item_message, event.totalCount, msg));
                }
            }
        }

    };

    /**
     * Zero or negative bytes give 00:00:00 and a non-positive speed gives the computing text;
     * otherwise the seconds are bytes divided by bytes per second, truncated.
     */
    private String formatRemainingTime(long bytes, long bytesPerSecond) {
        if (bytes <= 0)
            return "00:00:00";
        if (bytesPerSecond <= 0)
            return context.getString(R.string.msg_computing);
        long t = bytes / bytesPerSecond;

        // Estimates over 15 s are smoothed: the first becomes a baseline that later calls count
        // down by wall-clock seconds. Example: a raw 100 s sets the baseline, and 2 s later a raw
        // 130 s still shows 98 s. After a call has measured 5 s or more, the following call takes
        // the raw value as a new baseline. Shorter estimates are shown raw and leave the baseline
        // alone.
        if (t > 15) {
            if (elapsedSeconds == -1) {
                estimatedRemaining = t;
                startTime = System.currentTimeMillis();
                elapsedSeconds = 0;
            } else if (elapsedSeconds < 5) {
                int elapsed = (int) Math.round((System.currentTimeMillis() - startTime) / 1000.0);
                int countdown = (int) (estimatedRemaining - elapsed);
                if (countdown > 0)
                    t = countdown;
                elapsedSeconds = elapsed;
            } else {
                estimatedRemaining = t;
                startTime = System.currentTimeMillis();
                elapsedSeconds = 0;
            }
        }

        // Splits into zero-padded hours, minutes and seconds: 3725 s gives 01:02:05, and hours of
        // 100 or more print with three or more digits.
        int hours = (int) (t / 3600L);
        t -= 3600 * hours;
        int mins = (int) (t / 60L);
        t -= 60 * mins;
        int seconds = (int) (t);
        return ((hours < 10) ? ("0" + hours) : hours)
                + ":"
                + ((mins < 10) ? ("0" + mins) : mins)
                + ":"
                + ((seconds < 10) ? ("0" + seconds) : seconds);
    }

    /**
     * Baseline estimate in seconds and its wall-clock start; elapsedSeconds is -1 until the first
     * long estimate, then the seconds last measured since startTime. The single-item and
     * multi-item displays share this state.
     */
    private long estimatedRemaining;
    private long startTime;
    private int elapsedSeconds = -1;

    /**
     * The dialog set here is the one the cleaner prompt cancels; without one, the prompt only
     * navigates.
     */
    public void setDialog(DialogInterface dialog) {
        this.dialog = dialog;
    }
}
