/*
 * Shows a sort dialog laid out as a grid of two rows by three columns. Each cell is bound by
 * position through SortMenuAdapter. A click maps the cell index to a sort type through the static
 * sortOptions table, saves it in AppSettings and reports it to the listener.
 */
package com.velvatra.android.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.util.Pair2;

import java.util.LinkedList;
import java.util.List;

public class SortDialog2 extends BaseDialog{
	
	private final int columns =  3;
	private View sortView,row1,row2;
	private SortMenuAdapter gridAdapter;

	private OnSortSelectedListener sortListener;
	
	/**
	 * Pairs of cell index (first) and sort type (second), e.g. cell 4 gives type 3; an index with
	 * no pair makes the click do nothing.
	 */
	static List<Pair2<Integer, Integer>> sortOptions = new LinkedList<Pair2<Integer, Integer>>();
	
	static {
		sortOptions.add(new Pair2<Integer, Integer>(0, 0));
		sortOptions.add(new Pair2<Integer, Integer>(1, 2));
		sortOptions.add(new Pair2<Integer, Integer>(2, 4));
		sortOptions.add(new Pair2<Integer, Integer>(3, 1));
		sortOptions.add(new Pair2<Integer, Integer>(4, 3));
		sortOptions.add(new Pair2<Integer, Integer>(5, 5));
	}

	public SortDialog2(Context context) {
		super(context);
		setTitle(R.string.action_sort);
		setupViews();
	}

	public interface OnSortSelectedListener {
		void onSortSelected(int sortType);
	}

	protected void setupViews() {
		LayoutInflater inflater = ThemedLayoutInflater.wrap(mContext);
		View view = inflater.inflate(R.layout.dialog_grid_view, null);
		// Hides the other section and the fourth grid column, leaving only the three-column sort
		// grid.
		view.findViewById(R.id.view).setVisibility(View.GONE);
		view.findViewById(R.id.sort_divider).setVisibility(View.GONE);
		sortView = view.findViewById(R.id.sort);
		View title_view = sortView.findViewById(R.id.sort_title_panel);
		title_view.findViewById(R.id.grid4).setVisibility(View.GONE);
		sortView.findViewById(R.id.row1).findViewById(R.id.grid4).setVisibility(View.GONE);
		sortView.findViewById(R.id.row2).findViewById(R.id.grid4).setVisibility(View.GONE);
		
		row1 = sortView.findViewById(R.id.row1);
		row2 = sortView.findViewById(R.id.row2);

		gridAdapter = new SortMenuAdapter(mContext);
		bindRow(row1, 0);
		bindRow(row2, 1);
		// The content is set only after both rows are bound.
		setContentView(view);
	}

	public void setOnSortListener(OnSortSelectedListener listener) {
		this.sortListener = listener;
	}

	private void bindRow(View row, int i) {
		View horizontal = row.findViewById(R.id.grid1);
		// The cell index is row × columns + column, e.g. row 1, grid2 gives 1 × 3 + 1 = 4.
		bindCell(horizontal, i * columns + 0);
		horizontal = row.findViewById(R.id.grid2);
		bindCell(horizontal, i * columns + 1);
		horizontal = row.findViewById(R.id.grid3);
		bindCell(horizontal, i * columns + 2);
	}

	private void bindCell(View view, final int index) {
		// The view returned by the adapter is the one that receives the click handler.
		View cell = gridAdapter.getView(index, view, null);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, a click neither saves nor reports a sort order.
				if (sortListener != null) {
					Pair2<Integer, Integer> pair = null;
					for (Pair2<Integer, Integer> pair1: sortOptions) {//找到对应的排序方式
						if (pair1.first == index) {
							pair = pair1; break;
						}
					}
					if (pair == null) return;
					AppSettings.getInstance().setSortOrder(pair.second);//保存排序方式
					sortListener.onSortSelected(pair.second);//排序
				}
			}
		});
	}
	
}
