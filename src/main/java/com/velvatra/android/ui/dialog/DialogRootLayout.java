/*
 * A dialog container that stacks title, message, content and button bar vertically and caps its
 * width at the shorter screen side. onFinishInflate looks up these children by id. onMeasure gives
 * the title and buttons fixed heights and lets the message and then the content share what
 * remains. onLayout places the visible parts top to bottom in the order title, message, content,
 * buttons. Parts that are GONE, and text views with only blank text, take no space.
 */
package com.velvatra.android.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

public class DialogRootLayout extends ViewGroup {
    /**
     * Size fields start at -1 and get real pixel values in init.
     */
    private int buttonHeight = -1;
    private View buttonLayout;
    private final Button[] buttons;
    private int contentTopPadding = -1;
    private View contentContainer;
    private View messageView;
    private int maxWidth = -1;
    private View titleContainer;
    private View titleView;
    private int titleHeight = -1;

    public DialogRootLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Three slots filled in onFinishInflate: positive, neutral, negative.
        this.buttons = new Button[3];
        init(context, attributeSet, 0);
    }

    private void init(Context context, AttributeSet attributeSet, int i) {
        this.titleHeight = getResources().getDimensionPixelOffset(R.dimen.dp_50);
        this.buttonHeight = getResources().getDimensionPixelOffset(R.dimen.dp_46);
        this.contentTopPadding = getResources().getDimensionPixelOffset(R.dimen.dp_4);
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Using the smaller screen dimension gives the dialog the same maximum width in portrait
        // and landscape.
        this.maxWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // ViewGroups skip their own drawing by default; this turns drawing back on.
        setWillNotDraw(false);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.titleContainer = findViewById(R.id.title_container_common_dialog);
        this.titleView = findViewById(R.id.title_common_dialog);
        this.buttonLayout = findViewById(R.id.btnLayout);
        this.buttons[0] = (Button) findViewById(R.id.positiveBtn);
        this.buttons[1] = (Button) findViewById(R.id.neutralBtn);
        this.buttons[2] = (Button) findViewById(R.id.negativeBtn);
        this.messageView = findViewById(android.R.id.message);
        this.contentContainer = findViewById(R.id.content_container_common_dialog);
    }

    /**
     * Worked example: with heightSize 1000, title 150 and buttons 138, the message is offered at
     * most 712. If the message takes 200, the content is offered at most 512. If the content then
     * takes 300, 212 is left, and the measured height is 1000 - 212 = 788. Buttons are measured
     * before the message and content so their height is reserved first.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthSize > this.maxWidth) {
            widthSize = this.maxWidth;
        }
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Children always get the exact capped width.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        boolean hasTitle = DialogRootLayout.hasVisibleContent(this.titleContainer);
        // from here on heightMeasureSpec holds the height still left for the children
        if (!hasTitle) {
            heightMeasureSpec = heightSize;
        } else {
            int titleSpec = MeasureSpec.makeMeasureSpec(this.titleHeight, MeasureSpec.EXACTLY);
            this.titleContainer.measure(widthMeasureSpec, titleSpec);
            this.titleView.measure(widthMeasureSpec, titleSpec);
            heightMeasureSpec = heightSize - this.titleHeight;
        }
        boolean hasButtons = false;
        for (Button button : this.buttons) {
            if (button != null) {
                if (DialogRootLayout.hasVisibleContent(button)) {
                    hasButtons = true;
                }
            }
        }
        if (hasButtons) {
            this.buttonLayout.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(this.buttonHeight, MeasureSpec.EXACTLY));
            heightMeasureSpec -= this.buttonHeight;
        }
        if (DialogRootLayout.hasVisibleContent(this.messageView)) {
            // Integer.MIN_VALUE is MeasureSpec.AT_MOST, so the message may be shorter than the
            // remaining height. The remainder is clamped at 0 so later children never get a
            // negative size.
            this.messageView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightMeasureSpec, Integer.MIN_VALUE));
            heightMeasureSpec = (heightMeasureSpec - this.messageView.getMeasuredHeight()) < 0 ? 0 : heightMeasureSpec - this.messageView.getMeasuredHeight();
        }
        if (DialogRootLayout.hasVisibleContent(this.contentContainer)) {
            if (hasTitle) {
                // The content gets extra top padding only when a title sits above it.
                this.contentContainer.setPadding(0, this.contentTopPadding, 0, 0);
            }
            this.contentContainer.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightMeasureSpec, Integer.MIN_VALUE));
            heightMeasureSpec = (heightMeasureSpec - this.contentContainer.getMeasuredHeight()) < 0 ? 0 : heightMeasureSpec - this.contentContainer.getMeasuredHeight();
        }
        // The reported height is what the visible parts used, not the full offered height.
        setMeasuredDimension(widthSize, heightSize - heightMeasureSpec);
    }

    /**
     * Buttons are TextViews, so a button whose label is empty or only spaces counts as absent,
     * just like a GONE view.
     */
    private static boolean hasVisibleContent(View view) {
        boolean visible = view != null && view.getVisibility() != GONE;
        if (!visible || !(view instanceof TextView)) {
            return visible;
        }
        if (((TextView) view).getText().toString().trim().length() > 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // children are placed in this view's own coordinates
        right -= left;
        top = 0;
        if (hasVisibleContent(this.titleContainer)) {
            int titleBottom = top + this.titleContainer.getMeasuredHeight();
            this.titleContainer.layout(0, top, right, titleBottom);
            // The title text view is given the same rectangle as its container.
            this.titleView.layout(0, top, right, titleBottom);
            top = titleBottom;
        }
        if (hasVisibleContent(this.messageView)) {
            int messageBottom = top + this.messageView.getMeasuredHeight();
            this.messageView.layout(0, top, right, messageBottom);
            top = messageBottom;
        }
        if (hasVisibleContent(this.contentContainer)) {
            int contentBottom = top + this.contentContainer.getMeasuredHeight();
            this.contentContainer.layout(0, top, right, contentBottom);
            top = contentBottom;
        }
        boolean hasButtons = false;
        for (Button button : this.buttons) {
            if (button != null) {
                if (DialogRootLayout.hasVisibleContent(button)) {
                    hasButtons = true;
                }
            }
        }
        // The button bar is always laid out right below the content, with zero height when no
        // button is visible.
        int buttonLayoutHeight = hasButtons ? this.buttonLayout.getMeasuredHeight() : 0;
        this.buttonLayout.layout(0, top, right, top + buttonLayoutHeight);
    }

    /**
     * Replaces the screen-based cap; it takes effect on the next measure pass.
     */
    public void setMaxWidth(int i) {
        this.maxWidth = i;
    }
}
