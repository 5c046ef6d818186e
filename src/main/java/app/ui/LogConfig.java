package app.ui;

/**
 * Logging switches of the network library.
 */
public class LogConfig {
    public static boolean debug = false;
    public static boolean verbose = false;
}
