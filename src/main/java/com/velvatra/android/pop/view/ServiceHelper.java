/*
 * Implements UploadHandler by delegating to the TransferManager singleton for the current network
 * account. attach stores the listener, registers it and sends it the pending transfers straight
 * away. upload uses the stored listener and does nothing when no network is available.
 */
package com.velvatra.android.pop.view;

import com.velvatra.android.pop.app.service.UploadHandler;
import com.velvatra.android.pop.app.service.UploadListener;
import com.velvatra.android.util.NetworkUtil;

import app.ui.TransferItem;
import app.ui.TransferManager;

import java.util.ArrayList;
import java.util.Map;

public class ServiceHelper implements UploadHandler
{
    private UploadListener listener;

    @Override
    public void upload(ArrayList<TransferItem> items)
    {
        if (NetworkUtil.isNetworkAvailable())
        {
            TransferManager.getInstance().upload(NetworkUtil.getCurrentAccount(), this.listener, items, true);
        }
    }

    @Override
    public boolean tryUpload(ArrayList<TransferItem> items)
    {
        return TransferManager.getInstance().canUpload(items);
    }

    @Override
    public void attach(UploadListener listener)
    {
        this.listener = listener;
        TransferManager transferManager = TransferManager.getInstance();
        transferManager.register(listener);
        Map<String, String> pending = transferManager.getPending(NetworkUtil.getCurrentAccount());
        if ((pending != null) && (!pending.isEmpty()))
        {
            // When transfers are pending, the listener first gets an update with both arguments
            // null, then the pending map.
            listener.update(null, null);
        }
        listener.update(null, pending);
    }

    @Override
    public void detach()
    {
        // The stored listener field is not cleared here.
        TransferManager.getInstance().release();
    }
}
