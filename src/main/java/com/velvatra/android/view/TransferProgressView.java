/*
 * Shows the progress of a file task in a layout with a message line, a progress bar, a percent,
 * done and total values, and a speed. Task events arrive through progressListener, which picks a
 * path by event state and by whether the task counts items or bytes, then calls the setters. Each
 * setter only stores its value in a field and posts a numbered message to handler. The handler
 * reads those fields back and updates the views on the thread whose looper was current when this
 * view was built. A title passed to the constructor fixes the message line, so later path updates
 * are not shown.
 */
package com.velvatra.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.fs.util.SizeFormatter;

import app.ui.Task;
import app.ui.ProgressListener;

import java.math.BigDecimal;

public class TransferProgressView extends BaseView
{
    public final ProgressListener progressListener =
            new ProgressListener()
            {
                // States 4 and 1 only change the message, and state 3 also shows item counts.
                // Every other state updates counts or sizes and the speed, and also the current
                // path unless the message is fixed.
                @Override
                public void onProgress(Task task,
                        ProgressListener.BackupEventListener event)
                {
                    // Stage 4: connecting, 1: counting files, 3: deleting the source
                    if (event.state == 4)
                        setMessage(context.getString(R.string.progress_connecting));
                    else if (event.state == 1)
                        setMessage(context.getString(R.string.cal_file_count_and_size));
                    else if (event.state == 3)
                    {
                        setMessage("Deleting the source ...");
                        if (event.totalItems > 0)
                            setTotalCount(event.totalItems);

                        if (event.doneItems >= 0)
                            setDoneCount(event.doneItems);

                    }
                    else
                    {
                        // Byte-based tasks still prefer item counts when the event carries
                        // totalItems. Byte totals are used only when there are no item counts, and
                        // with neither the bar turns indeterminate.
                        if (event.bytesBased)
                        {
                            if (event.totalItems > 0)
                            {
                                setTotalCount(event.totalItems);
                                if (event.doneItems >= 0)
                                    setDoneCount(event.doneItems);
                            }
                            else if (event.totalBytes > 0)
                            {
                                if (event.totalBytes > 0) setTotalSize(event.totalBytes);
                                // Done size is sent only when it is above zero, while done counts
                                // also accept 0. A byte event with zero done therefore leaves the
                                // previous progress showing.
                                if (event.doneBytes > 0) setDoneSize(event.doneBytes);
                            }
                            else
                                showIndeterminate();
                        }
                        else
                        {
                            if (event.totalCount > 0)
                            {
                                setTotalCount(event.totalCount);
                                if (event.doneCount >= 0) setDoneCount(event.doneCount);
                            }
                            else
                                showIndeterminate();
                        }

                        if (event.speed > 0)
                            setSpeed(event.speed);

                        // setListener turns the current name into a display path. A title given to
                        // the constructor sets messageFixed and suppresses this update.
                        if (!messageFixed && !StringUtils.isEmpty(event.currentName))
                            setMessage(setListener(event));
                    }
                }
            };

    private String message;
    private int totalCount = 0;
    private int doneCount = 0;
    private long totalSize;
    private long doneSize;
    private long speed;
    /**
     * When true, sizes and speed go through SizeFormatter, and otherwise raw byte numbers are
     * shown. Item counts are always shown as plain numbers.
     */
    boolean humanReadable = true;
    /**
     * Once set, TASK_PARSE_MESSAGE updates are dropped and the listener stops deriving messages
     * from paths.
     */
    private boolean messageFixed;

    public TextView messageView;
    private ProgressBar progressBar;
    public TextView percentView;
    public TextView completedView;
    public TextView totalView;
    public TextView speedView;
    private View percentRow;
    private View speedRow;

    public TransferProgressView(Context context, ViewGroup parentView, String title)
    {
        super(context, parentView, parentView == null);

        messageView = (TextView) findView(R.id.message);
        progressBar = (ProgressBar) findView(R.id.progress_bar);
        percentView = (TextView) findView(R.id.precent);
        completedView = (TextView) findView(R.id.completed);
        totalView = (TextView) findView(R.id.total);
        speedView = (TextView) findView(R.id.speed);
        percentRow = findView(R.id.foot_percent);
        speedRow = findView(R.id.foot_speed);

        // A non-null title locks the message line and lets it wrap over several lines.
        if (title != null)
        {
            messageFixed = true;
            messageView.setText(title);
            messageView.setSingleLine(false);
        }
    }

    public void showIndeterminate()
    {
        handler.sendEmptyMessage(TASK_PARSE_SHOW_INDE);
    }

    public void setMessage(String m)
    {
        message = m;
        handler.sendEmptyMessage(TASK_PARSE_MESSAGE);
    }

    public void setTotalCount(long l)
    {
        totalCount = (int) l;
        handler.sendEmptyMessage(TASK_PARSE_FILE_COUNT);
    }

    public void setDoneCount(long l)
    {
        doneCount = (int) l;
        // Done counts use TASK_PARSE_SIZE, the handler branch that moves the bar and the percent
        // for item counts.
        handler.sendEmptyMessage(TASK_PARSE_SIZE);
    }


    public void setTotalSize(long l)
    {
        totalSize = l;
        handler.sendEmptyMessage(TASK_SHOW_SIZE);
    }

    public void setDoneSize(long l)
    {
        doneSize = l;
        handler.sendEmptyMessage(TASK_UPDATE_SIZE);
    }

    public void setSpeed(long size)
    {
        speed = size;
        handler.sendEmptyMessage(TASK_SPEED);
    }

    /**
     * Returns the display form of the event's current name, or null when that name is empty.
     * onProgress calls it only after checking the name, so there it never returns null.
     */
    protected String setListener(ProgressListener.BackupEventListener event)
    {
        String message = null;
        if (!StringUtils.isEmpty(event.currentName))
        {
            message = event.currentName;
            message = PathUtils.toDisplayPath(message);
        }
        return message;
    }

    /**
     * Message codes shared between the setters and handleMessage, so each value must stay
     * distinct. The reset code 10 is written directly in handleMessage.
     */
    private int TASK_PARSE_FILE_COUNT = 1;
    private int TASK_SHOW_SIZE = 7;
    private int TASK_UPDATE_SIZE = 8;
    private int TASK_PARSE_SIZE = 4;
    private int TASK_UPDATE_MESSAGEF = 9;
    private int TASK_PARSE_MESSAGE = 5;
    private int TASK_PARSE_SHOW_INDE = 6;
    private int TASK_SPEED = 3;

    public final Handler handler = new Handler()
    {
        // Scale factor applied to both the bar maximum and its progress, so the two stay
        // comparable. It becomes 100 when a total exceeds the int range and is never set back to
        // 1.
        private int divisor = 1;
        private void setTextIfPresent(TextView textView, String string)
        {
            if (textView != null)
            {
                textView.setText(string);
            }
        }

        public void handleMessage(Message msg)
        {
            if (msg.what == TASK_PARSE_FILE_COUNT)
            {
                String text = String.valueOf(totalCount);
                if (percentRow != null)
                {
                    percentRow.setVisibility(View.VISIBLE);
                }
                if (totalView != null)
                {
                    totalView.setText(text);
                }

                progressBar.setIndeterminate(false);
                if (totalCount > Integer.MAX_VALUE)
                {
                    divisor = 100;
                }
                progressBar.setMax(totalCount / divisor);
            }
            else if (msg.what == TASK_PARSE_SIZE)
            {
                // Item progress is divided by the same divisor as the count maximum set earlier.
                progressBar.setProgress(doneCount / divisor);

                if (completedView != null)
                {
                    completedView.setText(String.valueOf(doneCount));
                }

                percentView.setText((int) percentOf(doneCount, totalCount) + "%");
            }
            else if (msg.what == TASK_SPEED)
            {
                String text = (humanReadable ? SizeFormatter.formatSize(speed) : String.valueOf(speed));
                if (speedRow != null)
                {
                    speedRow.setVisibility(View.VISIBLE);
                }

                if (speedView != null)
                {
                    text = text + "/s";
                    speedView.setText(text);
                }
            }
            else if (msg.what == TASK_SHOW_SIZE)
            {
                String text = (humanReadable ?
                        SizeFormatter.formatSize(totalSize) : String.valueOf(totalSize));
                if (percentRow != null)
                {
                    percentRow.setVisibility(View.VISIBLE);
                }
                if (totalView != null)
                {
                    totalView.setText(text);
                }
                // Size totals also make the bar visible, which the count branch does not do.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(false);
                // For a total of 5,000,000,000 bytes the divisor becomes 100 and the bar maximum
                // 50,000,000. A done size of 2,500,000,000 then gives progress 25,000,000, which
                // is half the bar.
                if (totalSize > Integer.MAX_VALUE)
                {
                    divisor = 100;
                }
                progressBar.setMax((int) (totalSize / divisor));
            }
            else if (msg.what == TASK_UPDATE_SIZE)
            {
                progressBar.setProgress((int) (doneSize / divisor));

                if (completedView != null)
                {
                    String str = (humanReadable ? SizeFormatter.formatSize(doneSize) :
                            String.valueOf(doneSize));
                    completedView.setText(str);
                }

                // The percent is truncated to an int: 1 done of 3 gives 33.33 from percentOf,
                // shown as 33%.
                String text = (int) percentOf(doneSize, totalSize) + "%";
                percentView.setText(text);
            }
            else if (msg.what == TASK_UPDATE_MESSAGEF)
            {
                // Unlike TASK_PARSE_MESSAGE, this branch shows the message whether or not it was
                // fixed, then fixes it against later path updates.
                messageFixed = true;
                messageView.setText(message);
            }
            else if (msg.what == TASK_PARSE_MESSAGE)
            {
                if (!messageFixed)
                {
                    messageView.setText(message);
                }
            }
            else if (msg.what == TASK_PARSE_SHOW_INDE)
            {
                progressBar.setIndeterminate(true);
            }
            else if (msg.what == 10)
            {
                progressBar.setIndeterminate(true);
                setTextIfPresent(totalView, null);
                setTextIfPresent(completedView, null);
                setTextIfPresent(percentView, null);
                setTextIfPresent(messageView, null);
                setTextIfPresent(speedView, null);
            }
        }
    };

    // Percentage of done in total, rounded to two decimals; 1.0 when total is 0
    private double percentOf(long done, long total) {
        if (total == 0L) {
            return 1.0D;
        }
        // The quotient is computed in float, scaled to two decimals with half-up rounding (mode 4)
        // and returned as a double. Both call sites cast it to int for display.
        return new BigDecimal((float) done / total * 100.0F).setScale(2, 4).doubleValue();
    }
    /**
     * Names the layout resource that holds the ids looked up in the constructor.
     */
    @Override
    protected int getLayoutId()
    {
        return R.layout.progress;
    }
}
