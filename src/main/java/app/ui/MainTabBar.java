/*
 * Drives the main screen's tab strip and toolbar buttons, mirroring the window group returned by
 * getTabs() as one TabLayout tab per window. A selection flows from TabLayout through
 * onTabSelected, which clicks the tab's custom view; that click handler styles the tab, records
 * selectedPosition and reports it through onTabChanged. The previously selected tab is restyled
 * through the TabViewHolder stored in its tag. The premium, search and analyzer buttons act only
 * when the host is a FileExplorerActivity. On TV devices a repeating Handler task runs until
 * stop() or release() clears it.
 */
package app.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.CardStatistics;
import com.velvatra.android.statistics.TraceRoute;
import com.velvatra.android.ui.dialog.DiskAnalyzerLauncher;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.ui.view.CrownView;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.android.util.ViewFinder;
import com.velvatra.android.view.AnalysisPage;

/**
 * Tab strip backed by the window group from getTabs(). Subclasses decide what a tab change or a
 * close does, through onTabChanged and onTabRemoved.
 */
public abstract class MainTabBar implements TabLayout.OnTabSelectedListener {
	private Activity activity;

    private TabLayout tabLayout;

	/**
	 *  current tab index
	 */
	private int selectedPosition = -1;

	private View rightButtonParent;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this bar; stop() and release() clear everything queued on it.
     */
    private Handler handler = new Handler();

	/**
	 * premium button
	 */
	private final View premiumButton;
	private final CrownView premiumIcon;

	/**
	 * Counts how many times the premium button has been switched to visible, so only the first
	 * showing plays the intro animation.
	 */
	private int premiumClickCount = 0;

    /**
     * Left padding of a selected tab, read in initTabs before any tab is styled; unselectedPadding
     * pads both sides of the others.
     */
    private int selectedPadding;

    private int unselectedPadding;

	/**
	 * search Button
	 */
	private View searchButton;
	private ImageView searchIcon;

	/**
	 * analyzer button
	 */
	private View analyzerButton;
	private ImageView analyzerIcon;

    /**
     * All views are looked up in the activity's content, so its layout must already be set before
     * this runs.
     */
    public MainTabBar(final Activity activity) {

        this.activity = activity;

        tabLayout = (TabLayout) activity.findViewById(R.id.main_tabLayout);

		rightButtonParent = activity.findViewById(R.id.main_tab_right_btn_parent_ll);
		premiumButton = activity.findViewById(R.id.main_tab_premium_btn);
		premiumButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Home paths pass one numeric argument and trace name, local paths another; any
				// other path, or a host that is not a FileExplorerActivity, makes the click do
				// nothing.
				if (MainTabBar.this.activity instanceof FileExplorerActivity) {
					String path = ((FileExplorerActivity)MainTabBar.this.activity).getCurrentPath();
					if (PathUtils.isHomePath(path)) {
						PremiumNavigator.launchPremium(MainTabBar.this.activity, 7, TraceRoute.create("Home"));
					} else if (PathUtils.isLocalPath(path)) {
						PremiumNavigator.launchPremium(MainTabBar.this.activity, 10, TraceRoute.create("Local"));
					}
				}
			}
		});
		premiumIcon = (CrownView)activity.findViewById(R.id.main_tab_premium_icon_iv);

		searchButton = activity.findViewById(R.id.main_tab_search_btn);
		searchIcon = (ImageView) activity.findViewById(R.id.main_tab_search_icon_iv);
		searchIcon.setImageDrawable(ThemeManager.getInstance().getTintedDrawable(R.drawable.toolbar_search, R.color.tint_color_menu_white));
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MainTabBar.this.activity instanceof FileExplorerActivity) {
					((FileExplorerActivity) MainTabBar.this.activity).showSearch();
					// The search view opens from any page, but the click is reported only when the
					// current page is the home page.
					if (((FileExplorerActivity) MainTabBar.this.activity).getCurrentPage()
							instanceof HomePage) {
						CardStatistics.reportSearchClick(MainTabBar.this.activity);
					}

				}
			}
		});

		analyzerButton = activity.findViewById(R.id.main_tab_analyzer_btn);
		analyzerIcon = (ImageView) activity.findViewById(R.id.main_tab_analyzer_icon_iv);
		// The icon stays highlighted until the persisted clicked flag is set, which happens on the
		// first click.
		if (AppSettings.getInstance().isDiskAnalyzerClicked()) {
			analyzerIcon.setImageResource(R.drawable.toolbar_diskanalyzer_nomal);
		} else {
			analyzerIcon.setImageResource(R.drawable.toolbar_diskanalyzer_highlight);
		}
		analyzerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppSettings.getInstance().setDiskAnalyzerClicked(true);
				analyzerIcon.setImageResource(R.drawable.toolbar_diskanalyzer_nomal);
				if (MainTabBar.this.activity instanceof FileExplorerActivity) {
					// The flag and icon are updated on every click, but the analyzer only launches
					// when the current page is an AnalysisPage.
					if (((FileExplorerActivity) MainTabBar.this.activity).getCurrentPage()
							instanceof AnalysisPage) {
						DiskAnalyzerLauncher launcher = new DiskAnalyzerLauncher();
						launcher.launchDiskAnalyzer(MainTabBar.this.activity);
					}
				}
			}
		});

        // The listener is attached before initTabs, so the initial selection already runs the
        // click path and onTabChanged. Because this runs in the constructor, subclass overrides of
        // getTabs and onTabChanged run before subclass fields are initialised.
        tabLayout.setOnTabSelectedListener(this);
        initTabs();

		// highlight the focused tab every second
		if (StringUtils.isTvDevice()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// The task checks the activity on each run, and it reposts itself only at
						// the end of the try block, so an exception ends the loop.
						if (activity != null && !activity.isFinishing() &&
								tabLayout != null) {
							View focusView = tabLayout.findFocus();
							View focusChildView = tabLayout.getFocusedChild();
							// The background is set only when the focused descendant is the direct
							// focused child, compared by view id.
							if (focusChildView != null && focusView != null &&
									focusChildView.getId() == focusView.getId()) {
								focusView.setBackgroundResource(R.drawable.background_content_grid);
							}
						}
						handler.postDelayed(this,1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
    }

	public void resetPremiumIcon() {
		premiumIcon.reset(-1);
	}

	public void startPremiumAnimation() {
		premiumIcon.startAnimation();
	}

	/**
	 * Home and local paths show the button only when purchases are available and the user is not
	 * premium; all other paths hide it.
	 */
	public void updatePremiumVisibility(String path) {
		if (PathUtils.isHomePath(path) || PathUtils.isLocalPath(path)) {
			if (!PurchaseManager.getInstance().isIapAvailable()
					|| PurchaseManager.getInstance().isPremium()) {
				premiumButton.setVisibility(View.GONE);
			} else if (premiumButton.getVisibility() != View.VISIBLE){
				premiumButton.setVisibility(View.VISIBLE);
				if (premiumClickCount++ == 0) {
					// Posted so the animation starts after the now-visible icon has been laid out.
					premiumIcon.post(new Runnable() {
						@Override
						public void run() {
							premiumIcon.startIntroAnimation();
						}
					});
				} else {
					premiumIcon.reset(-1);
				}
			}
		} else {
			premiumButton.setVisibility(View.GONE);
		}
	}

    protected void initTabs() {
        selectedPadding = activity.getResources().getDimensionPixelOffset(com.ez.R.dimen.dp_20);
        unselectedPadding = activity.getResources().getDimensionPixelOffset(R.dimen.dp_4);
        // The current index is read before adding tabs, and every tab is added unselected, so the
        // later setSelectedTab produces exactly one selection.
        int selectedIndex = getTabs().getCurrentIndex();
        for (int i = 0; i < getTabItemCount(); i++) {
            WindowItem tab = getTabs().getWindow(i);
            addTab(tab);
        }
        setSelectedTab(selectedIndex);
    }

    /**
     * Asks getTabs() again on each call, so outside FileExplorerActivity it counts a fresh
     * WindowGroup.
     */
    protected int getTabItemCount() {
        return getTabs().getWindowCount();
    }

    /**
     * Takes the index from the window group rather than from the strip, so the strip follows
     * windows changed elsewhere.
     */
    public void syncSelectedTab() {
        selectedPosition = getTabs().getCurrentIndex();
        setSelectedTab(selectedPosition);
    }

    /**
     * Unlike setSelectedTab, this always calls select(); on an already selected tab TabLayout
     * reports a reselection, which reruns the click handler.
     */
    public void selectTab(int index) {
        if (index < tabLayout.getTabCount() && tabLayout.getTabCount() > 0) {
            tabLayout.getTabAt(index).select();
        }
    }

    /**
     * Tabs are added unselected; styling as selected happens only through the selection callbacks.
     */
    public void addTab(WindowItem tab) {
        TabLayout.Tab item = tabLayout.newTab();
        item.setCustomView(R.layout.main_tab_item_layout);
        new TabViewHolder(item, tab).bind();
        tabLayout.addTab(item, false);
    }

    public void addTabAt(WindowItem tab, int index) {
        TabLayout.Tab item = tabLayout.newTab();
        item.setCustomView(R.layout.main_tab_item_layout);
        new TabViewHolder(item, tab).bind();
        tabLayout.addTab(item, index, false);
    }

    public void onScrolled(int position, float positionOffset) {
        if (position < tabLayout.getTabCount()) {
            tabLayout.getTabCount();
        }
    }

    /**
     * Skips select() on an already selected tab, avoiding the reselect callback and a second
     * onTabChanged.
     */
    public void setSelectedTab(int index) {
        if (index < tabLayout.getTabCount() && tabLayout.getTabCount() > 0) {
            selectedPosition = index;
            if (!tabLayout.getTabAt(selectedPosition).isSelected()) {
				tabLayout.getTabAt(selectedPosition).select();
            }
        }
    }

    /**
     * Creating a new holder rebinds icon and title, and replaces the tab's tag and click listeners
     * with the new holder's.
     */
    public void refreshTabView(int index) {
        if (index < tabLayout.getTabCount() && tabLayout.getTabCount() > 0) {
            WindowItem tab = getTabs().getWindow(index);
            new TabViewHolder(tabLayout.getTabAt(index), tab).bind();
        }
    }

    /**
     * Removes the strip tab only; the window group is not changed here.
     */
    public void removeTab(int index) {
        if (index < tabLayout.getTabCount()) {
            tabLayout.removeTabAt(index);
        }
    }

    /** Back on screen: the shown window's tab is selected and the crown follows the path. */
    public void resume(String path) {
        syncSelectedTab();
        updatePremiumVisibility(path);
    }

    public void pause() {
        resetPremiumIcon();
    }

    /**
     * Stops the TV focus loop and any other queued runnables; the tab listener stays attached.
     */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        tabLayout.setOnTabSelectedListener(null);
    }

	public WindowGroup getTabs() {
        if (activity instanceof FileExplorerActivity) {
            return ((FileExplorerActivity) activity).getTabManager();
        }
        // Outside FileExplorerActivity, each call builds a new window group, so nothing is kept
        // between calls.
        return new WindowGroup();
	}

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselection replays the click, so subclasses get onTabChanged again for the same index.
        if (tab.getCustomView() != null) {
            tab.getCustomView().performClick();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab.getCustomView() != null) {
            tab.getCustomView().performClick();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // The tag is the TabViewHolder set in its constructor; tabs without one are not restyled.
        if (tab.getTag() != null) {
            ((TabViewHolder)tab.getTag()).deselect();
        }
    }

    /**
     * scroll the selected tab to the specified position,make sure the tab is in view
     * @param tab
     */
    private void scrollToTab(final TabLayout.Tab tab) {
		tabLayout.setScrollPosition(tab.getPosition(), 0, false);
    }

    /**
     * Binds one TabLayout tab to one window item, owns the tab's click and close handlers, and
     * switches its look between selected and unselected.
     */
    class TabViewHolder {
        public View rootView;
        public ImageView iconView;
        public TextView titleView;
        public ImageView closeView;
        private WindowItem tab;

        public TabViewHolder(final TabLayout.Tab tabItem, WindowItem tab) {
            this.tab = tab;
            final View itemView = tabItem.getCustomView();
            this.rootView = ViewFinder.findView(itemView, R.id.main_tab_item_root_rl);
            this.iconView = (ImageView) ViewFinder.findView(itemView, R.id.main_tab_item_icon_iv);
            this.titleView = (TextView) ViewFinder.findView(itemView, R.id.main_tab_item_title_tv);
            this.closeView = (ImageView) ViewFinder.findView(itemView, R.id.main_tab_item_close_iv);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes selectedPosition, not this tab's own position; select() makes the
                    // close icon visible only on the selected, non-home tab.
                    MainTabBar.this.onTabRemoved(selectedPosition);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
		   				// Posted so the alpha and scroll apply after the layout changes made by
		   				// select().
		   				itemView.post(new Runnable() {
		   					@Override
		   					public void run() {
		    						ViewCompat.setAlpha(iconView,1);
		    						scrollToTab(tabItem);
		   					}
		   				});

		   				// The position is read at click time, so it stays right after tabs are
		   				// inserted or removed before this one.
		   				selectedPosition = tabItem.getPosition();
		   		   			onTabChanged(selectedPosition);
                }
            });
            // Lets onTabUnselected find this holder to call deselect().
            tabItem.setTag(this);
        }

        /**
         * Starts every tab dimmed to 0.3 alpha and unselected; select() or the click handler
         * restores the look of the chosen one.
         */
        public void bind() {
            Drawable icon = tab.getIcon(activity);
            String title = tab.getTitle(activity);
            iconView.setImageDrawable(icon);
			ViewCompat.setAlpha(iconView,0.3f);
			iconView.setSelected(false);
			rootView.setFocusable(false);
            titleView.setText(title);
            // The home window's tab can never be closed, so its close icon is hidden and disabled
            // here and again in select().
            if (tab.getPath().equals("#home_page#")) {
                closeView.setClickable(false);
                closeView.setFocusable(false);
                closeView.setVisibility(View.GONE);
            }

			Drawable bac = activity.getResources().getDrawable(R.drawable.icon_close24);
			bac = ViewFinder.tintDrawable(activity,bac,R.color.c_4cffffff);
			closeView.setImageDrawable(bac);
		}

        public void select() {
            if (tab.getPath().equals("#home_page#")) {
                closeView.setVisibility(View.GONE);
                closeView.setClickable(false);
                closeView.setFocusable(false);
            } else {
                closeView.setVisibility(View.VISIBLE);
                closeView.setClickable(true);
                closeView.setFocusable(true);
                // Links root and close icon for left and right focus movement, so a D-pad can
                // reach the close button.
                rootView.setNextFocusRightId(R.id.main_tab_item_close_iv);
                closeView.setNextFocusLeftId(R.id.main_tab_item_root_rl);
            }
            titleView.setVisibility(View.VISIBLE);
            rootView.setBackgroundDrawable(FexApplication.getInstance().getSkinResources().getDrawable(R.drawable.homepage_currenttab_selector));
            // Selected tabs get left padding only and a 16dp icon, against symmetric padding and a
            // 20dp icon when unselected.
            rootView.setPadding(selectedPadding, 0, 0, 0);
            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            layoutParams.width = layoutParams.height = activity.getResources().getDimensionPixelOffset(com.ez.R.dimen.dp_16);
            iconView.setLayoutParams(layoutParams);
            iconView.setSelected(true);
            rootView.setFocusable(true);
        }

        public void deselect() {
            titleView.setVisibility(View.GONE);
            closeView.setVisibility(View.GONE);
            closeView.setClickable(false);
            closeView.setFocusable(false);
            rootView.setBackgroundResource(android.R.color.transparent);
            rootView.setPadding(unselectedPadding, 0, unselectedPadding, 0);
            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            layoutParams.width = layoutParams.height = activity.getResources().getDimensionPixelOffset(com.ez.R.dimen.dp_20);
            iconView.setLayoutParams(layoutParams);
            iconView.setSelected(false);
			rootView.setFocusable(false);
			// Focus moves to the icon only after the current layout pass has applied the size and
			// padding changes.
			iconView.post(new Runnable() {
				@Override
				public void run() {
					iconView.setFocusable(true);
					iconView.requestFocus();
				}
			});
			ViewCompat.setAlpha(iconView,0.3f);
        }
    }

	/**
	 * called when a tab has been clicked
	 * @param index current selected tab index
	 */
	public abstract void onTabChanged(int index);

    /**
     * called when the close button of a tab has been clicked
     * @param index current selected tab index
     */
    public abstract void onTabRemoved(int index);

    /**
     * Empty by default; subclasses may override it.
     */
    public void onRefresh() {}

	public void showRightButtons() {
		if (rightButtonParent != null) {
			rightButtonParent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * INVISIBLE keeps the buttons' space in the layout, while hideAnalyzerButton uses GONE and
	 * frees it.
	 */
	public void hideRightButtons() {
		if (rightButtonParent != null) {
			rightButtonParent.setVisibility(View.INVISIBLE);
		}
	}

	public void showSearchButton() {
		if (rightButtonParent != null) {
			searchButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Like the other hide methods, this only changes visibility; a click on the button is handled
	 * again once it is shown.
	 */
	public void hideSearchButton() {
    	if (searchButton != null) {
			searchButton.setVisibility(View.INVISIBLE);
		}
	}

	public void hideAnalyzerButton() {
		if (analyzerButton != null) {
			analyzerButton.setVisibility(View.GONE);
		}
	}

}
