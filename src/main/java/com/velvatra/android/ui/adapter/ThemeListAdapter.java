/*
 * Shows a list of themes. Each row has a preview, a name, a progress bar, and either a selection
 * checkbox or an action button reading unlock, upgrade, install or download. The selection lives
 * in selectedIndex and is announced to the handler as message what=1 with the position in arg1.
 * Row 0 is treated as the built-in theme: it is never gated by a lock, skips the version check and
 * uses a fixed preview. The constructor registers an unlock listener with UnlockManager, and it
 * stays registered until unregisterUnlockListener is called.
 */
package com.velvatra.android.ui.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppVersion;
import com.velvatra.android.pop.app.unlock.UnlockManager;
import com.velvatra.android.pop.app.unlock.UnlockManager.UnlockListener;
import com.velvatra.android.pop.app.unlock.UnlockManager.UnlockRequest;
import com.velvatra.android.pop.app.unlock.UnlockUtils;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.statistics.TraceRoute;
import com.velvatra.android.ui.theme.ThemeInfo;

import app.ui.LockInfo;
import app.ui.LockManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThemeListAdapter extends BaseAdapter {

    class ThemeViewHolder {

        public LinearLayout itemLayout;
        public Button actionButton;
        public CheckBox checkBox;
        public ImageView imageView;
        public TextView nameView;
        public ProgressBar progressBar;
    }

    /**
     * Position of the checked theme; setThemes and selectTheme write it, and updateActionState
     * reads it.
     */
    private int selectedIndex;
    /**
     * Filled by copying in setThemes, so later changes to the caller's list do not reach the
     * adapter.
     */
    private final List<ThemeInfo> themes = new ArrayList<ThemeInfo>();

    private UnlockListener unlockListener;
    private Context context;
    private Handler handler;

    public Object getItem(int i) {
        // Throws for an out-of-range index, since getTheme reads the list directly.
        return getTheme(i);
    }

    public ThemeListAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        selectedIndex = 0;
        registerUnlockListener();
    }

    public void setThemes(List<ThemeInfo> themes, int selectedIndex) {
        this.themes.clear();
        this.themes.addAll(themes);
        this.selectedIndex = selectedIndex;
        // selectedIndex is taken as given and is not checked against the new list size.
        notifyDataSetChanged();
    }

    private void registerUnlockListener() {
        unlockListener = new UnlockListener() {

            @Override
            public void onUnlocked(String lockId) {
                LockInfo lockInfo = LockManager.getInstance().getLock(lockId);
                // Redraws only for the three theme lock ids, compared ignoring case, and only
                // while the lock manager reports that lock as active.
                if (null != lockInfo && lockInfo.isActive()
                    && ("lock_theme".equalsIgnoreCase(lockId) || "lock_summer_theme".equalsIgnoreCase(lockId) || "lock_dawn_theme".equalsIgnoreCase(lockId))) {
                     LockInfo lock = LockManager.getInstance().getLock(lockId);
                     if(lock != null && lock.isActive()){
                         ThemeListAdapter.this.notifyDataSetChanged();
                     }
                 }
            }
        };
        UnlockManager.getInstance().addListener(unlockListener);
    }
    
    public void unregisterUnlockListener(){
        // Does nothing when no listener was registered.
        if (unlockListener != null) {
            UnlockManager.getInstance().removeListener(unlockListener);
        }
    }

    /**
     * 选中theme
     */
    public void selectTheme(int pos) {
        // The checkbox changes only on the next redraw; this method does not call
        // notifyDataSetChanged itself.
        selectedIndex = pos;
        sendSelectMessage(1, pos);
    }

    /**
     * 根据包名获取主题的index，并选择
     */
    public void selectThemeByName(String themePkgName) {
        // Linear search by package name, and each theme's packageName must be non-null; with no
        // match the selection stays unchanged.
        int themeIndex = -1;
        for (int i = 0; i < getCount(); i++) {
            ThemeInfo t = getTheme(i);
            if (t != null && t.packageName.equals(themePkgName)) {
                themeIndex = i;
                break;
            }
        }
        if (themeIndex != -1) {
            selectTheme(themeIndex);
        }

    }

    /**
     * 获取选中的index
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getCount() {
        return themes.size();
    }

    public ThemeInfo getTheme(int pos) {
        return themes.get(pos);
    }

    public View getView(final int pos, View view, ViewGroup parent) {
        ThemeViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = ThemedLayoutInflater.wrap(context);
            view = inflater.inflate(R.layout.theme_list_item, null);
            holder = new ThemeViewHolder();

            holder.itemLayout = (LinearLayout) view.findViewById(R.id.theme_item_custom_layout);
            holder.actionButton = (Button) view.findViewById(R.id.btn_download);
            holder.imageView = (ImageView) view.findViewById(R.id.theme_item_image);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb_checkbox);
            holder.nameView = (TextView) view.findViewById(R.id.tv_theme_name);
            holder.nameView = (TextView) view.findViewById(R.id.tv_theme_name);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.theme_download_progressbar);

            view.setTag(holder);
        } else {
            holder = (ThemeViewHolder) view.getTag();
        }

        final ThemeInfo info = getTheme(pos);
        if (info == null) {
            return null;
        }
        boolean installed = info.isInstalled(context);

        boolean versionMatched = true;
        // The version check runs only for installed themes other than row 0; an installed package
        // whose versionCode is below AppVersion.getCode() is marked for upgrade. A package that
        // cannot be found leaves versionMatched true.
        if (!(pos == 0 || !installed)) {
            PackageManager manager = context.getPackageManager();
            try {
                PackageInfo pkgInfo = manager.getPackageInfo(info.packageName, 0);
                if (pkgInfo.versionCode >= AppVersion.getCode()) {
                    versionMatched = true;
                }else {
                    versionMatched = false;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        // info.apply() runs on every bind of an installed theme whose package is not this app's
        // own.
        if (installed && !context.getPackageName().equals(info.packageName)) {
            info.apply();
        }

        // Row 0 never gets the unlock button; other rows show it while their lock is active.
        if (pos == 0) {
            updateActionState(pos, holder, info, installed, versionMatched, view);
        } else {
            if (UnlockUtils.isLockActive(info.lockId, true)) {
                bindUnlockButton(holder, view, info.lockId);
            } else {
                updateActionState(pos, holder, info, installed, versionMatched, view);
            }
        }

        // Rows past 0 try the theme's preview, which is given the handler, and fall back to a
        // placeholder when it returns null.
        if (pos <= 0) {
            holder.imageView.setImageResource(R.drawable.image_theme_default);
        } else {
            Drawable image = info.loadPreview(context, handler);
            if (null != image) {
                holder.imageView.setImageDrawable(image);
            } else {
                holder.imageView.setImageResource(R.drawable.card_functionimg_default);
            }
        }
        holder.nameView.setText(info.title);
        info.bindProgress(holder.progressBar);
        info.bindButton(holder.actionButton);

        //黎明主题新标
        Drawable new_tag = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.duswipe_trigger_mode_guide_new);
        // Other rows get a transparent drawable with the tag's bounds, which also replaces a tag
        // left on a recycled view.
        Drawable rightDrawable ;
        if (!"lock_dawn_theme".equals(info.lockId)) {
            rightDrawable =  new ColorDrawable(Color.TRANSPARENT);
        } else {
            rightDrawable = new_tag;
        }
        rightDrawable.setBounds(0, 0, new_tag.getIntrinsicWidth(), new_tag.getIntrinsicHeight());
        
        holder.nameView.setCompoundDrawables(null, null, rightDrawable, null);

        return view;
    }

    /**
     * Routes taps on the row view, its layout and its button to the listener UnlockManager returns
     * for this lock, shows the button labelled unlock and hides the checkbox.
     */
    public void bindUnlockButton(ThemeViewHolder holder, View convertView, String lockId) {
        UnlockRequest request = new UnlockRequest<>();
        request.setContext(context)//
               .setLockId(lockId)//
               .setRoute(TraceRoute.create("ThemeAct", lockId))//
               .setFrom("unlock_theme")//
               .setContent(new OnClickListener() {

                   @Override
                   public void onClick(View v) {
                   }
               });
        request.setInvokeOriginal(true);
        OnClickListener listener = (OnClickListener) UnlockManager.getInstance().requestUnlock(request);
        convertView.setOnClickListener(listener);
        holder.actionButton.setOnClickListener(listener);
        holder.itemLayout.setOnClickListener(listener);
        holder.actionButton.setVisibility(View.VISIBLE);
        holder.checkBox.setVisibility(View.GONE);
        holder.actionButton.setText(context.getResources().getString(R.string.unlock));
    }

    /**
     * Installed, up-to-date themes show a checkbox checked at the selected position, and tapping
     * the row selects it. Otherwise the button reads upgrade when the theme is installed, install
     * when an APK already exists at getDirPath() + packageName + fileName + ".apk", or else
     * download, and tapping it starts info.download.
     */
    private void updateActionState(final int pos, ThemeViewHolder holder, final ThemeInfo info,
            boolean installed, boolean versionMatched,View convertView) {
        if (installed && versionMatched) {
            // hide button
            holder.actionButton.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked((selectedIndex == pos) ? true : false);
            // listen to user action
            holder.itemLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    selectTheme(pos);
                }
            });
        } else {
            // show download button
            holder.actionButton.setVisibility(View.VISIBLE);
            if (installed)
                holder.actionButton.setText(context.getString(R.string.theme_btn_upgrade));
            else {

                // check if theme has been downloaded
                String filePath = info.getDirPath() + info.packageName + info.fileName + ".apk";
                File file = new File(filePath);
                if (file.exists())
                    holder.actionButton.setText(context.getString(R.string.button_install));
                else holder.actionButton.setText(context.getString(R.string.action_download));
            }
            holder.checkBox.setVisibility(View.GONE);
            holder.itemLayout.setOnClickListener(null);

            holder.actionButton.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    info.download(context, handler);
                    // Only the dark theme package also logs a download-click event.
                    if("com.velvatra.android.pop.dark".equals(info.packageName)){
                        StatisticsManager.getInstance().logEvent("theme_dark_dl_click", "click");
                    }
                }
            });

        }
       // Clears the row-level listener that bindUnlockButton may have left on a recycled view.
       convertView.setOnClickListener(null);
    }

    private void sendSelectMessage(int what, int arg) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg;
        // With a null handler the selection change is not announced.
        if (null != handler) {
            handler.sendMessage(msg);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
