/*
 * Home-screen card for one storage path. Setters store the name, path, sizes, click listener and
 * enabled flag, and bindViews applies them to the name text, size texts and progress bar with
 * theme colors. After binding, updateTitle, updateSize, updateProgress, setProgressColor and
 * setEnabled also push changes straight to the views. The internal-storage card's bar uses the
 * insufficient-space color while the ActionBarRedDot flag is set. setPath must be called before
 * bind, because bindViews calls path.equals.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppContextHolder;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.ui.view.HomeSdcardProgressView;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.util.SizeFormatter;

public class HomeSdcardBlock extends HomeBlockHolder {
    private HomeSdcardProgressView progressView;
    private TextView availableView;
    private TextView totalView;
    private TextView dividerView;
    private TextView nameView;

    private long used;
    private long total;
    private String name;
    private String path;
    /**
     * Applied in bindViews and again by setEnabled once the view exists.
     */
    private boolean enabled = true;

    /**
     * visible and progressVisible are only stored and read back; nothing in this class shows or
     * hides views from them.
     */
    private boolean visible = true;
    private boolean progressVisible = true;

    private View.OnClickListener clickListener;

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Unlike setName, also updates the name view when the block is already bound.
     */
    public void updateTitle(String name) {
        this.name = name;
        if (nameView != null) {
            nameView.setText(name);
        }
    }

    public void updateSize(long size, long total) {
        used = size;
        this.total = total;
        if (availableView != null && totalView != null) {
            // A virtual path with an unknown total (<= 0) shows blank sizes and hides the divider,
            // then returns early. dividerView is assigned together with availableView in
            // bindViews, so it is set whenever the outer check passes.
            if (PathUtils.isVirtualPath(path) && total <= 0){
                availableView.setText("");
                totalView.setText("");
                dividerView.setVisibility(View.INVISIBLE);
                return;
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
            // A negative size or total shows "0" and "0". Both branches of the Integer.MAX_VALUE
            // test format the values the same way with SizeFormatter.
            if (size >= 0 && total >= 0) {
                if (total > Integer.MAX_VALUE) {
                    String sizeStr = SizeFormatter.formatSize(size);
                    String totalStr = SizeFormatter.formatSize(total);
                    availableView.setText(sizeStr);
                    totalView.setText(totalStr);
                } else {
                    String sizeStr = SizeFormatter.formatSize(size);
                    String totalStr = SizeFormatter.formatSize(total);
                    availableView.setText(sizeStr);
                    totalView.setText(totalStr);
                }
            } else {
                availableView.setText("0");
                totalView.setText("0");
            }
        }
    }

    /**
     * Before binding, only the values are stored; bindViews later draws them.
     */
    public void updateProgress(long used, long total) {
        this.used = used;
        this.total = total;
        if (progressView != null) {
            progressView.setProgress(used, total);
        }
    }

    /**
     * The listener is attached only inside bindViews, so setting it after bind takes effect only
     * when bindViews runs again.
     */
    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public HomeSdcardBlock(FileExplorerActivity activity) {
        super(activity);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    protected void bindViews(View contentView) {
        // bind assigns this.contentView before calling here, so it is the same view as the
        // parameter.
        nameView = (TextView) this.contentView.findViewById(R.id.name);
        nameView.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.window_txt_color_bcc));
        progressView = (HomeSdcardProgressView) this.contentView.findViewById(R.id.home_sdcard_progress);
        String internalPath = AppContextHolder.getInternalPath();
        // Only the internal-storage card changes its progress color with the red-dot flag; every
        // other path uses window_line_color_o2.
        if (path.equals(internalPath)) {
            int color;
            if (ActionBarRedDot.isRedDot()) {
                color = R.color.c_es_actionbar_insufficient_space_bg;
            } else {
                color = R.color.window_line_color_o2;
            }
            progressView.setProgressColor(FexApplication.getInstance().getThemeManager().getThemeColor(color));
        } else {
            progressView.setProgressColor(FexApplication.getInstance().getThemeManager().getThemeColor(R.color.window_line_color_o2));
        }
        // Local paths that are not OTG get the selector background; OTG and non-local paths get
        // bg_otg.
        if (PathUtils.isLocalPath(path) && !PathUtils.isOtgPath(path)) {
            this.contentView.setBackgroundDrawable(ThemeManager.getInstance().getDrawable2(R.drawable.home_sdcard_bg_selector));
        } else {
            this.contentView.setBackgroundDrawable(ThemeManager.getInstance().getDrawable2(R.drawable.bg_otg));
        }
        this.contentView.setFocusable(true);
        availableView = (TextView) this.contentView.findViewById(R.id.available);
        availableView.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.window_txt_color_b99));
        totalView = (TextView) this.contentView.findViewById(R.id.total);
        totalView.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.window_txt_color_b99));
        dividerView = (TextView) this.contentView.findViewById(R.id.size_divider);
        dividerView.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.window_txt_color_b99));
        nameView.setText(name);
        Drawable rightDrawable = activity.getResources().getDrawable(R.drawable.ic_arrow_more_new);
        nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        // Same size formatting as updateSize, but without the blank case for virtual paths.
        if (used >= 0 && total >= 0) {
            if (total > Integer.MAX_VALUE) {
                String sizeStr = SizeFormatter.formatSize(used);
                String totalStr = SizeFormatter.formatSize(total);
                availableView.setText(sizeStr);
                totalView.setText(totalStr);
            } else {
                String sizeStr = SizeFormatter.formatSize(used);
                String totalStr = SizeFormatter.formatSize(total);
                availableView.setText(sizeStr);
                totalView.setText(totalStr);
            }
        } else {
            availableView.setText("0");
            totalView.setText("0");
        }
        // Negative sizes draw the bar as 0 of 100, which leaves it empty.
        if (used >= 0 && total >= 0) {
            progressView.setProgress(used, total);
        } else {
            progressView.setProgress(0, 100);
        }
        contentView.setOnClickListener(clickListener);
        contentView.setEnabled(enabled);
    }

    public void setProgressColor(int color) {
        if (progressView != null) {
            progressView.setProgressColor(color);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setProgressVisible(boolean visible) {
        this.progressVisible = visible;
    }

    public boolean isProgressVisible() {
        return this.progressVisible;
    }

    /**
     * Stores the flag for the next bind and applies it now if the view already exists.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (contentView != null) {
            contentView.setEnabled(enabled);
        }
    }
}
