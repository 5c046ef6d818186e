package com.velvatra.android.util;

/**
 * The paste clipboard's memory of where files were last pasted, so the next paste can offer the
 * same folder; custom is set when the user chose the folder rather than taking the default.
 */
public class Clipboard {
    private static final Clipboard instance = new Clipboard();
    private String lastPath;
    private boolean lastPathCustom;

    public static Clipboard getInstance() {
        return instance;
    }

    public synchronized void setLastPath(String path, boolean custom) {
        this.lastPath = path;
        this.lastPathCustom = custom;
    }

    public synchronized String getLastPath() {
        return lastPath;
    }

    public synchronized boolean isLastPathCustom() {
        return lastPathCustom;
    }
}
