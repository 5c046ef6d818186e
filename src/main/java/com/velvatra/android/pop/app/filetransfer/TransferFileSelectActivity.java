/*
 * Builds six selection tabs in a ViewPager and keeps their fragments in a list that the send
 * button reads. Every selection callback from a tab, and the storage tab's reload, recounts the
 * files ticked across all tabs and updates the button. A send with a non-empty selection opens the
 * sending screen with those files and closes this one.
 */
package com.velvatra.android.pop.app.filetransfer;

import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.fs.FileEntry2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.AppSelectFragment;
import app.ui.BaseActivity;
import app.ui.BaseSelectFragment;
import app.ui.DocumentSelectFragment;
import app.ui.ImageSelectFragment;
import app.ui.MusicSelectFragment;
import app.ui.SdcardFileSelectFragment;
import app.ui.VideoSelectFragment;

/**
 * Picks the files to send: one tab a kind (apps, documents, images, music, videos, storage). The
 * send button counts what is ticked in all tabs and hands those files to the transfer.
 */
public class TransferFileSelectActivity extends BaseActivity implements BaseSelectFragment.OnSelectListener {
    /**
     * The index order matches the titles array in onCreate, and instantiateItem replaces entries
     * with the instances the pager actually shows.
     */
    private final List<BaseSelectFragment> fragments = new ArrayList<>();
    private TextView sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_select_file);
        // the window's action bar stands in for the layout's own toolbar
        findViewById(R.id.toolbar_top).setVisibility(View.GONE);

        // the storage tab browses from the storage's root
        SdcardFileSelectFragment storage = new SdcardFileSelectFragment();
        storage.setRootPath(Environment.getExternalStorageDirectory().getPath());
        fragments.addAll(Arrays.asList(new AppSelectFragment(), new DocumentSelectFragment(),
                new ImageSelectFragment(), new MusicSelectFragment(), new VideoSelectFragment(), storage));
        final int[] titles = {R.string.category_apk, R.string.category_book, R.string.category_picture,
                R.string.category_music, R.string.category_movie, R.string.category_files};

        ViewPager viewPager = (ViewPager) findViewById(R.id.activity_file_viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                BaseSelectFragment fragment = (BaseSelectFragment) super.instantiateItem(container, position);
                // FragmentPagerAdapter reuses a fragment the FragmentManager already holds, such
                // as one restored after recreation, and calls getItem only when none exists.
                // Storing the returned instance keeps getSelectedFiles reading the fragments on
                // screen rather than fresh, unattached ones.
                fragments.set(position, fragment);
                return fragment;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.activity_file_tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);

        sendButton = (TextView) findViewById(R.id.confirm_btn);
        sendButton.setOnClickListener(this::onSendClick);
        // Runs after sendButton is assigned, which refreshSelection needs, and sets the starting
        // label and enabled state.
        refreshSelection();
    }

    public List<FileEntry2> getSelectedFiles() {
        List<FileEntry2> files = new ArrayList<>();
        for (BaseSelectFragment fragment : fragments) {
            // A fragment with no adapter yet contributes no files.
            if (fragment.getAdapter() != null) {
                files.addAll(fragment.getSelectedFiles());
            }
        }
        return files;
    }

    /** Shows how many files are ticked; the button works only when there are some. */
    public void refreshSelection() {
        int count = getSelectedFiles().size();
        // With 3 files ticked, the label is the confirm string followed by " (3)". With 0 it is
        // the bare string.
        sendButton.setText(getString(R.string.confirm) + (count > 0 ? " (" + count + ")" : ""));
        sendButton.setEnabled(count > 0);
    }

    /** The storage tab listed a folder, which drops the ticks it held. */
    public void onFileListLoaded() {
        refreshSelection();
    }

    private void onSendClick(View view) {
        List<FileEntry2> files = getSelectedFiles();
        // The selection is read again at the click, so it is checked again here.
        if (!files.isEmpty()) {
            FileTransferSendActivity.startSendActivity(this, files);
            // Finishing removes the picker, so going back from the sending screen does not return
            // to it.
            finish();
        }
    }

    @Override
    public void onSelectionChanged(int numSelected) {
        refreshSelection();
    }

    @Override
    public void onSelectionDone() {
        refreshSelection();
    }
}
