package app.ui;

/**
 * What an extraction asks of its caller.
 */
public class ArchiveExtractor {

    public interface ExtractCallback {
        boolean isCancelled();

        /** The folder the entry goes to, ending in "/". */
        String getTargetDirectory();

        String getPassword();
    }
}
