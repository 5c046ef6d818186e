/*
 * A custom pay button that inflates a text label inside a background layout and styles it from
 * PremiumButton attributes: text colour, pixel size, text, a plus flag and an optional leading
 * icon. The plus flag chooses one of two background pairs for the outer frame and the inner
 * layout, and setPlusMode switches between them later. Both setText overloads replace the label,
 * dropping any icon span built at inflation.
 */
package com.velvatra.android.pop.app.premium.newui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.PopResources;
import com.velvatra.android.pop.utils.DeviceUtils;

public class PremiumPayButton extends FrameLayout {

    private View buttonLayout;
    private TextView textView;
    private int textColor;
    private float textSize;
    private CharSequence text;

    public PremiumPayButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PremiumPayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.new_premium_pay_button, this);
        textView = (TextView) findViewById(R.id.tv);
        buttonLayout = findViewById(R.id.button_layout);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, PopResources.Styleable.PremiumButton);

        // Styleable indices: 3 colour, 4 size (default 17dp), 2 text, 1 plus flag (default true),
        // 0 icon.
        textColor = typedArray.getColor(3, 0xFF6B5331);
        textSize = typedArray.getDimensionPixelSize(4, DeviceUtils.dp2px(17.0f));
        text = typedArray.getText(2);
        boolean plus = typedArray.getBoolean(1, true);
        Drawable icon = typedArray.getDrawable(0);
        typedArray.recycle();

        // The size was read in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a second
        // time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        textView.setText(text);

        // The icon keeps its intrinsic size. Its span covers the first of three leading spaces, so
        // the remaining two separate it from the text.
        if (icon != null) {
            Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
            double h = fm.bottom - fm.top;
            int size = (int) (h * 0.85) / icon.getIntrinsicWidth();
            int h1 = icon.getIntrinsicHeight();
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            String prefix = "   ";
            SpannableString spanText = new SpannableString(prefix + text);
            spanText.setSpan(new CenteredImageSpan(icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanText);
        }

        if(plus) {
            setBackgroundResource(R.drawable.shade_premium_plus_pay_bt);
            buttonLayout.setBackgroundResource(R.drawable.premium_plus_pay_button);
        } else {
            setBackgroundResource(R.drawable.shade_premium_pay_bt);
            buttonLayout.setBackgroundResource(R.drawable.premium_pay_button_bg);
        }
    }

    /**
     * Applies the same background pairs that initView chooses from the plus attribute.
     */
    public void setPlusMode(boolean plus) {
        if(plus) {
            setBackgroundResource(R.drawable.shade_premium_plus_pay_bt);
            buttonLayout.setBackgroundResource(R.drawable.premium_plus_pay_button);
        } else {
            buttonLayout.setBackgroundResource(R.drawable.premium_pay_button_bg);
            setBackgroundResource(R.drawable.shade_premium_pay_bt);
        }
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
