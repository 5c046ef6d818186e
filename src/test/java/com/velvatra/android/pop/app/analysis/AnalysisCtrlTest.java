/*
 * Drives storage analysis the way the UI does, from the home analysis card and from the address
 * bar's analyze button, then checks what the AnalysisCtrl singleton produced. Each test creates
 * files under the emulated external storage, starts a FileExplorerActivity and waits for the
 * analysis to finish. Result cards are ListItems that carry a subName and a "result" extra. The
 * detail lists come from the static getResult, and the disk-usage tree comes from getFolderResult.
 * Card text is checked by binding each card through AnalysisAdapter into a fresh holder.
 */
package com.velvatra.android.pop.app.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.cleaner.CleanerActivity;
import com.velvatra.android.pop.view.FileExplorerActivity;

import com.velvatra.fs.FileEntry2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import app.ui.AnalysisAdapter;
import app.ui.AnalysisBlock;
import app.ui.AnalysisResult;
import app.ui.DeleteTask;
import app.ui.GroupedAnalysisResult;
import app.ui.ListItem;

@RunWith(RobolectricTestRunner.class)
public class AnalysisCtrlTest {

    /**
     * This helper creates any missing parent folders and then writes the text as UTF-8, replacing
     * an existing file.
     */
    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /** Taps the Analyze button of the home page's analysis card and waits for the analysis. */
    private static AnalysisCtrl analyzeFromTheHomeCard(FileExplorerActivity activity) throws Exception {
        // The card is inflated without a parent and bound by AnalysisBlock before the click,
        // because the binding is what connects the button to the analysis.
        View block = LayoutInflater.from(activity).inflate(R.layout.block_item_analysis, null);
        new AnalysisBlock(activity).bind(block);
        block.findViewById(R.id.home_block_item_analysis_btn).performClick();
        AnalysisCtrl ctrl = AnalysisCtrl.getInstance();
        // The loop polls up to 300 × 50 ms = 15 s. It returns the controller even when the
        // analysis is unfinished, so callers assert isFinished themselves.
        for (int i = 0; i < 300 && !ctrl.isFinished(); i++) {
            Thread.sleep(50);
        }
        return ctrl;
    }

    @Test
    public void analyzeFromTheHomeCardIndexesStorageAndFillsTheCards() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        new File(storage, "Movies").mkdirs();
        try (RandomAccessFile big = new RandomAccessFile(new File(storage, "Movies/big.mp4"), "rw")) {
            // setLength makes a file of 12 × 1024 × 1024 = 12,582,912 bytes without writing its
            // contents. The L suffix keeps the product a long.
            big.setLength(12 * 1024 * 1024L);
        }
        write(new File(storage, "Download/a.txt"), "twice");
        // The two files have the same content under different names in different folders, so only
        // matching by content can pair them as duplicates.
        write(new File(storage, "Documents/a copy.txt"), "twice");
        // A file placed in DeleteTask.RECYCLE_DIR is what the recycle bin card lists.
        write(new File(DeleteTask.RECYCLE_DIR, "1_gone.txt"), "recycled");

        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        AnalysisCtrl ctrl = analyzeFromTheHomeCard(activity);
        assertTrue(ctrl.isFinished());
        assertEquals("/", ctrl.getLastPath());

        AnalysisResult large = null;
        // This scans every card, and if more than one card had the subName "largefile", the last
        // one would win.
        for (ListItem card : ctrl.getResults()) {
            if ("largefile".equals(card.getSubName())) {
                large = (AnalysisResult) card.getExtra("result");
            }
        }
        assertNotNull(large);
        // Only big.mp4 is counted; the text files of five and eight bytes are not.
        assertEquals(1, large.getFileCount());
        assertEquals("big.mp4", large.getFiles().get(0).getName());

        // The detail screens read the full lists.
        AnalysisResult list = AnalysisCtrl.getResult("/", "largefile", null);
        assertEquals("big.mp4", list.getFiles().get(0).getName());
        GroupedAnalysisResult dups = (GroupedAnalysisResult) AnalysisCtrl.getResult("/", "duplicate", null);
        assertEquals(1, dups.getGroupLists().size());
        int copies = 0;
        // The loop counts group members whose names start with "a". Both "a.txt" and "a copy.txt"
        // do, which gives 2.
        for (FileEntry2 f : dups.getGroupLists().get(0)) {
            copies += f.getName().startsWith("a") ? 1 : 0;
        }
        assertEquals(2, copies);
        // the recycle bin card's detail lists the recycled file
        assertEquals("1_gone.txt", AnalysisCtrl.getResult("/", "recycle_bin", null).getFiles().get(0).getName());

        // The disk-usage tree: the storage's folders with their sizes, largest first.
        AnalysisResult tree = AnalysisCtrl.getFolderResult(storage.getPath(), 0, false);
        // Movies comes first because its 12 MiB file makes it the largest folder, and its size
        // equals that single file's length.
        assertEquals("Movies", tree.getEntries().get(0).getName());
        assertEquals(12 * 1024 * 1024L, tree.getEntries().get(0).getSize());
    }

    @Test
    public void theAddressBarsAnalyzeButtonAnalysesTheShownStorageFolder() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Download");
        write(new File(folder, "a.txt"), "some text");
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        activity.openPath(folder.getPath());
        // Idling after openPath lets the page and the address bar update before the analyze
        // button's visibility is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View analyze = activity.findViewById(R.id.address_bar_analysis_btn);
        assertEquals(View.VISIBLE, analyze.getVisibility());
        analyze.performClick();
        AnalysisCtrl ctrl = AnalysisCtrl.getInstance();
        // The loop waits up to 15 s only until the controller's last path is the shown folder, not
        // until the analysis is finished.
        for (int i = 0; i < 300 && !folder.getPath().equals(ctrl.getLastPath()); i++) {
            Thread.sleep(50);
        }
        assertEquals(folder.getPath(), ctrl.getLastPath());
    }

    @Test
    public void theJunkCardOpensTheCleanerAndTheEmptyFoldersAreCounted() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // Old holds two empty folders and one file, so the redundancy card is expected to report
        // exactly the two empty ones.
        new File(storage, "Old/empty1").mkdirs();
        new File(storage, "Old/empty2").mkdirs();
        write(new File(storage, "Old/keep.txt"), "kept");
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        AnalysisCtrl ctrl = analyzeFromTheHomeCard(activity);

        AnalysisAdapter cards = new AnalysisAdapter(activity);
        cards.setItems(ctrl.getResults());
        for (int i = 0; i < cards.getItemCount(); i++) {
            // Each card gets its own holder, created with view type 0 inside a throwaway
            // FrameLayout parent.
            AnalysisAdapter.CardHolder card = cards.onCreateViewHolder(new FrameLayout(activity), 0);
            cards.onBindViewHolder(card, i);
            String name = ctrl.getResults().get(i).getSubName();
            String title = ((TextView) card.itemView.findViewById(R.id.analysis_card_title)).getText().toString();
            String summary = ((TextView) card.itemView.findViewById(R.id.analysis_card_summary)).getText().toString();
            if ("junk".equals(name)) {
                assertEquals(activity.getString(R.string.analysis_junk_card_title), title);
                // Clicking the junk card should start CleanerActivity, which is read from the
                // activity's shadow as the next started intent.
                card.itemView.performClick();
                assertEquals(CleanerActivity.class.getName(),
                        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            } else if ("redundancy".equals(name)) {
                assertTrue(summary, summary.startsWith("2 items"));
            }
        }
    }

    @Test
    public void theWholeStorageShowsItsUsageByCategoryAndTheAppFilesCard() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        new File(storage, "DCIM").mkdirs();
        // A 3 MiB file in DCIM makes the picture category's formatted size begin with 3 in the
        // usage summary.
        try (RandomAccessFile photo = new RandomAccessFile(new File(storage, "DCIM/p.jpg"), "rw")) {
            photo.setLength(3 * 1024 * 1024L);
        }
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        AnalysisCtrl ctrl = analyzeFromTheHomeCard(activity);

        AnalysisAdapter cards = new AnalysisAdapter(activity);
        cards.setItems(ctrl.getResults());
        String usage = null;
        String appFiles = null;
        for (int i = 0; i < cards.getItemCount(); i++) {
            AnalysisAdapter.CardHolder card = cards.onCreateViewHolder(new FrameLayout(activity), 0);
            cards.onBindViewHolder(card, i);
            String name = ctrl.getResults().get(i).getSubName();
            if ("pandect".equals(name)) {
                usage = ((TextView) card.itemView.findViewById(R.id.analysis_card_summary)).getText().toString();
            } else if ("appcatalog".equals(name)) {
                appFiles = ((TextView) card.itemView.findViewById(R.id.analysis_card_title)).getText().toString();
            }
        }
        assertTrue(usage, usage.startsWith(activity.getString(R.string.category_picture) + " 3"));
        for (ListItem card : ctrl.getResults()) {
            // The card's subName is the failure message, so a card with no result figure is named
            // in the failure.
            assertNotNull(card.getSubName(), card.getExtra("result")); // each card shows a figure
        }
        assertEquals(activity.getString(R.string.catalog_appfile_card_title), appFiles);
    }
}
