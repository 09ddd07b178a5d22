package com.myprivatevpn.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.BinaryMessenger;
import unnamed.VpnBridgeHandler;

/**
 * The Flutter app's activity, the class the host starts: it creates the bridge on the engine's
 * messenger and hands activity and permission results to it.
 */
public class MainActivity extends Activity {
    /** The Flutter engine's messenger, through which the Dart side reaches the channels. */
    public final BinaryMessenger messenger = new BinaryMessenger();
    public VpnBridgeHandler bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bridge = new VpnBridgeHandler(this, messenger);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!bridge.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!bridge.onRequestPermissionsResult(requestCode)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
