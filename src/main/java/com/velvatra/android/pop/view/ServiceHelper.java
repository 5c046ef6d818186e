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
    public void upload(ArrayList<TransferItem> paramList)
    {
        // With no network the request is dropped and the listener is not told.
        if (NetworkUtil.isNetworkAvailable())
        {
            TransferManager.getInstance().upload(NetworkUtil.getCurrentAccount(), this.listener, paramList, true);
        }
    }

    @Override
    public boolean tryUpload(ArrayList<TransferItem> paramList)
    {
        return TransferManager.getInstance().canUpload(paramList);
    }

    @Override
    public void attach(UploadListener paramListener)
    {
        this.listener = paramListener;
        TransferManager transferManager = TransferManager.getInstance();
        transferManager.register(paramListener);
        // The listener is registered before pending transfers are read. A nonempty pending map
        // first triggers update(null, null), then the map itself.
        Map<String, String> localHashMap = transferManager.getPending(NetworkUtil.getCurrentAccount());
        if ((localHashMap != null) && (!localHashMap.isEmpty()))
        {
            paramListener.update(null, null);
        }
        paramListener.update(null, localHashMap);
    }

    @Override
    public void detach()
    {
        TransferManager.getInstance().release();
    }
}
