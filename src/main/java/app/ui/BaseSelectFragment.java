/*
 * Provides the shared screen for picking items from a RecyclerView: each subclass builds the
 * adapter in initAdapter, and the base wires the loading, empty and address bar views and the
 * selection commands around it. Setup in onActivityCreated runs in a fixed order: views are looked
 * up, the address bar is styled, a SelectHandler is created and passed to initAdapter, and then an
 * observer is registered on whatever adapter the subclass assigned. A message with what 0 sent to
 * that handler makes refreshView hide the loading view, update the address bar and tell the
 * listener. The public selection and filter commands all go through the adapter and do nothing
 * while it is null.
 */
package app.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.ESHorizontalScrollView;
import com.velvatra.android.ui.addressbar.AddressBarResources.AddressBarStyle;
import com.velvatra.android.ui.addressbar.AdvancedAddressBar;
import com.velvatra.android.ui.fastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.velvatra.android.view.FeaturedGridViewWrapper;
import com.velvatra.fs.FileEntry2;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public abstract class BaseSelectFragment extends Fragment implements
		FileListAdapter.ItemClickListener {
	/**
	 * Created in onActivityCreated and passed to initAdapter, so the adapter can ask for
	 * refreshView by sending a message.
	 */
	protected SelectHandler handler;
	/**
	 * Assigned by the subclass in initAdapter and null until then, which is why the public
	 * commands check it first.
	 */
	protected FileListAdapter adapter;
	protected View loadingView;
	protected ProgressBar loadingProgress;
	protected TextView loadingText;
	protected RecyclerView recyclerView;
	protected VerticalRecyclerViewFastScroller fastScroller;
	protected View addressBarDivider;
	protected View addressBarScrollView;
	protected AdvancedAddressBar addressBar;
	protected View emptyView;
	protected TextView emptyText;
	protected ImageView emptyImage;

	/**
	 * Set in onAttach only when the host context implements OnSelectListener; otherwise it stays
	 * null and callbacks are skipped.
	 */
	protected OnSelectListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(getLayoutResId(), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews must run before setupAddressBar and initAdapter, since both use the view
		// fields that it fills.
		initViews(getView());
		setupAddressBar();
		handler = new SelectHandler(this);
		initAdapter(savedInstanceState, handler);
		if (adapter != null) {
			// Only onChanged is overridden, so the empty state is checked again after
			// notifyDataSetChanged but not after range notifications such as notifyItemChanged.
			adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
				@Override
				public void onChanged() {
					super.onChanged();

					// A missing loading view counts as loading, so without one this observer never
					// shows the empty view.
					boolean isLoading = loadingView == null
							|| loadingView.getVisibility() == android.view.View.VISIBLE;

					// Only show emptyView when the adapter is empty and not
					// loading
					if (adapter.getItemCount() == 0 && !isLoading) {
						showEmptyView();
					} else {
						hideEmptyView();
					}
				}
			});
		}
	}

	/**
	 * The ids come from the layout returned by getLayoutResId; a subclass that swaps the layout
	 * needs the same ids, because later code calls methods on these views directly.
	 */
	protected void initViews(View view) {
		initLoadingViews(view);
		recyclerView = (RecyclerView) view
				.findViewById(R.id.transfer_select_recycler_view);
		this.fastScroller = (VerticalRecyclerViewFastScroller) view
				.findViewById(R.id.transfer_select_fast_scroller);
		this.setupFastScroller(recyclerView, fastScroller);
		addressBarScrollView = view
				.findViewById(R.id.transfer_select_address_bar_parent_scrollview);
		addressBar = (AdvancedAddressBar) view
				.findViewById(R.id.transfer_select_address_bar);
		addressBarDivider = view
				.findViewById(R.id.transfer_select_address_bar_top_divider);
		initEmptyViews(view);
	}

	/**
	 * Returns early on a null view; otherwise the layout must contain the loading text view, since
	 * its text is set directly.
	 */
	protected void initLoadingViews(View view) {
		if (view == null) {
			return;
		}
		loadingView = view.findViewById(R.id.view_select_loading_view);
		loadingProgress = (ProgressBar) view
				.findViewById(R.id.view_select_loading_pb);
		loadingText = (TextView) view.findViewById(R.id.view_select_loading_tv);
		loadingText.setText(getString(R.string.progress_loading));
	}

	@Override
	public void onAttach(Context context) {
		try {
			// The cast throws ClassCastException when the host does not implement
			// OnSelectListener; it is caught here and listener stays null.
			this.listener = (OnSelectListener) context;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onAttach(context);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the fragment is marked visible, reload drops any filter and any selection.
		if (isVisibleToUser) {
			reload();
		}
	}

	protected void setupFastScroller(RecyclerView content,
			VerticalRecyclerViewFastScroller fastScroller2) {

		if (fastScroller2 != null) {
			fastScroller2.setRecyclerView(content);
			// Below API 14 the custom scroller is hidden and the platform scrollbar is used
			// instead; from 14 on, the scroller follows scroll events and starts INVISIBLE, with
			// the platform scrollbar turned off.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				fastScroller2.setVisibility(View.GONE);
				content.setVerticalScrollBarEnabled(true);
			} else {
				content.addOnScrollListener(fastScroller2.getOnScrollListener());
				fastScroller2.setVisibility(View.INVISIBLE);
				content.setVerticalScrollBarEnabled(false);
			}
		}
	}

	/**
	 * Subclasses assign adapter here, building it with handler, and attach it to recyclerView;
	 * this runs after initViews and setupAddressBar, so those fields are ready.
	 */
	protected abstract void initAdapter(Bundle savedInstanceState,
			SelectHandler handler);

	/**
	 * Implemented by the host activity: onSelectionChanged follows item clicks, and
	 * onSelectionDone follows a refresh made while no filter is active.
	 */
	public interface OnSelectListener {
		public void onSelectionChanged(int numSelected);

		public void onSelectionDone();
	}

	/**
	 * Undoes one step per press. An active filter is reset first, then a non-empty selection is
	 * cleared, and false means there was nothing to undo. Example: while filtered with 3 items
	 * selected, the first press resets the filter and the second clears the selection if it is
	 * still non-empty.
	 */
	public boolean onBackPressed() {
		if (adapter != null) {
			// Leave the filtered state first
			if (adapter.hasFilter()) {
				adapter.resetFilter();
				return true;
			}
			if (getSelectedCount() > 0) {
				clearSelection();
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses clearFilter rather than resetFilter, then clears the selection and redraws the list
	 * through clearSelection.
	 */
	public void reload() {
		if (adapter != null) {
			adapter.clearFilter();
		}
		clearSelection();
	}

	public void clearSelection() {
		if (adapter != null) {
			adapter.clearSelection();
			adapter.notifyDataSetChanged();

		}
	}

	public void selectAll() {
		if (adapter != null) {
			adapter.selectAll();
			adapter.notifyDataSetChanged();
		}
	}

	public void unselectAll() {
		if (adapter != null) {
			adapter.clearSelection();
			adapter.notifyDataSetChanged();
		}
	}

	public boolean isSearchMode() {
		if (adapter != null) {
			return adapter.hasFilter();
		}
		return false;
	}

	public int getItemCount3() {
		if (adapter != null) {
			return adapter.getItemCount();
		}
		return 0;
	}

	/**
	 * Returns the adapter's getVisibleItems list, or an immutable empty list when there is no
	 * adapter.
	 */
	public List<FileEntry2> getSelectedFiles() {
		if (adapter != null) {
			return adapter.getVisibleItems();
		}
		return Collections.emptyList();
	}

	public int getSelectedCount() {
		if (adapter != null) {
			return adapter.getSelectedCount();
		}
		return 0;
	}

	public FileListAdapter getAdapter() {
		return adapter;
	}

	protected void hideLoadingView() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Redraws only the clicked row; subclasses call this first and then notify the listener.
	 */
	@Override
	public void onItemClick(View v, int index) {
		if (adapter != null) {
			adapter.notifyItemChanged(index);
		}
	}

	/**
	 * Reached through SelectHandler message 0; it uses adapter without a null check, so
	 * initAdapter must already have set it.
	 */
	protected void refreshView() {
		updateAddressBar();
		hideLoadingView();

		adapter.notifyDataSetChanged();

		if (listener != null && !adapter.hasFilter()) {
			listener.onSelectionDone();
		}
	}

	protected void showAddressBar() {
		addressBarDivider.setVisibility(View.VISIBLE);
		addressBarScrollView.setVisibility(View.VISIBLE);
	}

	protected void hideAddressBar() {
		addressBarDivider.setVisibility(View.GONE);
		addressBarScrollView.setVisibility(View.GONE);
	}

	/**
	 * textColor takes a resource id, not a colour value. The cast requires the address bar's
	 * parent scroll view to be of that scroll view type.
	 */
	protected void setupAddressBar() {
		AddressBarStyle style = new AddressBarStyle();
		style.background = (getActivity().getResources().getDrawable(
				R.color.transparent));
		style.pressedBackground = (getActivity().getResources()
				.getDrawable(R.drawable.main_addressbar_address_bg_click_02));
		style.textColor = (R.color.c_66000000);
		style.showIcon = (false);
		style.iconRes = (0);
		style.arrowDrawable = (getActivity().getResources().getDrawable(
				R.drawable.arrow_gray));
		addressBar.setDrawableRes(style);
		addressBar.setIsBroadMode(true);
		final ESHorizontalScrollView scrollView = (ESHorizontalScrollView) addressBarScrollView;
		// Posted so the scroll runs after layout, when the scroll view has content wide enough to
		// scroll to its right end.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_RIGHT);
			}
		});
	}

	/**
	 * Shows the bar, labelled with the search title, only while a filter is active and hides it
	 * otherwise; a subclass with a path breadcrumb overrides this.
	 */
	protected void updateAddressBar() {
		if (adapter != null) {
			if (adapter.hasFilter()) {
				addressBar.setDisplayPaths(getString(R.string.window_name_search));
				showAddressBar();
			} else {
				hideAddressBar();
			}
		}
	}

	protected void initEmptyViews(View view) {
		emptyView = view.findViewById(android.R.id.empty);
		emptyImage = (ImageView) view.findViewById(R.id.content_empty_iv);
		emptyText = (TextView) view.findViewById(R.id.content_empty_tv);
		emptyText.setTextColor(getResources().getColor(R.color.c_66000000));
	}

	/**
	 * The text and the image come from overridable getters, so each subclass can set its own empty
	 * picture while sharing the folder-empty text.
	 */
	protected void showEmptyView() {
		if (emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
			emptyText.setText(getEmptyTextResId());
			emptyImage.setImageResource(getEmptyImageResId());
		}
	}

	protected void hideEmptyView() {
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * A four-column grid; subclasses that show rows install a linear layout manager instead.
	 */
	protected GridLayoutManager createLayoutManager() {
		return new FeaturedGridViewWrapper.EsGridLayoutManager(getActivity(), 4);
	}

	protected int getLayoutResId() {
		return R.layout.file_transfer_select_file_fragment;
	}

	protected int getEmptyTextResId() {
		return R.string.folder_empty;
	}

	protected int getEmptyImageResId() {
		return R.drawable.none_folder;
	}

	/**
	 * Drops messages when the fragment has been collected, is detached or its activity is
	 * finishing, so refreshView is not run in those cases.
	 */
	public class SelectHandler extends Handler {
		private WeakReference<BaseSelectFragment> fragmentRef;

		public SelectHandler(BaseSelectFragment fragment) {
			fragmentRef = new WeakReference<BaseSelectFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseSelectFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}
			if (fragment.getActivity() == null) {
				return;
			}
			if (fragment.getActivity().isFinishing()) {
				return;
			}
			switch (msg.what) {
				// Only what 0 is handled; any other value is ignored.
				case 0: {
					fragment.refreshView();
					break;
				}
			}
		}
	}
}
