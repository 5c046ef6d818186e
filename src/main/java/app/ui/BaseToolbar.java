package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.velvatra.android.ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar of menu items in a row; subclasses make the items' views.
 */
public class BaseToolbar {
    protected final Context context;
    protected View container;
    protected final List<MenuItem2> items = new ArrayList<MenuItem2>();
    protected final ThemeManager theme;
    /** The colour item icons are tinted with; 0 leaves them as they are. */
    protected int tintColor;

    public BaseToolbar(Context context, boolean reverse) {
        this.context = context;
        this.theme = ThemeManager.getInstance();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        this.container = row;
    }

    public void setTint(int color) {
        this.tintColor = color;
    }

    public View getView() {
        return container;
    }

    public List<MenuItem2> getItems() {
        return items;
    }

    public void onDestroy() {
    }
}
