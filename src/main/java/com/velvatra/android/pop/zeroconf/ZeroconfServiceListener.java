package com.velvatra.android.pop.zeroconf;

/** Told of services of a browsed type that appear on or leave the local network. */
public interface ZeroconfServiceListener {

    void onServiceAdded(ZeroconfServiceInfo service);

    void onServiceRemoved(ZeroconfServiceInfo service);
}
