/*
 * Lets the tests write frames as unsigned int literals, read back the newest frame BluetoothClient
 * kept as hex, and stand up any listener interface as a proxy that logs each call into a shared
 * list, so one list shows the order of calls across listeners.
 */
package com.evmero.protocol;

import com.evmero.protocol.util.HexUtil;
import com.inuker.bluetooth.library.BluetoothClient;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/** Test helpers: frames from ints, the last frame written, and listeners that record their calls. */
public class Frames {

    public static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps the low eight bits, so 0xB5 is stored as -75 and test frames can be
            // written with unsigned values.
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    /** The last frame written to the stand-in radio, as hex. */
    public static String lastWritten() {
        // Throws IndexOutOfBoundsException if nothing has been written yet.
        return HexUtil.bytesToHex(BluetoothClient.written.get(BluetoothClient.written.size() - 1));
    }

    /** A listener whose every call lands in calls as "method[args]". */
    public static <T> T recorder(Class<T> type, List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Arguments print through Arrays.toString, as in onGsrDetectProgress[50]; a method
            // without parameters gets null args and logs its bare name.
            calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
            return null;
        }));
    }
}
