// Stand-in for BluetoothKit (not served by any registry): told when a device connects or drops.
package com.inuker.bluetooth.library.connect.listener;

public interface BleConnectStatusListener {
    void onConnectStatusChanged(String mac, int status);
}
