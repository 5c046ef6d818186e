/*
 * Wraps the adapter already attached to a RecyclerView and puts one header row in front of its
 * items. Position 0 gets the reserved view type -1, and every later position is passed to the
 * wrapped adapter shifted down by one. When the wrapped adapter is empty, the count is 0, so no
 * header is shown either. The header is filled from a ClassifyPage that the hosting activity's
 * classify manager looks up by the key given at construction.
 */
package com.velvatra.android.ui.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.topclassify.ClassifyPage;
import com.velvatra.android.ui.topclassify.ExpandableLayout;

import java.util.List;

/**
 * It's a universal header item adapter.
 */
public class ClassifyHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final int headerViewType = -1;
	private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;
	private GridLayoutManager layoutManager;
	private Context context;
	private String classifyKey;

	@SuppressWarnings("unchecked")
	public ClassifyHeaderAdapter(Context context, RecyclerView rv, String key) {
		super();
		wrappedAdapter = rv.getAdapter();
		layoutManager = (GridLayoutManager) rv.getLayoutManager();
		this.context = context;
		this.classifyKey = key;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == headerViewType) {
			final View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_header, parent, false);
			LinearLayout switchLayout = (LinearLayout) view.findViewById(R.id.layout_switch);
			final ExpandableLayout expandableLayout = (ExpandableLayout) view.findViewById(R.id.exlayout);
			ImageView switchView = (ImageView) view.findViewById(R.id.iv_switch);
			TextView all = (TextView) view.findViewById(R.id.tv_all);

			expandableLayout.setSwitcher(switchView);
			ClassifyPage page = ((FileExplorerActivity)context).getClassifyManager().getPage(classifyKey);
			if (page != null) {
				List<View> views = page.getViews();
				expandableLayout.setShowViews(views);
				// The toggle row is hidden when the page has two views or fewer, so a page with
				// three views shows it.
				if (views.size() <= 2) {
					switchLayout.setVisibility(View.GONE);
				} else {
					switchLayout.setVisibility(View.VISIBLE);
				}
				switchLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						expandableLayout.toggle();
					}
				});
				view.findViewById(R.id.classify_header_divider).setVisibility(View.VISIBLE);
				all.setVisibility(View.VISIBLE);
				all.setText(page.getTitle());
			}

			return new RecyclerView.ViewHolder(view) {
			};
		}

		return wrappedAdapter.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		if (getItemViewType(position) == headerViewType) {
			return;
		}
		// Binding subtracts one, so adapter position 1 binds wrapped item 0; the header needs no
		// binding because its content is set when it is created.
		wrappedAdapter.onBindViewHolder(viewHolder, position - 1);
	}

	@Override
	public int getItemCount() {
		// For example, 5 wrapped items give a count of 6, while 0 items give 0 rather than a lone
		// header.
		if (wrappedAdapter.getItemCount() > 0)
			return wrappedAdapter.getItemCount() + 1;
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0)
			return headerViewType;
		return wrappedAdapter.getItemViewType(position - 1);
	}
}
