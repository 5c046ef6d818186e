package com.velvatra.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

/**
 * A pop-up panel with a title, shown over its anchor view (or in the given screen area).
 * Subclasses build their content in initContent() and fill it in refresh(), which runs on every
 * show.
 */
public abstract class BasePopup {
    protected final Context context;
    protected final View anchorView;
    protected final int type;
    protected final Rect rect;
    protected final boolean isRtl;
    private final View rootView;
    private final FrameLayout contentView;
    private final PopupWindow window;

    public BasePopup(Context context, View anchorView, String title, int type, Rect rect, boolean isRtl) {
        this.context = context;
        this.anchorView = anchorView;
        this.type = type;
        this.rect = rect;
        this.isRtl = isRtl;
        if (context == null) {
            rootView = null;
            contentView = null;
            window = null;
            return;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.base_popup, null);
        contentView = (FrameLayout) rootView.findViewById(R.id.popup_content);
        ((TextView) rootView.findViewById(R.id.popup_title)).setText(title);
        window = new PopupWindow(rootView, rect != null ? rect.width() : ViewGroup.LayoutParams.WRAP_CONTENT,
                rect != null ? rect.height() : ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        initContent();
    }

    /** Builds the popup's content and adds it with addContentView. */
    protected abstract void initContent();

    public View getRootView() {
        return rootView;
    }

    protected void addContentView(View view, ViewGroup.LayoutParams params) {
        contentView.addView(view, params);
    }

    public int getType() {
        return type;
    }

    /** Fills the content anew; runs each time the popup is shown. */
    public void refresh() {
    }

    public void show() {
        refresh();
        if (rect != null) {
            window.showAtLocation(anchorView, Gravity.TOP | (isRtl ? Gravity.RIGHT : Gravity.LEFT), rect.left, rect.top);
        } else {
            window.showAsDropDown(anchorView);
        }
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    public void closePopup() {
        dismiss();
    }
}
