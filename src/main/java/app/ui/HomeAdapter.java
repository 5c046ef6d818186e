/*
 * A RecyclerView adapter that puts a run of header rows above the rows of a separate content
 * adapter. Header rows live in headerItems, and each is known by its view type. Every position
 * after the headers belongs to the content adapter, whose view types are shifted up by
 * viewTypeOffset. The owner calls setContentAdapter, then resumeBanner, pause and release in step
 * with its own lifecycle, and calls refreshContent to rebind the function-entry card. A premium
 * listener registered in the constructor keeps that card's views current until release removes it.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.ui.dlna.DlnaDeviceFragment;
import com.velvatra.android.ui.topclassify.TopClassifyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Set to the header count after every insertHeader; because it is static, all adapter
	 * instances share the latest value.
	 */
	public static int itemCount = 2;
	/**
	 * Added to content view types to keep them apart from the header types. For example, content
	 * type 2 becomes 52, and onCreateViewHolder subtracts 50 again before asking the content
	 * adapter.
	 */
	private static int viewTypeOffset = 50;

    private DeviceListBlock bannerHelper;

	private Context context;
	private List<HeaderItem> headerItems;
	private RecyclerView.Adapter<RecyclerView.ViewHolder> contentAdapter;
	/**
	 * Maps each header view type to its index in headerItems; insertHeader uses the entry for type
	 * 5 to place new headers. A second header of the same type overwrites the entry.
	 */
	private Map<Integer, Integer> headerPositions;

	private FunctionEntryHolder logCard;
	private LogHeaderHolder.HeaderVisibilityListener logListener;
	private final Object lock = new Object();

	/**
	 * Counts refreshContent calls not yet applied. Each bind of the function-entry card (type 1)
	 * uses up one of them by reloading its views, and a bind with none pending leaves the card as
	 * it is.
	 */
	private int pendingRefreshCount;

	private TopClassifyHelper topClassifyHelper;
	private Map<LockInfo, HeaderItem> itemsByData;

	private DataChangeListener dataObserver = new DataChangeListener() {
		@Override
		public void onPremiumChanged(boolean proChanged, boolean forceRefresh) {
			// There is nothing to update before onCreateViewHolder has built the card, and that
			// method reads fresh views itself.
			if (logCard == null){
				return;
			}
			List<View> views = topClassifyHelper.getItemViews();
			logCard.setViews(views);
		}

		@Override
		public void onDataChanged(String id, String action) {
		}
	};

	public HomeAdapter(Context ctx, RecyclerView listView) {
		context = ctx;
		headerItems = new ArrayList<>();
		headerPositions = new HashMap<>();
		itemsByData = new HashMap<>();

		topClassifyHelper = new TopClassifyHelper("home", context, this);
		// Headers are added in order 0, 1, 8, 5, so the log header (type 5) ends up last.
		addHeader(new HeaderItem(0));
		// Casts the context, so this adapter needs a FileExplorerActivity as its context.
		bannerHelper = new DeviceListBlock((FileExplorerActivity) context, this);
		addHeader(new HeaderItem(1));
		addHeader(new HeaderItem(8));
		addHeader(new HeaderItem(5));

		// Paired with removePremiumListener in release.
		PurchaseManager.getInstance().addPremiumListener(dataObserver);
	}

    public void setContentAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.contentAdapter = adapter;
    }

	public void resumeBanner() {
		if (bannerHelper != null) {
			bannerHelper.refresh();
		}
	}

	public void release() {
		if (topClassifyHelper != null) {
			topClassifyHelper.release();
		}
		PurchaseManager.getInstance().removePremiumListener(dataObserver);
	}

	public void pause() {
        if (bannerHelper != null) {
            bannerHelper.reload();
        }
		if (topClassifyHelper != null){
			topClassifyHelper.pause();
		}
    }

	public void addHeader(HeaderItem header) {
		insertHeader(header, headerItems.size());
	}

	public void insertHeader(HeaderItem header, int position) {
		synchronized (lock) {
			// the log header stays last: new headers take its place and push it down
			if (headerPositions.containsKey(5)) {
				// Example: with headers 0, 1 and 8 at indexes 0 to 2 and the log header at 3, a
				// new header goes to 3 and the log header's entry moves to 4. In this case the
				// position argument is ignored.
				position = headerPositions.get(5);
				int logPos = position + 1;
				headerPositions.put(5, logPos);
			}
			headerItems.add(position, header);
			headerPositions.put(header.viewType, position);
			if (header.data instanceof LockInfo) {
				itemsByData.put((LockInfo) header.data, header);
			}
			itemCount = headerItems.size();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 0) {
			SdcardHolder holder = new SdcardHolder(context);
			holder.attachManager(bannerHelper);
			return holder;
		} else if (viewType == 1) {
			// Built once, and the same holder instance is returned for every type-1 request, so
			// dataObserver and refreshContent both act on this one card.
			if (logCard == null) {
				List<View> views = topClassifyHelper.getItemViews();
				logCard = new FunctionEntryHolder(context, views);
			}
			return logCard;
		} else if (viewType == 5) {
			return new LogHeaderHolder(context);
		} else if (viewType == 8) {
			return new DlnaDeviceFragment(context);
		} else {
			// Any type other than 0, 1, 5 and 8 goes to the content adapter with the offset
			// removed.
			return contentAdapter.onCreateViewHolder(parent, viewType - viewTypeOffset);
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		if (getItemViewType(position) == 0) {
			((SdcardHolder) holder).refresh(null);
		} else if (getItemViewType(position) == 1) {
			if (pendingRefreshCount > 0) {
				List<View> views = topClassifyHelper.getItemViews();
				((FunctionEntryHolder) holder).setViews(views);
				pendingRefreshCount--;
			}
		} else if (getItemViewType(position) == 5) {
			final LogHeaderHolder logHolder = (LogHeaderHolder) holder;
			if (contentAdapter instanceof LogCardAdapter) {
				// Both bindData calls run. The first passes the content adapter's category when it
				// is a LogCardAdapter, and the second passes the show_home_log setting, which
				// defaults to true.
				logHolder.bindData(((LogCardAdapter) contentAdapter).reloadCategory());
			}
			logHolder.bindData(AppSettings.getInstance().getBoolean("show_home_log", true));
			// the remove-ads button offers premium to those who have not bought it
			logHolder.setPremiumVisible(!PurchaseManager.getInstance().isPremium());
			// The icon toggles the log. While show_home_log is true it asks for confirmation
			// before hiding; otherwise it binds the log as shown at once and tells logListener.
			logHolder.hiddenIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StatisticsManager.getInstance().logEvent("hplog", "button");
					if (AppSettings.getInstance().getBoolean("show_home_log", true)){
						showHideLogDialog(logHolder);
					}else {
						logHolder.bindData(true);
						if (logListener != null) {
							logListener.onVisibilityChanged(true);
						}
					}
				}
			});
		} else if (getItemViewType(position) == 8) {
			((DlnaDeviceFragment) holder).stopSearching(null);
		} else {
			// Content positions start after the headers; with four headers, list position 6 is
			// content position 2.
			int contentPosition = position - headerItems.size();
			contentAdapter.onBindViewHolder(holder, contentPosition);
		}
	}

	@Override
	public int getItemCount() {
        // Without a content adapter only headers are counted, so getItemViewType never reaches its
        // content branch, which needs contentAdapter.
        if (contentAdapter == null) {
            return headerItems.size();
        }
		return contentAdapter.getItemCount() + headerItems.size();
	}

	@Override
	public int getItemViewType(int position) {
		if (position < headerItems.size()) {
			return headerItems.get(position).viewType;
		} else {
			return viewTypeOffset + contentAdapter.getItemViewType(position - headerItems.size());
		}
	}

	public void setLogListener(LogHeaderHolder.HeaderVisibilityListener logListener) {
		this.logListener = logListener;
	}

	private void showHideLogDialog(final LogHeaderHolder logHolder) {
		new BaseDialog.DialogBuilder(context)
				.setTitle(null)
				.setMessage(context.getString(R.string.home_log_hide_dialog_notice))
				.setPositiveButton(context.getString(R.string.action_hide), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StatisticsManager.getInstance().logEvent("hplog", "hide");
						dialog.dismiss();
						// Hiding rebinds the holder with false and notifies logListener, if one is
						// set.
						logHolder.bindData(false);
						if (logListener != null) {
							logListener.onVisibilityChanged(false);
						}
					}
				})
				.setNegativeButton(context.getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	public void refreshContent(int position) {
		pendingRefreshCount ++;
		// A position above 0 rebinds just that row with a TRUE payload, while 0 or a negative
		// position rebinds the whole list. The next bind of the type-1 card uses up the count
		// raised above.
		if (position > 0) {
			notifyItemChanged(position, Boolean.TRUE);
		} else {
			notifyDataSetChanged();
		}
	}
}
