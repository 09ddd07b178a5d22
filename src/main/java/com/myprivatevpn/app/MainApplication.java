package com.myprivatevpn.app;

import android.app.Application;

import unnamed.TunnelManager;

/**
 * Creates the tunnel manager when the process starts, so that a start of the VPN service by the
 * system's always-on VPN, with no activity running, finds its callback set.
 */
public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        TunnelManager.COMPANION.getInstance(this);
    }
}
