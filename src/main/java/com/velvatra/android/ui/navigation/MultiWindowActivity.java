/*
 * Shows a grid of tiles, one for each open window in the file explorer's window group, with
 * buttons to add a window, open the default-window settings and close all windows. Tiles are
 * collected into a pool of up to twelve, laid out as six rows of two in portrait or three rows of
 * four in landscape. refreshGrids then shows as many tiles as there are windows and pads the last
 * row. Every tile shares one Handler, whose messages either switch to a window and close this
 * screen, or remove a window and refresh the grid. The window group is looked up through
 * FileExplorerActivity each time, and when it is missing the screen closes or does nothing.
 */
package com.velvatra.android.ui.navigation;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ez.action.Action;
import com.ez.init.Fast;
import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.DefaultWindowSetting;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.ui.dialog.NewPathDialog;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.ui.view.PopMultiWindowGrid;
import com.velvatra.android.ui.view.ToastUtils;

import app.ui.BaseActivity;
import app.ui.WindowGroup;

import java.util.ArrayList;
import java.util.List;

public class MultiWindowActivity extends BaseActivity {
    private FrameLayout windowContainer;
    private boolean isPortrait;// 是否竖屏
    private TextView newWindowButton;
    private TextView defaultSettingButton;
    private TextView closeAllButton;
    private Handler handler;
    /**
     * Tiles are kept in position order, so a list index equals the position given to addGrid as
     * long as no lookup returned null; refreshGrids relies on this to match window indexes.
     */
    private List<PopMultiWindowGrid> gridList = new ArrayList<PopMultiWindowGrid>();
    /**
     * The inflated tile layout; it is rebuilt on every orientation change and asked for focus
     * after each refresh.
     */
    private View popView;

    @Override
    protected boolean isDefaultBehaviorEnabled() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();

        getSupportActionBar().setHomeAsUpIndicator(ThemeManager.getInstance().getTintedDrawable(this.getHomeIndicatorIcon(), R.color.white));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.port_multiwindow);
        Fast.loadAndShow(this, "activity_multiwindow");
        Action.showNativeBanner(this);
        setTitle(R.string.new_navi_windows);
        windowContainer = (FrameLayout) findViewById(R.id.container_window);
        // Orientation is read here and again in onConfigurationChanged, and it decides which tile
        // layout is built.
        isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        newWindowButton = (TextView) findViewById(R.id.multiwindow_new);
        defaultSettingButton = (TextView) findViewById(R.id.multiwindow_default);
        closeAllButton = (TextView) findViewById(R.id.multiwindow_closeall);

        newWindowButton.setOnClickListener(clickListener);
        defaultSettingButton.setOnClickListener(clickListener);
        closeAllButton.setOnClickListener(clickListener);

        newWindowButton.setFocusable(true);
        defaultSettingButton.setFocusable(true);
        closeAllButton.setFocusable(true);

        // 点击Grid使得当前窗口切换
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Message newMsg = new Message();
                newMsg.what = msg.what;
                newMsg.arg1 = msg.arg1;

                // When the explorer or its window group is gone there is nothing to switch to, so
                // the screen closes.
                if (getCurrentWindowGroup() == null) {
                    MultiWindowActivity.this.finish();
                    return;
                }

                if (msg.what == 1) {
                    int index = msg.arg1;
                    getCurrentWindowGroup().getCurrentIndex();
                }
                // what 1 carries a window index in arg1 to open, and then this screen closes; what
                // 2 carries an index to remove, and then the tiles are laid out again for the
                // smaller count.
                if (msg.what == 1)// 选中其他窗口
                {
                    FileExplorerActivity.getInstance().openWindow(msg.arg1);// 点击跳转
                    MultiWindowActivity.this.finish();
                } else if (msg.what == 2)// 删除窗口
                {
                    FileExplorerActivity.getInstance().removeWindow(msg.arg1);
                    refreshGrids();
                }
            }
        };

        // Grids are built 200 ms after creation, on the main thread through this handler, so the
        // container stays empty until then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                buildPopView();
                refreshGrids();
            }
        }, 200);


    }

    /**
     * 创建12个网格
     */
    private void buildPopView() {
        // Each row holds grid1 and grid2 in portrait, or grid1 to grid4 in landscape, and a tile's
        // position is row times columns plus column; for example, landscape row 2, grid3 gives 2 ×
        // 4 + 2 = 10.
        popView = ThemedLayoutInflater.wrap(this).inflate(R.layout.pop_multi_window, null);
        if (isPortrait) {
            int rowCount = 6;
            int columnCount = 2;
            LinearLayout[] lays = new LinearLayout[rowCount];
            lays[0] = (LinearLayout) popView.findViewById(R.id.row1);
            lays[1] = (LinearLayout) popView.findViewById(R.id.row2);
            lays[2] = (LinearLayout) popView.findViewById(R.id.row3);
            lays[3] = (LinearLayout) popView.findViewById(R.id.row4);
            lays[4] = (LinearLayout) popView.findViewById(R.id.row5);
            lays[5] = (LinearLayout) popView.findViewById(R.id.row6);
            for (int x = 0; x < rowCount; x++) {
                PopMultiWindowGrid grid = (PopMultiWindowGrid) lays[x].findViewById(R.id.grid1);

                addGrid(grid, x * columnCount + 0);
                grid = (PopMultiWindowGrid) lays[x].findViewById(R.id.grid2);
                addGrid(grid, x * columnCount + 1);
            }
        } else {
            int rowCount = 3;
            int columnCount = 4;

            LinearLayout[] lays = new LinearLayout[rowCount];
            lays[0] = (LinearLayout) popView.findViewById(R.id.row1);
            lays[1] = (LinearLayout) popView.findViewById(R.id.row2);
            lays[2] = (LinearLayout) popView.findViewById(R.id.row3);
            for (int x = 0; x < rowCount; x++) {
                PopMultiWindowGrid grid = (PopMultiWindowGrid) lays[x].findViewById(R.id.grid1);

                addGrid(grid, x * columnCount + 0);
                grid = (PopMultiWindowGrid) lays[x].findViewById(R.id.grid2);
                addGrid(grid, x * columnCount + 1);
                grid = (PopMultiWindowGrid) lays[x].findViewById(R.id.grid3);
                addGrid(grid, x * columnCount + 2);
                grid = (PopMultiWindowGrid) lays[x].findViewById(R.id.grid4);
                addGrid(grid, x * columnCount + 3);
            }
        }
        // All tiles share one handler, so their messages reach handleMessage above.
        for (PopMultiWindowGrid grid : gridList) {
            grid.setHandler(handler);
        }

        windowContainer.addView(popView);
    }

    private void addGrid(PopMultiWindowGrid grid, int position) {
        // A missing tile is skipped, which leaves the list shorter than twelve.
        if (grid == null) {
            return;
        }
        gridList.add(grid);
        grid.setPosition(position);
        // Tiles start hidden, and refreshGrids decides which ones become visible.
        grid.setVisibility(View.GONE);
    }

    /**
     * 根据当前的窗口数量,设置其他grid可见性
     */
    public void refreshGrids() {
        try {
            if (getCurrentWindowGroup() == null) {
                return;
            }
            // The first count tiles become visible and learn the current window index. If the
            // group has more windows than there are tiles, an IndexOutOfBoundsException is caught
            // below and the padding step is skipped.
            int count = getCurrentWindowGroup().getWindowCount();
            int currentWindow = getCurrentWindowGroup().getCurrentIndex();
            for (int x = 0; x < count; x++) {
                PopMultiWindowGrid grid = gridList.get(x);

                grid.setVisibility(View.VISIBLE);
                grid.setCurrentIndex(currentWindow);

            }
            // This holds the last slot of the final, partly filled row: slots from count up to it
            // stay INVISIBLE so the row keeps its spacing, and later slots go GONE. When count is
            // a positive multiple of the row width it stays 0, so every slot from count on is
            // GONE.
            int invisiableToPosition = 0;
            if (isPortrait) {
                // 竖屏
                // 当行数是n.5时，最后半行是不可见
                if (count % 2 > 0) {
                    // Portrait, for example count 3: 2 - 1 + 3 - 1 = 3, so slot 3 is INVISIBLE and
                    // slots 4 to 11 are GONE.
                    invisiableToPosition = (2 - (count % 2) + count - 1);
                }
            } else {
                // 横屏
                // 当行数是n.25,n.5,n.75行时，最后不足一行是不可见
                if (count % 4 > 0) {
                    // Landscape, for example count 5: 4 - 1 + 5 - 1 = 7, so slots 5 to 7 are
                    // INVISIBLE and slots 8 to 11 are GONE.
                    invisiableToPosition = (4 - (count % 4) + count - 1);
                }
            }
            for (int x = count; x < gridList.size(); x++) {
                if (x <= invisiableToPosition) {
                    gridList.get(x).setVisibility(View.INVISIBLE);
                } else {
                    gridList.get(x).setVisibility(View.GONE);
                }
            }
            popView.requestFocus();

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    public WindowGroup getCurrentWindowGroup() {

        // Returns null when FileExplorerActivity has no current instance, and every caller in this
        // class checks for that before using the group.
        if (FileExplorerActivity.getInstance() != null) {
            return FileExplorerActivity.getInstance().getWindowGroup();
        } else {
            return null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // The list is cleared before the rebuild because addGrid appends, and stale tiles would
        // otherwise shift list indexes away from window positions.
        gridList.clear();
        windowContainer.removeAllViews();
        // The rebuild is posted to the handler rather than run inline, and it then fills the new
        // layout for the current window count.
        handler.post(new Runnable() {
            @Override
            public void run() {
                buildPopView();
                refreshGrids();
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.multiwindow_new:
                    if (getCurrentWindowGroup() == null) {
                        return;
                    }
                    // Twelve is the tile count of both layouts (6 × 2 and 3 × 4).
                    if (getCurrentWindowGroup().getWindowCount() >= 12) {
                        ToastUtils.show(MultiWindowActivity.this, R.string.toast_max_window_count, Toast.LENGTH_SHORT);
                        return;
                    }

                    NewPathDialog newPathDialog = new NewPathDialog(MultiWindowActivity.this);
                    newPathDialog.setListener(new NewPathDialog.OnPathAddedListener() {
                        @Override
                        public void onPathAdded(int navigationId, String path) {
                            // The chosen path opens as a new window, and then this screen closes.
                            FileExplorerActivity.getInstance().addWindow(path);
                            MultiWindowActivity.this.finish();
                        }
                    }).show();
                    break;
                case R.id.multiwindow_default:
                    Intent intent = new Intent(MultiWindowActivity.this, DefaultWindowSetting.class);
                    MultiWindowActivity.this.startActivity(intent);
                    break;
                case R.id.multiwindow_closeall:
                    new BaseDialog.DialogBuilder(MultiWindowActivity.this).setTitle(R.string.action_clear_all)
                            .setMessage(R.string.remove_all_windows_confirm)
                            .setNegativeButton(R.string.confirm_cancel, null)
                            .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The screen closes first, and the window removal runs on a
                                    // later pass of the handler's message queue.
                                    MultiWindowActivity.this.finish();

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getCurrentWindowGroup() == null) {
                                                return;
                                            }

                                            // Removes the window at index 1 until only one is
                                            // left, so window 0 is kept; the loop ends only
                                            // because each removeWindow(1) lowers the count.
                                            while (getCurrentWindowGroup().getWindowCount() > 1) {
                                                FileExplorerActivity.getInstance().removeWindow(1);
                                            }
                                        }
                                    });
                                }
                            }).show();
                    break;

            }
        }
    };
}
