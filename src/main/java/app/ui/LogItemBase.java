/*
 * Shared base for log cards. It looks up the card's views in the log_item layout, lets a subclass
 * set the content layout's orientation, and then asks the subclass for four grid cells, kept as
 * slots 0 to 3. bindData fills the header, colours, background and click handling from a LogItem,
 * then hides all four slots. Subclasses therefore call it first and re-show only the slots they
 * bind.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.log.LogItem;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.CardStatistics;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.util.StringUtils;

public abstract class LogItemBase extends CardViewHolder {

    protected ImageView ballIcon;
    protected TextView titleText;
    protected LinearLayout topLayout;
    protected TextView timeText;
    public LinearLayout titleLine;

    protected ImageView moreIcon;
    protected FrameLayout contentFrame;
    protected LinearLayout contentLayout;
    protected RelativeLayout cardLayout;
    protected ImageView newIcon;
    protected View divider;

    /**
     * The four content cells, created once by createChild in initViews and reused across binds.
     */
    protected View gridSlot0;
    protected View gridSlot1;
    protected View gridSlot2;
    protected View gridSlot3;

    public LogItemBase(Context context) {
        super(context, R.layout.log_item);
    }

    @Override
    protected void initViews(View parent) {
        titleLine = (LinearLayout) parent.findViewById(R.id.title_line_lay);
        topLayout = (LinearLayout) parent.findViewById(R.id.lin_top);
        timeText = (TextView) parent.findViewById(R.id.txt_time);
        ballIcon = (ImageView) parent.findViewById(R.id.img_ball);
        titleText = (TextView) parent.findViewById(R.id.txt_title);

        moreIcon = (ImageView) parent.findViewById(R.id.img_more);

        contentFrame = (FrameLayout) parent.findViewById(R.id.rlt);
        cardLayout = (RelativeLayout) parent.findViewById(R.id.rl_log_card);
        contentLayout = (LinearLayout) parent.findViewById(R.id.lin_content);

        divider = parent.findViewById(R.id.line);
        newIcon = (ImageView) parent.findViewById(R.id.img_log_new);

        // Runs before createChild so the content layout's orientation is set before any cells are
        // added.
        setupLayout();

        // Subclasses build these cells from their own fields, so those fields must be ready before
        // this method runs.
        gridSlot0 = createChild();
        gridSlot1 = createChild();
        gridSlot2 = createChild();
        gridSlot3 = createChild();
    }

    protected abstract void setupLayout();

    @Override
    public void bindData(Object data) {
        final LogItem item = (LogItem) data;
        // A collapsed item hides the whole top row, including the time label.
        if (item.expanded) {
            topLayout.setVisibility(View.VISIBLE);
            timeText.setText(item.label);
        } else {
            topLayout.setVisibility(View.GONE);
        }
        // A selected item gets extra bottom padding under its content.
        if (item.selected) {
            contentFrame.setPadding(0, 0, 0, context.getResources()
                    .getDimensionPixelSize(R.dimen.dp_24));
        } else {
            contentFrame.setPadding(0, 0, 0, 0);
        }
        if (item.checkable) {
            newIcon.setVisibility(View.VISIBLE);
        } else {
            newIcon.setVisibility(View.GONE);
        }

        divider.setPadding(0, -context.getResources().getDimensionPixelSize(
                R.dimen.dp_8), 0, -context
                .getResources().getDimensionPixelSize(
                        R.dimen.dp_8));
        // Items with children get the log_circle_blue ball and one text colour; all other items
        // get log_circle_gray and another colour.
        if (item.hasChildren) {
            boolean visible = item.visible;
            ballIcon.setImageResource(R.drawable.log_circle_blue);
            timeText.setTextColor(ThemeManager.getInstance().getThemeColor(
                    R.color.window_txt_color_o1));
        } else {
            ballIcon.setImageResource(R.drawable.log_circle_gray);
            timeText.setTextColor(ThemeManager.getInstance().getThemeColor(
                    R.color.window_txt_color_b66));
        }
        titleText.setText(item.getTitle(context));

        moreIcon.setVisibility(View.VISIBLE);
        // The pressed state uses a second drawable, made from the card background's constant
        // state, at alpha 140 of 255, so pressing dims the card to about 55%.
        Drawable rlBg = ThemeManager.getInstance().getDrawable2(R.drawable.bg_card);
        Drawable pressedDrawable = rlBg.getConstantState().newDrawable();
        pressedDrawable.setAlpha(140);
        rlBg = ThemeManager.getInstance().createPressedStateDrawable(rlBg, pressedDrawable);
        cardLayout.setBackgroundDrawable(rlBg);
        // 15 dp converted to pixels, normally applied on the left and bottom.
        int padding = DisplayUtils.dipToPx(context, 15.0F);
        cardLayout.setPadding(padding, 0, 0, padding);
        // In focus mode the card becomes focusable, and the selector background and top-left
        // padding replace the ones just set.
        if (StringUtils.isFocusModeEnabled()) {
            cardLayout.setFocusable(true);
            cardLayout.setBackgroundResource(R.drawable.log_bg_card_selector);
            cardLayout.setPadding(padding, padding, 0, 0);
        }

        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens item.extension as a path and records a click statistic only inside a
                // FileExplorerActivity; the group listener is notified in every case.
                if (context instanceof FileExplorerActivity) {
                    ((FileExplorerActivity) context).openPath(item.extension);
                    CardStatistics.recordClick(context);
                }
                item.groupListener.onGroupUpdated(item, true);
            }
        });
        // Reset on every bind so that a reused card showing fewer files than before keeps no stale
        // cells visible.
        gridSlot0.setVisibility(View.GONE);
        gridSlot1.setVisibility(View.GONE);
        gridSlot2.setVisibility(View.GONE);
        gridSlot3.setVisibility(View.GONE);
    }

    protected abstract View createChild();
}
