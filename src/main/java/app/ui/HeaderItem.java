package app.ui;

/**
 * A fixed row above a list's content: its view type and, for some types, the data it shows.
 */
public class HeaderItem {
    public final int viewType;
    public Object data;

    public HeaderItem(int viewType) {
        this.viewType = viewType;
    }

    public HeaderItem(int viewType, Object data) {
        this.viewType = viewType;
        this.data = data;
    }
}
