package com.daldato.library.dnet;

import java.util.Map;

/**
 * One request of the dispatcher: where it goes, where a download is saved, and how it ended.
 */
public class LogEntry {
    public final String url;
    public final String filePath;
    public String redirectUrl;
    public long size;
    public int priority;
    public String remarks;
    public Map<String, String> headers;
    public boolean isDownload = true;
    public int statusCode;
    public String headerName;
    public String headerValue;

    public LogEntry(String url) {
        this(url, null);
    }

    public LogEntry(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }
}
