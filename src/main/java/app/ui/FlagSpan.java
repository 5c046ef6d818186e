package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.velvatra.android.pop.app.premium.newui.CenteredImageSpan;

/**
 * A badge ("new", "plus") drawn after a title, centred on the line like CenteredImageSpan.
 */
public class FlagSpan extends CenteredImageSpan {

    public FlagSpan(Context context, int drawableRes) {
        super(loadDrawable(context, drawableRes));
    }

    private static Drawable loadDrawable(Context context, int drawableRes) {
        Drawable drawable = context.getResources().getDrawable(drawableRes);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
