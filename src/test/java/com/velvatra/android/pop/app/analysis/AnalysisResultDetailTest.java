/*
 * Tests the large-files detail screen from the card on the analysis page through to deleting or
 * moving the selection. openLargeFiles creates a 12 MiB file and runs AnalysisCtrl over "/". It
 * clicks the "largefile" card, captures the intent that the click started and builds
 * AnalysisResultDetailActivity from that intent, then waits until the list shows one entry. The
 * tests select everything through the activity's fragment and confirm either the delete dialog or
 * a FileChooserDialog. They wait with waitFor, which runs the main looper between polls so that
 * work posted back from background threads reaches the views.
 */
package com.velvatra.android.pop.app.analysis;

import com.velvatra.android.pop.view.ScreenTaps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.file.explorer.es.cleaner.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.ui.AnalysisAdapter;
import app.ui.AnalysisResultAdapter;
import com.velvatra.android.widget.FileChooserDialog;

@RunWith(RobolectricTestRunner.class)
public class AnalysisResultDetailTest {

    /**
     * waitFor polls up to 400 × 25 ms = 10 s and idles the main looper each round. The final
     * assert fails the test if the condition never became true.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    /** The large-files detail screen, opened from its card on the analysis page, with big.mp4 listed. */
    private static AnalysisResultDetailActivity openLargeFiles(File big) throws Exception {
        big.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(12 * 1024 * 1024L);
        }
        final AnalysisCtrl ctrl = AnalysisCtrl.getInstance();
        // The analysis is started directly here rather than through the home card.
        ctrl.startAnalysis("/", null, null, null);
        waitFor(() -> ctrl.isFinished());

        // The card of the analysis page opens the detail screen of its list.
        AnalysisAdapter cards = new AnalysisAdapter(org.robolectric.RuntimeEnvironment.getApplication());
        cards.setItems(ctrl.getResults());
        // This RecyclerView is used only for its context as the parent of the card holder.
        RecyclerView list = new RecyclerView(org.robolectric.RuntimeEnvironment.getApplication());
        // The index stays -1 if no card is named "largefile"; otherwise the last such card is
        // used.
        int large = -1;
        for (int i = 0; i < cards.getItemCount(); i++) {
            if ("largefile".equals(ctrl.getResults().get(i).getSubName())) {
                large = i;
            }
        }
        AnalysisAdapter.CardHolder card = cards.onCreateViewHolder(new FrameLayout(list.getContext()), 0);
        cards.onBindViewHolder(card, large);
        card.itemView.performClick();
        // The card click starts the activity through the application context, so the intent is
        // read from the application's shadow.
        Intent opened = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AnalysisResultDetailActivity.class.getName(), opened.getComponent().getClassName());

        // The activity is built from the captured intent, so it receives whatever the card put
        // into that intent.
        ActivityController<AnalysisResultDetailActivity> controller =
                Robolectric.buildActivity(AnalysisResultDetailActivity.class, opened).setup();
        AnalysisResultDetailActivity activity = controller.get();
        final RecyclerView results = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Exactly one row is expected because big.mp4 is the only large file created in storage.
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1);
        return activity;
    }

    @Test
    public void largeFilesCardListsThemAndDeletesTheSelectionAfterConfirm() throws Exception {
        File big = new File(Environment.getExternalStorageDirectory(), "Movies/big.mp4");
        AnalysisResultDetailActivity activity = openLargeFiles(big);
        RecyclerView results = (RecyclerView) activity.findViewById(R.id.recycler_view);
        AnalysisResultAdapter adapter = (AnalysisResultAdapter) results.getAdapter();
        activity.getFragment().selectAll();
        // The selection is applied asynchronously, so the test waits for the adapter's count
        // before acting on it.
        waitFor(() -> adapter.getSelectedCount() == 1);
        activity.findViewById(R.id.analysis_result_delete).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Only the dialog's positive button carries out the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete finishes off the test thread; the test waits for the file to disappear and
        // then checks that the list has dropped the row.
        waitFor(() -> !big.exists());
        assertEquals(0, adapter.getItemCount());
        assertFalse(big.exists());
    }

    @Test
    public void theMoveChooserBrowsesIntoAFolderAndTheSelectionIsMovedThere() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        File big = new File(storage, "Movies/big.mp4");
        File archive = new File(storage, "Archive");
        archive.mkdirs();
        AnalysisResultDetailActivity activity = openLargeFiles(big);
        RecyclerView results = (RecyclerView) activity.findViewById(R.id.recycler_view);
        activity.getFragment().selectAll();
        waitFor(() -> ((AnalysisResultAdapter) results.getAdapter()).getSelectedCount() == 1);
        activity.findViewById(R.id.analysis_result_move).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FileChooserDialog);
        final FileChooserDialog chooser = (FileChooserDialog) ShadowDialog.getLatestDialog();

        RecyclerView folders = ScreenTaps.findView(chooser.getWindow().getDecorView(), RecyclerView.class);
        // The list is measured and laid out at 1080 × 5000 so that its rows are bound. Without
        // this, findViewsWithText would find no "Archive" row.
        folders.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        folders.layout(0, 0, 1080, 5000);
        ArrayList<View> found = new ArrayList<>();
        folders.findViewsWithText(found, "Archive", View.FIND_VIEWS_WITH_TEXT);
        // findContainingItemView climbs from the matched text to its row, and the click on the row
        // is what browses into the folder.
        folders.findContainingItemView(found.get(0)).performClick();
        waitFor(() -> archive.getPath().equals(chooser.getCurrentPath()));
        // Confirming is only done once the chooser's current path is Archive, so the selection is
        // moved there.
        chooser.getConfirmButton().performClick();

        File moved = new File(archive, "big.mp4");
        // Checking the full 12 MiB length together with the original's absence makes sure the move
        // has finished, not just started.
        waitFor(() -> moved.length() == 12 * 1024 * 1024L && !big.exists());
        waitFor(() -> results.getAdapter().getItemCount() == 0); // no longer listed where it was
    }

}
