/*
 * Provides the base view-and-sort dialog on the dialog_grid_view layout: a view grid of three rows
 * of three options, positions 0 to 8, and a sort grid of two rows of four, positions 0 to 7. The
 * constructor sets the title and then calls the overridable setupViews, so subclasses build their
 * own content during construction, before their own field initializers run. View clicks may report
 * a statistics event and then reach the mode listener; sort clicks reach the grid listener.
 * disableOption lets subclasses grey out a sort column.
 */
package com.velvatra.android.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.esclasses.ESImageView;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.adapter.SortOptionAdapter;
import com.velvatra.android.ui.adapter.ViewOptionAdapter;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.util.PathUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewModeDialog extends BaseDialog {

    public interface OnModeSelectedListener {
        void onModeSelected(int mode);
    }

    public interface OnGridClickListener {
        void onGridClick(int position);
    }


    /**
     * Cells per view row, matching grid1 to grid3; the sort grid uses four.
     */
    protected final int viewColumns = 3;
    protected final int sortColumns = 4;

    protected View viewRow;

    protected View viewRow1;
    protected View viewRow2;
    protected View viewRow3;

    protected View sortContainer;
    protected View sortRow1;
    protected View sortRow2;
    ScrollView scrollView;

    /**
     * Both listeners are read at click time, so they can be set after construction, and they are
     * protected so subclass click handlers can use them.
     */
    protected OnModeSelectedListener modeListener;
    protected OnGridClickListener gridListener;

    private ViewOptionAdapter viewAdapter;
    protected SortOptionAdapter adapter;

    /**
     * setupViews runs inside this constructor, so an override runs before the subclass's field
     * initializers do.
     */
    public ViewModeDialog(Context context) {
        super(context);
        this.setTitle(R.string.action_view);
        this.setupViews();
    }

    protected void setupViews() {
        LayoutInflater inflater = ThemedLayoutInflater.wrap(mContext);
        scrollView = (ScrollView) inflater.inflate(R.layout.dialog_grid_view, null);
        viewRow = scrollView.findViewById(R.id.view);
        viewRow1 = viewRow.findViewById(R.id.row1);
        viewRow2 = viewRow.findViewById(R.id.row2);
        viewRow3 = viewRow.findViewById(R.id.row3);
        viewAdapter = new ViewOptionAdapter(mContext);
        bindViewRow(viewRow1, 0);
        bindViewRow(viewRow2, 1);
        bindViewRow(viewRow3, 2);
        sortContainer = scrollView.findViewById(R.id.sort);
        sortRow1 = sortContainer.findViewById(R.id.row1);
        sortRow2 = sortContainer.findViewById(R.id.row2);
        adapter = new SortOptionAdapter(mContext);
        bindSortRow(sortRow1, 0);
        bindSortRow(sortRow2, 1);

        setContentView(scrollView);
        scrollView.setScrollbarFadingEnabled(false);
        boolean hasPrivacyDirOption = AppSettings.getInstance().hasPrivacyDirOption();
        boolean hasUnsetOption = AppSettings.getInstance().hasUnsetOption();
        // The sort section and its divider are hidden only when both settings options are off.
        if (!(hasPrivacyDirOption | hasUnsetOption)) {
            sortContainer.setVisibility(View.GONE);
            scrollView.findViewById(R.id.sort_divider).setVisibility(View.GONE);
        }
    }

    public void setModeListener(OnModeSelectedListener listener) {
        this.modeListener = listener;
    }

    public void setGridListener(OnGridClickListener listener) {
        this.gridListener = listener;
    }

    private void bindViewRow(View view, int row) {
        View child = view.findViewById(R.id.grid1);
        // Row 2 gives index 6, which binds options 6, 7 and 8.
        int index = row * viewColumns;
        bindViewOption(child, index);
        child = view.findViewById(R.id.grid2);
        bindViewOption(child, index + 1);
        child = view.findViewById(R.id.grid3);
        bindViewOption(child, index + 2);
    }

    private void bindViewOption(View v, final int position) {
        View view = viewAdapter.getView(position, v, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports only when the context is a FileExplorerActivity whose current path
                // passes shouldReportViewMode.
                if (mContext instanceof FileExplorerActivity
                        && PathUtils.shouldReportViewMode(((FileExplorerActivity) mContext).getCurrentPath())) {
                    String option = "";
                    // Positions 0-2, 3-5 and 6-8 map to the icon, list and detail names, with
                    // suffix 1 to 3 by column; any other position leaves the empty string, which
                    // the check below skips.
                    switch (position){
                        case 0:
                            option = "icon1";
                            break;
                        case 1:
                            option = "icon2";
                            break;
                        case 2:
                            option = "icon3";
                            break;
                        case 3:
                            option = "list1";
                            break;
                        case 4:
                            option = "list2";
                            break;
                        case 5:
                            option = "list3";
                            break;
                        case 6:
                            option = "detail1";
                            break;
                        case 7:
                            option = "detail2";
                            break;
                        case 8:
                            option = "detail3";
                            break;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("view",option);
                        if (!TextUtils.isEmpty(option)){
                            // The event is sent under the key "sd" with a single "view" field.
                            StatisticsManager.getInstance().reportEvent("sd",jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs whether or not the event was reported, including after a JSON failure.
                if (modeListener != null) {
                    modeListener.onModeSelected(position);
                }
            }
        });
    }

    protected void bindSortRow(View view, int row) {
        View child = view.findViewById(R.id.grid1);
        // Row 1 gives index 4, which binds options 4 to 7.
        int index = row * sortColumns;
        bindSortOption(child, index);
        child = view.findViewById(R.id.grid2);
        bindSortOption(child, index + 1);
        child = view.findViewById(R.id.grid3);
        bindSortOption(child, index + 2);
        child = view.findViewById(R.id.grid4);
        bindSortOption(child, index + 3);
    }

    private void bindSortOption(View v, final int position) {
        View ret = adapter.getView(position, v, null);

        ret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gridListener != null) {
                    gridListener.onGridClick(position);
                }
            }
        });
    }

    // Greys out one sort column in both sort rows
    protected void disableOption(int optionIndex) {
        // Option n selects column grid(n+1) in both sort rows and the same id for the text lookup;
        // for example, option 1 sets both child ids to grid2 and keeps the text id at grid2.
        // Indexes outside 0 to 3 return without changing anything.
        int childId1 = R.id.grid4;
        int childId2 = R.id.grid3;
        int textChildId = R.id.grid2;
        switch (optionIndex) {
            case 0:
                childId1 = childId2 = textChildId = R.id.grid1;
                break;
            case 1:
                childId1 = childId2 = R.id.grid2;
                break;
            case 2:
                childId1 = childId2 = textChildId = R.id.grid3;
                break;
            case 3:
                childId2 = textChildId = childId1;
                break;
            default:
                return;
        }
        try {
            View view1 = sortRow1.findViewById(childId1);
            View view2 = sortRow2.findViewById(childId2);
            view1.setEnabled(false);
            view2.setEnabled(false);
            // The text view is found by searching the whole sort container for that id, so
            // whichever view matches first is the one greyed.
            TextView textView = (TextView) sortContainer.findViewById(textChildId);
            textView.setTextColor(Color.GRAY);
            ESImageView esImageView1 = (ESImageView) view1.findViewById(R.id.icon);
            ESImageView esImageView2 = (ESImageView) view2.findViewById(R.id.icon);
            // From API 16 the icons use setTranslucent. Older versions use a lighting filter whose
            // multiplier 0x000001 scales each color channel to about zero and whose added gray
            // then sets the channels to gray.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                esImageView1.setTranslucent(true);
                esImageView2.setTranslucent(true);
            } else {
                LightingColorFilter lightingColorFilter = new LightingColorFilter(1, Color.GRAY);
                esImageView1.setColorFilter(lightingColorFilter);
                esImageView2.setColorFilter(lightingColorFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
