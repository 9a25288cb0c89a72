// Stand-in for BluetoothKit (not served by any registry): result codes of the radio's requests.
package com.inuker.bluetooth.library;

public class Code {
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;
}
