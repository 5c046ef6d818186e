/*
 * Tests the transfer file picker: six tabs of select fragments inside a ViewPager, and a confirm
 * button. The button turns enabled and shows a count once something is ticked, and on click it
 * hands the paths over through FileTransferSendActivity.sendFileNames. The helper fragment finds a
 * tab's fragment by class among the activity's fragments. waitForItems polls until that fragment's
 * list has loaded in the background. The second test drives the adapter's selection set directly,
 * including a reload after a selected file vanished.
 */
package com.velvatra.android.pop.app.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.ScreenTaps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

import app.ui.BaseSelectFragment;
import app.ui.ImageSelectFragment;
import app.ui.SdcardFileSelectFragment;

@RunWith(RobolectricTestRunner.class)
public class TransferFileSelectActivityTest {

    @Test
    public void sixKindTabsAndSendHandsTheTickedFilesToTheTransfer() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg");
        photo.getParentFile().mkdirs();
        // An empty jpg under DCIM is enough for the pictures tab to list it.
        photo.createNewFile();
        TransferFileSelectActivity activity = Robolectric.buildActivity(TransferFileSelectActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, ((TabLayout) activity.findViewById(R.id.activity_file_tabLayout)).getTabCount());
        TextView send = (TextView) activity.findViewById(R.id.confirm_btn);
        // No file is ticked yet, so send starts disabled.
        assertFalse(send.isEnabled());

        // the pictures tab lists the photo, and the storage tab the storage's folders
        ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_file_viewpager);
        // Page 2 holds the pictures fragment and page 5 the storage fragment; the class lookups
        // below fail if that order changes.
        pager.setCurrentItem(2);
        BaseSelectFragment pictures = fragment(activity, ImageSelectFragment.class);
        waitForItems(pictures);
        // Only one photo was written, so item 0 is expected to be it.
        assertEquals(photo.getPath(), pictures.getAdapter().getItem(0).getPath());
        RecyclerView grid = (RecyclerView) pictures.getView().findViewById(R.id.transfer_select_recycler_view);
        // The list is measured and laid out at a phone size so that the row at position 0 has a
        // holder that can be clicked.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(send.isEnabled());
        // The label now carries the count of ticked files, which is 1.
        assertTrue(send.getText().toString().contains("1"));
        pager.setCurrentItem(5);
        BaseSelectFragment storage = fragment(activity, SdcardFileSelectFragment.class);
        waitForItems(storage);
        boolean dcim = false;
        // The storage tab lists the entries of the storage root, where the DCIM folder made above
        // must appear.
        for (int i = 0; i < storage.getItemCount3(); i++) {
            dcim |= "DCIM".equals(storage.getAdapter().getItem(i).getName());
        }
        assertTrue(dcim);

        send.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(FileTransferSendActivity.class.getName(), next.getComponent().getClassName());
        // sendFileNames is static, so the test reads it directly once the click has started the
        // send screen.
        assertTrue(FileTransferSendActivity.sendFileNames.contains(photo.getPath()));
    }

    @Test
    public void selectAllClearAndAReloadKeepTheSelectionTrue() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File a = new File(Environment.getExternalStorageDirectory(), "a.txt");
        File b = new File(Environment.getExternalStorageDirectory(), "b.txt");
        a.createNewFile();
        b.createNewFile();
        new File(Environment.getExternalStorageDirectory(), "c.txt").createNewFile();
        TransferFileSelectActivity activity = Robolectric.buildActivity(TransferFileSelectActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.activity_file_viewpager)).setCurrentItem(5);
        BaseSelectFragment storage = fragment(activity, SdcardFileSelectFragment.class);
        waitForItems(storage);
        // The count is read back rather than assumed to be three, because the storage root can
        // hold other entries besides the files written here.
        int count = storage.getItemCount3();
        storage.selectAll();
        assertEquals(count, storage.getSelectedCount());
        storage.unselectAll();
        assertEquals(0, storage.getSelectedCount());
        // a selection with a gap is no search
        storage.getAdapter().addSelected(storage.getAdapter().getItem(0));
        storage.getAdapter().addSelected(storage.getAdapter().getItem(2));
        assertFalse(storage.isSearchMode());
        storage.clearSelection();
        assertEquals(0, storage.getSelectedCount());

        // b vanishes before a reload: a stays selected once, b is no longer selected
        for (int i = 0; i < count; i++) {
            storage.getAdapter().addSelected(storage.getAdapter().getItem(i));
        }
        b.delete();
        final boolean[] loaded = new boolean[1];
        // The observer flags onChanged, which marks the end of refresh(false).
        storage.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loaded[0] = true;
            }
        });
        storage.getAdapter().refresh(false);
        // The loop polls for at most 100 rounds of 50 ms sleep followed by a looper idle.
        for (int i = 0; i < 100 && !loaded[0]; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // One item is gone, and the selection equals the new count: a is kept once, and b is
        // dropped rather than counted as a stale entry.
        assertEquals(count - 1, storage.getItemCount3());
        assertEquals(count - 1, storage.getSelectedCount());
    }

    @Test
    public void confirmShowsWholeOnAPhoneScreen() {
        // The decor view is laid out through ScreenTaps. The confirm button must have a height,
        // and its bottom edge must stay within 1920 pixels of the window top.
        TransferFileSelectActivity activity = Robolectric.buildActivity(TransferFileSelectActivity.class).setup().get();
        ScreenTaps.layout(activity.getWindow().getDecorView());
        View confirm = activity.findViewById(R.id.confirm_btn);
        int[] at = new int[2];
        confirm.getLocationInWindow(at);
        assertTrue(confirm.getHeight() > 0);
        assertTrue(at[1] + confirm.getHeight() <= 1920);
    }

    /**
     * The method returns silently on timeout, after 100 rounds of 50 ms. The caller's next
     * assertion then reports the failure.
     */
    private static void waitForItems(BaseSelectFragment fragment) throws InterruptedException {
        for (int i = 0; i < 100 && fragment.getItemCount3() == 0; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns the first fragment of the given class. It throws an AssertionError naming the class
     * when the pager has not created that tab's fragment.
     */
    private static BaseSelectFragment fragment(TransferFileSelectActivity activity, Class<?> kind) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) {
                return (BaseSelectFragment) fragment;
            }
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }
}
