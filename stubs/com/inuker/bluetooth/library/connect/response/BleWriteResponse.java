// Stand-in for BluetoothKit (not served by any registry): answer to a write.
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
