package com.velvatra.android.pop.app.service;

import java.util.ArrayList;

import app.ui.TransferItem;

/**
 * Takes files to upload to the signed-in cloud account.
 */
public interface UploadHandler {
    void upload(ArrayList<TransferItem> items);

    boolean tryUpload(ArrayList<TransferItem> items);

    void attach(UploadListener listener);

    void detach();
}
