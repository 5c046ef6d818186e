package com.velvatra.android.pop.app.service;

import java.util.Map;

/**
 * Told of the uploads waiting for a cloud account: each source path with its target folder.
 */
public interface UploadListener {
    void update(String account, Map<String, String> pending);
}
