package com.velvatra.android.pop.app.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;

import com.velvatra.fs.FileEntry2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import app.ui.AnalysisBlock;
import app.ui.AnalysisResult;
import app.ui.GroupedAnalysisResult;
import app.ui.ListItem;

@RunWith(RobolectricTestRunner.class)
public class AnalysisCtrlTest {

    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    @Test
    public void analyzeFromTheHomeCardIndexesStorageAndFillsTheCards() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        new File(storage, "Movies").mkdirs();
        try (RandomAccessFile big = new RandomAccessFile(new File(storage, "Movies/big.mp4"), "rw")) {
            big.setLength(12 * 1024 * 1024L);
        }
        write(new File(storage, "Download/a.txt"), "twice");
        write(new File(storage, "Documents/a copy.txt"), "twice");

        // The Analyze button of the home page's analysis card.
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        View block = LayoutInflater.from(activity).inflate(R.layout.block_item_analysis, null);
        new AnalysisBlock(activity).bind(block);
        block.findViewById(R.id.home_block_item_analysis_btn).performClick();

        AnalysisCtrl ctrl = AnalysisCtrl.getInstance();
        for (int i = 0; i < 300 && !ctrl.isFinished(); i++) {
            Thread.sleep(50);
        }
        assertTrue(ctrl.isFinished());
        assertEquals("/", ctrl.getLastPath());

        AnalysisResult large = null;
        for (ListItem card : ctrl.getResults()) {
            if ("largefile".equals(card.getSubName())) {
                large = (AnalysisResult) card.getExtra("result");
            }
        }
        assertNotNull(large);
        assertEquals(1, large.getFileCount());
        assertEquals("big.mp4", large.getFiles().get(0).getName());

        // The detail screens read the full lists.
        AnalysisResult list = AnalysisCtrl.getResult("/", "largefile", null);
        assertEquals("big.mp4", list.getFiles().get(0).getName());
        GroupedAnalysisResult dups = (GroupedAnalysisResult) AnalysisCtrl.getResult("/", "duplicate", null);
        assertEquals(1, dups.getGroupLists().size());
        int copies = 0;
        for (FileEntry2 f : dups.getGroupLists().get(0)) {
            copies += f.getName().startsWith("a") ? 1 : 0;
        }
        assertEquals(2, copies);

        // The disk-usage tree: the storage's folders with their sizes, largest first.
        AnalysisResult tree = AnalysisCtrl.a(storage.getPath(), 0, false);
        assertEquals("Movies", tree.getEntries().get(0).getName());
        assertEquals(12 * 1024 * 1024L, tree.getEntries().get(0).getSize());
    }
}
