/*
 * Keeps the segment texts in displayPaths, and every change to them, to the style or to broad mode
 * calls rebuild. Rebuild clears all child views and adds one TextView per segment, with an arrow
 * ImageView between segments when the style allows it. Loading only dims the bar, and the
 * screen-switching flag is read when a segment is clicked, so neither triggers a rebuild.
 * currentPath is stored for callers and plays no part in drawing.
 */
package com.velvatra.android.ui.addressbar;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

/**
 * A breadcrumb bar: the segments of the shown location, left to right, each clickable. Clicking
 * segment i of n tells the click listener (view, i, n).
 */
public class AdvancedAddressBar extends LinearLayout {

    public interface OnAddressBarClickListener {
        void onAddressBarClick(View view, int index, int count);
    }

    public interface OnAddressBarLongClickListener {
        void onAddressBarLongClick(View view, int index, int count);
    }

    /**
     * Never null: setDisplayPaths replaces null with an empty array, which yields a bar with no
     * segments.
     */
    private String[] displayPaths = new String[0];
    /**
     * Stored and returned only; rebuild draws from displayPaths.
     */
    private String currentPath;
    private AddressBarResources.AddressBarStyle style = new AddressBarResources.AddressBarStyle();
    private OnAddressBarClickListener clickListener;
    private OnAddressBarLongClickListener longClickListener;
    private boolean broadMode;
    private boolean loading;
    private boolean screenSwitching;

    public AdvancedAddressBar(Context context) {
        this(context, null);
    }

    public AdvancedAddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setCurrentPath(String path) {
        this.currentPath = path;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public void setDisplayPaths(String[] paths) {
        this.displayPaths = paths != null ? paths : new String[0];
        rebuild();
    }

    public void setDisplayPaths(String path) {
        setDisplayPaths(new String[]{path});
    }

    public String[] getDisplayPaths() {
        return displayPaths;
    }

    /**
     * A builder style is merged into itself before use: its click background replaces
     * pressedBackground, and index becomes the larger of index and separatorIndex. For example,
     * index 1 and separatorIndex 3 give 3. The object passed in is changed in place and then kept.
     */
    public void setDrawableRes(AddressBarResources.AddressBarStyle style) {
        if (style instanceof AddressBarBuilder.AddressBarStyle) {
            AddressBarBuilder.AddressBarStyle named = (AddressBarBuilder.AddressBarStyle) style;
            if (named.clickBackground != null) {
                style.pressedBackground = named.clickBackground;
            }
            style.index = Math.max(style.index, named.separatorIndex);
        }
        this.style = style;
        rebuild();
    }

    /** Broad mode lets each segment take its whole width instead of a shortened name. */
    public void setIsBroadMode(boolean broadMode) {
        this.broadMode = broadMode;
        rebuild();
    }

    public void setIsLoading(boolean loading) {
        this.loading = loading;
        // Only the alpha changes; segment clicks are still delivered while loading.
        setAlpha(loading ? 0.5f : 1f);
    }

    public boolean isLoading() {
        return loading;
    }

    /** While the screen switches windows, clicks on segments are ignored. */
    public void setIsScreenSwitching(boolean switching) {
        // Not rebuilt: the click listeners read this field at the moment of the click.
        this.screenSwitching = switching;
    }

    public void setOnAddressBarClickListener(OnAddressBarClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnAddressBarLongClickListener(OnAddressBarLongClickListener listener) {
        this.longClickListener = listener;
    }

    private void rebuild() {
        removeAllViews();
        // Final so that each segment's listeners can report the total count as it was at build
        // time.
        final int count = displayPaths.length;
        // 8dp converted to pixels; it serves as both the horizontal text padding and the arrow's
        // side length.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView segment = new TextView(getContext());
            segment.setText(displayPaths[i]);
            segment.setSingleLine();
            segment.setGravity(Gravity.CENTER_VERTICAL);
            segment.setPadding(padding, 0, padding, 0);
            // Outside broad mode, long names are cut off at about eight ems.
            if (!broadMode) {
                segment.setMaxEms(8);
            }
            // textColor holds a colour resource id, so 0 falls back to the bar's default text
            // colour resource.
            segment.setTextColor(getResources().getColor(style.textColor != 0 ? style.textColor : R.color.window_addressbar_text));
            if (style.background != null || style.pressedBackground != null) {
                StateListDrawable background = new StateListDrawable();
                if (style.pressedBackground != null) {
                    // newDrawable gives each segment its own drawable instance, so one segment's
                    // pressed state or bounds do not change another's.
                    background.addState(new int[]{android.R.attr.state_pressed}, style.pressedBackground.getConstantState().newDrawable());
                }
                if (style.background != null) {
                    // An empty state set matches any state. It is added after the pressed entry
                    // because StateListDrawable uses the first match; in the reverse order the
                    // pressed look would never show.
                    background.addState(new int[0], style.background.getConstantState().newDrawable());
                }
                segment.setBackground(background);
            }
            segment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks made while the screen is switching are dropped, not queued.
                    if (clickListener != null && !screenSwitching) {
                        clickListener.onAddressBarClick(v, index, count);
                    }
                }
            });
            segment.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener == null) {
                        // Returning false leaves the long press unconsumed when no listener is
                        // set.
                        return false;
                    }
                    longClickListener.onAddressBarLongClick(v, index, count);
                    return true;
                }
            });
            addView(segment, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            // Arrows never follow the last segment and need arrowDrawable. With showSeparator
            // false, index 2 and four segments, arrows appear only after segments 0 and 1.
            if (i < count - 1 && style.arrowDrawable != null && (style.showSeparator || i < style.index)) {
                ImageView arrow = new ImageView(getContext());
                arrow.setImageDrawable(style.arrowDrawable.getConstantState().newDrawable());
                arrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
                int arrowSize = padding;
                LayoutParams arrowParams = new LayoutParams(arrowSize, arrowSize);
                arrowParams.gravity = Gravity.CENTER_VERTICAL;
                addView(arrow, arrowParams);
            }
        }
    }
}
