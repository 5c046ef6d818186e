package app.ui;

/**
 * One file to upload: its local path and the folder of the cloud account it goes to.
 */
public class TransferItem {
    public final String path;
    public final String target;

    public TransferItem(String path, String target) {
        this.path = path;
        this.target = target;
    }
}
