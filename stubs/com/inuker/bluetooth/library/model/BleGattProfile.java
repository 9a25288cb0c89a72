// Stand-in for BluetoothKit (not served by any registry): the services a connected device offers.
package com.inuker.bluetooth.library.model;

public class BleGattProfile {
}
