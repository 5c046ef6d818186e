package com.velvatra.android.view;

import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velvatra.android.ui.view.ScanProgressView;

import app.ui.CleanManager;

/**
 * The screen a cleaner page runs in: the list, the header with the size, the progress ring, the
 * bottom button and the junk scanner.
 */
public interface ScanHost {

    RecyclerView getRecyclerView();

    CleanManager getScanner();

    TextView getHeaderView();

    TextView getBottomButton();

    ScanProgressView getProgressView();

    Handler getUiHandler();

    void onScanCanceled();

    void showSize(long size);

    void showTotalSize(long size);

    void showCleanSize(long size);

    void refreshProgress();

    boolean isAppBarExpanded();

    void setAppBarExpanded(boolean expanded);

    void addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener listener);

    void removeOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener listener);

    void showCleanResult();

    void showMessage(String message);
}
