/*
 * Lets the user pick music or video files to play on a DLNA device, using two tabbed list
 * fragments. start stores the device in the DlnaManager singleton and then launches the activity,
 * and onCreate reads it back from there and hands it to both fragments, so no intent extra carries
 * it. The fragments list, the tab titles and the pager adapter share one order: music first, then
 * movie. Page changes swap currentFragment and clear its selection. Back with an empty fragment
 * stack and the toolbar home button both leave through backToExplorer, which reopens the explorer
 * at the DLNA device root and finishes.
 */
package com.velvatra.android.ui.dlna.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.dlna.DlnaManager;
import com.velvatra.android.pop.app.filetransfer.TabPagerAdapter;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.util.Logger;

import app.ui.BaseSelectFragment;
import app.ui.BaseToolbarActivity;
import app.ui.DlnaDevice;
import app.ui.MusicListFragment;
import app.ui.VideoListFragment;

import java.util.ArrayList;
import java.util.List;

public class DlnaDeviceFileSelectActivity extends BaseToolbarActivity implements BaseSelectFragment.OnSelectListener {
    protected Toolbar toolbar;
    private ActionBar actionBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String logTag = "tag";
    /**
     * The index matches the pager position, 0 for music and 1 for video, and onPageSelected looks
     * fragments up by that position.
     */
    private final List<BaseSelectFragment> fragments = new ArrayList<>();
    /**
     * Holds the fragment of the visible page, kept in step by onPageSelected; onResume and
     * onDestroy clear its adapter's selection.
     */
    public BaseSelectFragment currentFragment;
    public TabPagerAdapter pagerAdapter;
    private DlnaDevice device;

    public static void start(Context context, DlnaDevice device) {
        // Must run before startActivity, because onCreate takes the device from the manager rather
        // than from the intent.
        DlnaManager.getInstance().setSelectedDevice(device);
        Intent intent = new Intent(context, DlnaDeviceFileSelectActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transfer_select_file);

        setTitle(getString(R.string.dlna_select_file_title));

        toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The shared layout has a confirm button that this screen hides, since picking a file here
        // has no confirm step.
        hideConfirmButton();

        tabLayout = (TabLayout) findViewById(R.id.activity_file_tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Whatever device the manager holds at creation time goes to both fragments, and this also
        // holds after a restore.
        device = DlnaManager.getInstance().getSelectedDevice();

        List<String> title = new ArrayList<>();
        title.add(getResources().getString(R.string.category_music));
        title.add(getResources().getString(R.string.category_movie));
        for (String aTitle : title) {
            tabLayout.addTab(tabLayout.newTab().setText(aTitle));
        }

        viewPager = (ViewPager) findViewById(R.id.activity_file_viewpager);
        FragmentManager fm = getSupportFragmentManager();

        MusicListFragment music;
        VideoListFragment video;

        // After a restore the fragment manager already holds the fragments, so they are looked up
        // by the tags the pager gave them instead of being created again. Both lookups must
        // succeed, because setDevice is called on each without a check.
        if (savedInstanceState != null) {
            music = (MusicListFragment) fm.findFragmentByTag(getSwitcherTag(0));
            video = (VideoListFragment) fm.findFragmentByTag(getSwitcherTag(1));
        } else {
            music = new MusicListFragment();
            video = new VideoListFragment();
        }

        music.setDevice(device);
        video.setDevice(device);

        fragments.add(music);
        fragments.add(video);

        //适配器
        pagerAdapter = new TabPagerAdapter(fm, fragments, title);
        // With two pages, a limit of one keeps the off-screen fragment alive, so switching tabs
        // does not rebuild its list.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        //给Tabs设置适配器
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);

        // The pager starts on page 0, so the music fragment stays current until the first page
        // change.
        currentFragment = fragments.get(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each switch clears the selection of the page that is being shown.
                currentFragment = fragments.get(position);
                currentFragment.clearSelection();
            }
        });
    }

    private void hideConfirmButton() {
        TextView textView = (TextView) findViewById(R.id.confirm_btn);
        textView.setVisibility(View.GONE);
    }

    @Override
    public void onSelectionChanged(int selectCount) {
        // Selection changes are only logged, because this screen shows no count or confirm button.
        Logger.log(logTag, "TransferFileSelectActivity update confirmbth text");
    }

    @Override
    public void onSelectionDone() {
    }

    // Tag under which the pager adapter stores its fragments
    private String getSwitcherTag(long id) {
        // For id 0 this gives "android:switcher:" + the pager's view id + ":0", which is the tag
        // onCreate uses to find the music fragment.
        return "android:switcher:" + R.id.activity_file_viewpager + ":" + id;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // actionBar was set in onCreate, which runs before onStart; the home arrow is tinted white
        // on every start.
        actionBar.setHomeAsUpIndicator(ThemeManager.getInstance().getTintedDrawable(getHomeIndicatorIcon(), R.color.white));
    }

    @Override
    public void onBackPressed() {
        // Fragments pushed on the back stack are popped one at a time, and back leaves the screen
        // only when the stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            backToExplorer();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected boolean hasCustomToolbar() {
        return true;
    }

    @Override
    protected void onResume() {
        // The selection is cleared each time the screen comes back to the front; the null checks
        // skip a fragment that has no adapter.
        if (currentFragment != null && currentFragment.getAdapter() != null) {
            currentFragment.getAdapter().clearSelection();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (currentFragment != null && currentFragment.getAdapter() != null) {
            currentFragment.getAdapter().clearSelection();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same exit as back does with an empty stack.
        if (item.getItemId() == android.R.id.home) {
            backToExplorer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void backToExplorer() {
        // The explorer is reached through a static instance that may be null, and in that case the
        // activity just finishes.
        FileExplorerActivity act = FileExplorerActivity.getInstance();
        if (act != null) {
            act.openPath("dlna_device://");
        }
        this.finish();
    }

}
