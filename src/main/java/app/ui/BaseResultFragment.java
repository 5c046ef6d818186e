/*
 * Reads the result's path, type, id, view mode and category from the fragment arguments, then
 * builds the list, divider, notice bar and buttons in onCreateView and starts a load. Each reload
 * runs the subclass's loadResults on a BackgroundExecutor thread, then posts applyResults to the
 * main thread; that step is skipped when the activity is gone or finishing. Subclasses supply the
 * adapter, the selection commands and the delete and move actions. The base class opens items,
 * switches between the list and the empty view, and sets the activity's result.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.analysis.AnalysisResultDetailActivity;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.util.BackgroundExecutor;
import com.velvatra.fs.AccessLevel;
import com.velvatra.fs.FileEntry2;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of the analysis result screens: a list of result files with a notice bar on top and a
 * bottom bar with delete and move. The results are loaded off the main thread (loadResults) and
 * shown on it (applyResults). The arguments come from AnalysisResultDetailActivity.
 */
public abstract class BaseResultFragment extends Fragment {

    /**
     * Keys read in onCreate: a missing path falls back to "/", a missing type to an empty string
     * and a missing view mode to 0, while a missing id or category stays null.
     */
    public static final String ARG_PATH = "path";
    public static final String ARG_TYPE = "type";
    public static final String ARG_RESULT_ID = "resultId";
    public static final String ARG_VIEW_MODE = "viewMode";
    public static final String ARG_CATEGORY = "category";

    /** One row of a result list. */
    public static class FileItemBase {
        /**
         * file may be null, in which case openItem does nothing for this row.
         */
        public boolean selected;
        public FileEntry2 file;
    }

    protected String path;
    /**
     * Set equal to path in onCreate.
     */
    protected String analysisPath;
    protected String analysisType;
    protected String resultId;
    protected String category;
    protected Object options;
    protected int viewMode;
    protected int sortOrder = 0;

    protected View contentLayout;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager linearLayoutManager;
    /**
     * After setupRecyclerView this refers to the same object as linearLayoutManager, just as
     * footer refers to bottomBar.
     */
    protected LinearLayoutManager layoutManager;
    protected DividerDecoration divider;
    protected View bottomBar;
    protected View footer;
    protected TextView deleteButton;
    protected TextView moveButton;
    protected NoticeBar noticeBar;
    private View emptyView;

    /** Bytes of the files handed to delete or move on this screen. */
    protected final AtomicLong processedSize = new AtomicLong();

    /** Screen y of the header when it was last scrolled. */
    protected float lastScrollY;
    protected float lastY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments an empty Bundle is used, so every field takes its default instead of
        // failing on null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        path = args.getString(ARG_PATH, "/");
        analysisPath = path;
        analysisType = args.getString(ARG_TYPE, "");
        resultId = args.getString(ARG_RESULT_ID);
        viewMode = args.getInt(ARG_VIEW_MODE, 0);
        category = args.getString(ARG_CATEGORY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from getLayoutId so a subclass can swap it, but the ids looked up in
        // setupRecyclerView must still exist in that layout.
        View root = inflater.inflate(getLayoutId(), container, false);
        // Order matters: the views are found before the adapter and divider are attached to them,
        // and the load starts last, once there is a list for applyResults to fill.
        setupRecyclerView(root);
        initAdapter();
        initDecoration();
        refreshResults();
        return root;
    }

    protected int getLayoutId() {
        return R.layout.analysis_result_fragment;
    }

    protected void setupRecyclerView(View root) {
        contentLayout = root.findViewById(R.id.analysis_result_content);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        layoutManager = linearLayoutManager;
        recyclerView.setLayoutManager(linearLayoutManager);
        divider = new DividerDecoration(getActivity());
        emptyView = root.findViewById(R.id.empty_view);
        noticeBar = new NoticeBar((TextView) root.findViewById(R.id.notice_bar));
        bottomBar = root.findViewById(R.id.analysis_result_bottom_bar);
        footer = bottomBar;
        deleteButton = (TextView) root.findViewById(R.id.analysis_result_delete);
        moveButton = (TextView) root.findViewById(R.id.analysis_result_move);
        // Both buttons only forward the tap to the subclass's onDeleteClick and onMoveClick.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick();
            }
        });
        moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoveClick();
            }
        });
    }

    protected void initDecoration() {
        recyclerView.addItemDecoration(divider);
    }

    protected abstract void initAdapter();

    protected abstract void onDeleteClick();

    protected abstract void onMoveClick();

    /** Runs on a background thread. */
    protected abstract void loadResults();

    /** Runs on the main thread after loadResults. */
    protected abstract void applyResults();

    /**
     * Hook for subclasses; by default a refresh is a full reload.
     */
    protected void refreshResults() {
        reloadResults();
    }

    protected void reloadResults() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // loadResults runs on the background thread, so it must not touch views; what it
                // prepares reaches applyResults through fields.
                loadResults();
                BackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment can outlive its activity while loading. With no activity,
                        // or one that is finishing, the loaded data is dropped and applyResults is
                        // not called.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            applyResults();
                        }
                    }
                });
            }
        });
    }

    /** The entries of the listing shown, with the path it stands for. */
    protected String shownPath;
    protected List<FileEntry2> shownEntries;

    /**
     * pushPath records both the folder and its entries, while setItems replaces only the entries
     * and keeps shownPath.
     */
    protected void pushPath(String path, List<FileEntry2> entries) {
        shownPath = path;
        shownEntries = entries;
    }

    protected void setItems(List<FileEntry2> entries) {
        shownEntries = entries;
    }

    protected void onFilesLoaded(List<FileEntry2> files) {
    }

    /**
     * Shows exactly one of the two views: true shows the list, false shows the empty view.
     */
    protected void setHasResults(boolean hasResults) {
        emptyView.setVisibility(hasResults ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(hasResults ? View.VISIBLE : View.GONE);
    }

    protected void showNotice(int textRes) {
        noticeBar.setText(textRes);
    }

    /** Folders open in the main screen, files in the app the system picks. */
    protected void openItem(FileItemBase item, boolean fromMenu) {
        FileEntry2 file = item.file;
        if (file == null || getActivity() == null) {
            return;
        }
        // A folder opens in FileExplorerActivity with a file URI for its path and does not reach
        // the generic viewer below.
        if (file.getFileType() == AccessLevel.FOLDER) {
            Intent intent = new Intent(getActivity(), FileExplorerActivity.class);
            intent.setData(Uri.fromFile(new File(file.getPath())));
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(file.getPath())), "*/*");
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assumes the host is AnalysisResultDetailActivity; under any other activity the cast throws
     * ClassCastException.
     */
    protected AnalysisResultDetailActivity getResultActivity() {
        return (AnalysisResultDetailActivity) getActivity();
    }

    protected void clearSelectionState() {
        selectNone();
    }

    protected void prepareDelete() {
    }

    /** Tells the opener that the result lists changed. */
    protected void onItemsRemoved() {
        if (getActivity() != null) {
            // RESULT_OK goes back to whichever screen started this activity for a result. It is
            // set only while the fragment is attached.
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    public abstract void selectAll();

    public abstract void selectNone();

    public abstract void selectInterval();

    /**
     * Returning false leaves the back press to the activity; a subclass returns true when it has
     * handled it.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void createMenuItems(List<MenuAction> items) {
    }

    /**
     * Uses the application rather than the activity, so it does not depend on the fragment being
     * attached.
     */
    protected String loadString(int res) {
        return FexApplication.getInstance().getString(res);
    }

    protected Resources getAppResources() {
        return FexApplication.getInstance().getResources();
    }

    /** Keeps the deepest crumb of a scrolled header in view and records where the header is. */
    protected void scrollHorizontal(View header, int dy) {
        if (header instanceof HorizontalScrollView) {
            ((HorizontalScrollView) header).fullScroll(View.FOCUS_RIGHT);
        }
        // location[1] is the header's top on screen in pixels, and both lastScrollY and lastY get
        // that same value.
        int[] location = new int[2];
        header.getLocationOnScreen(location);
        lastScrollY = location[1];
        lastY = location[1];
    }

    /** The line under each row. */
    public static class DividerDecoration extends RecyclerView.ItemDecoration {
        private final ColorDrawable drawable;
        /**
         * Divider thickness in pixels, 1 unless setHeight changes it.
         */
        private int height = 1;

        public DividerDecoration(android.content.Context context) {
            drawable = new ColorDrawable(context.getResources().getColor(R.color.es_base_divider_color));
        }

        public void setColor(int color) {
            drawable.setColor(color);
        }

        public void setHeight(int height) {
            this.height = height;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserves height pixels under each child, so the line drawn in onDraw sits in that
            // gap and does not cover the next row.
            outRect.set(0, 0, 0, height);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Each line spans the parent's width inside its horizontal padding and starts at the
            // child's bottom; for example, with height 1 and a child bottom of 120, it fills y 120
            // to 121.
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                drawable.setBounds(parent.getPaddingLeft(), child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight(), child.getBottom() + height);
                drawable.draw(c);
            }
        }
    }

    /** The line of advice over the list. */
    public static class NoticeBar {
        private final TextView view;

        NoticeBar(TextView view) {
            this.view = view;
        }

        /**
         * Uses GONE rather than INVISIBLE, so the list moves up into the bar's space when it is
         * hidden.
         */
        public void setShown(boolean shown) {
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
        }

        /**
         * Takes a string resource id, not the text itself.
         */
        void setText(int textRes) {
            view.setText(textRes);
        }
    }
}
