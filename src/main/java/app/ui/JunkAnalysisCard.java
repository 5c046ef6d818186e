package app.ui;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;

/**
 * The junk-cleaner card of the analysis page: it leads to the cleaner rather than to a file list.
 */
public class JunkAnalysisCard extends ListItem {

    public JunkAnalysisCard(String id, boolean selected) {
        super("junk", id);
        this.selected = selected;
    }

    @Override
    public String getTitle() {
        return FexApplication.getInstance().getString(R.string.analysis_junk_card_title);
    }
}
