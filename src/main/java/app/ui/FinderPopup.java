/*
 * Full-screen popup window holding the filter group list and the cancel, reset and OK controls,
 * with every action routed to the shared FinderManager. The adapter reports item toggles back
 * here. A toggle in the additional group makes the manager recompute which type options are
 * available, and then the type row is redrawn. OK commits the pending choices, closes the window
 * and opens the finder page when the host is the file explorer activity.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.ui.FinderAdapter.ItemSelectedListener;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.finder.data.FinderGroupData;
import com.velvatra.android.pop.app.finder.data.FinderGroupData.GroupType;
import com.velvatra.android.pop.app.log.WrapContentLinearLayoutManager;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.util.ViewFinder;

import java.util.List;

public class FinderPopup implements View.OnClickListener, View.OnKeyListener,
        ItemSelectedListener {

    private Context context;

    private PopupWindow popupWindow;
    private FloatingActionButton floatingButton;
    private View contentView;
    private RecyclerView recyclerView;
    private FinderAdapter adapter;
    private TextView cancelText;
    private TextView resetText;
    private TextView okText;
    private android.support.v7.widget.RecyclerView.LayoutManager layoutManager;

    public FinderPopup(Context context) {
        this.context = context;

        initViews();
        setupAdapter();
    }

    private void initViews() {
        contentView = View.inflate(context, R.layout.finder_popview_layout, null);
        recyclerView = (RecyclerView) ViewFinder.findView(contentView, R.id.finder_popview_recycler_view);
        cancelText = (TextView) ViewFinder.findView(contentView, R.id.finder_bottom_cancel_tv);
        resetText = (TextView) ViewFinder.findView(contentView, R.id.finder_bottom_reset_tv);
        okText = (TextView) ViewFinder.findView(contentView, R.id.finder_bottom_ok_tv);
        floatingButton = (FloatingActionButton) ViewFinder.findView(contentView, R.id.finder_popview_floating_button);

        // Focus lets the content view receive the back key through onKey while the focusable
        // window is showing.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(this);
        // A tap handled by the content view itself closes the popup.
        contentView.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        resetText.setOnClickListener(this);
        okText.setOnClickListener(this);
        floatingButton.setOnClickListener(this);

        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
    }

    public void setAnimated(boolean animated) {
        if (animated) {
            popupWindow.setAnimationStyle(R.style.finder_popup_window_anim_style);
        } else {
            // 0 turns the window animation off instead of using the finder style.
            popupWindow.setAnimationStyle(0);
        }

    }

    private void setButtonLabels() {
        cancelText.setText(context.getString(R.string.confirm_cancel));
        resetText.setText(context.getString(R.string.confirm_reset));
        okText.setText(context.getString(R.string.confirm_ok));
    }

    @Override
    public void onClick(View v) {
        if (v == cancelText) {
            FinderManager.getInstance().hide();
        } else if (v == resetText) {
            // Reset rebuilds the groups from scratch, so choices that were not applied are
            // dropped.
            FinderManager.getInstance().refresh();
        } else if (v == okText) {
            // The choices are committed first, then the window closes, and only then does the
            // finder page open.
            FinderManager.getInstance().applyPending();
            popupWindow.dismiss();
            openFinderPage();
        } else if (v == floatingButton) {
            FinderManager.getInstance().hide();
        } else if (v == contentView) {
            FinderManager.getInstance().hide();
        }
    }

    /**
     * Only the down event of the back key is consumed; other keys fall through to default
     * handling.
     */
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_BACK) {
            FinderManager.getInstance().hide();
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    /**
     * The context must be an Activity; a finishing activity gets no window.
     */
    public void showAt(View anchor) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        if (popupWindow == null) {
            return;
        }

        // The button labels are set again on every show.
        setButtonLabels();
        // Placed at the origin of the anchor's window with full width and height, so the popup
        // covers that window.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }

    public void setGroups(List<FinderGroupData> groups) {
        adapter.setGroups(groups);
        // The whole list is replaced, so a full redraw is requested.
        adapter.notifyDataSetChanged();
    }

    private void setupAdapter() {
        adapter = new FinderAdapter(context);
        layoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Holders receive this listener when they are bound, since bindItem passes it on each
        // time.
        adapter.setListener(this);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onItemSelected(FinderGroupData group, int position) {
        // Redraws the toggled group's row from its updated items.
        adapter.notifyItemChanged(position);

        // 附加选项会影响类型选项是否可用
        if (group.groupType == GroupType.Additional) {
            FinderManager.getInstance().updateCheckStates();
            // Only the Type row is redrawn, because its APK and book items may have changed
            // visibility.
            adapter.refreshSelection();
        }
    }

    private void openFinderPage() {
        // With any other host, pressing OK only closes the popup.
        if (context instanceof FileExplorerActivity) {
            FileExplorerActivity activity = (FileExplorerActivity) context;
            activity.openPath("finder://");
        }
    }
}
