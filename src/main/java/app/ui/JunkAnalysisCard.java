package app.ui;

/**
 * The junk-cleaner card of the analysis page: it leads to the cleaner rather than to a file list.
 */
public class JunkAnalysisCard extends ListItem {

    public JunkAnalysisCard(String id, boolean selected) {
        super("junk", id);
        this.selected = selected;
    }
}
