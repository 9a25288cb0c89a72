// Stand-in for BluetoothKit's client (not served by any registry) and for the watch behind it.
// It knows nothing of the frames: connect answers success for a well-formed MAC, notify and write
// answer success while connected; each written frame is printed as hex and kept in `written`.
// Two stand-in-only static calls play the watch: watchSends delivers a frame to the notify
// listener of that MAC, dropLink drops the link.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

public class BluetoothClient {
    /** Every frame written, in order. */
    public static final List<byte[]> written = new ArrayList<>();

    private static final Set<String> connected = new HashSet<>();
    private static final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();
    private static final Map<String, Consumer<byte[]>> notifyListeners = new HashMap<>();

    public BluetoothClient(Context context) {
    }

    /**
     * This stub answers on the calling thread before connect returns; BluetoothKit's client
     * connects over the radio and answers later.
     */
    public void connect(String mac, BleConnectResponse response) {
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            response.onResponse(Code.REQUEST_FAILED, null);
            return;
        }
        connected.add(mac);
        response.onResponse(Code.REQUEST_SUCCESS, new BleGattProfile());
        tell(mac, Constants.STATUS_CONNECTED);
    }

    public void disconnect(String mac) {
        dropLink(mac);
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> listeners = statusListeners.computeIfAbsent(mac, k -> new ArrayList<>());
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> listeners = statusListeners.get(mac);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        if (!connected.contains(mac)) {
            response.onResponse(Code.REQUEST_FAILED);
            return;
        }
        notifyListeners.put(mac, value -> response.onNotify(service, character, value));
        response.onResponse(Code.REQUEST_SUCCESS);
    }

    /**
     * Nothing goes over the radio in this stub: the frame is copied into written and success is
     * given at once, unlike BluetoothKit, which writes the characteristic and answers when the
     * write completes.
     */
    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        if (!connected.contains(mac)) {
            response.onResponse(Code.REQUEST_FAILED);
            return;
        }
        written.add(value.clone());
        System.out.println("write " + mac + ": " + hex(value));
        response.onResponse(Code.REQUEST_SUCCESS);
    }

    /** Stand-in only: the watch at this MAC sends a frame. */
    public static void watchSends(String mac, byte[] value) {
        Consumer<byte[]> listener = notifyListeners.get(mac);
        if (connected.contains(mac) && listener != null) {
            listener.accept(value);
        }
    }

    /** Stand-in only: the link to the watch at this MAC drops. */
    public static void dropLink(String mac) {
        if (connected.remove(mac)) {
            tell(mac, Constants.STATUS_DISCONNECTED);
        }
    }

    private static void tell(String mac, int status) {
        for (BleConnectStatusListener listener : new ArrayList<>(statusListeners.getOrDefault(mac, new ArrayList<>()))) {
            listener.onConnectStatusChanged(mac, status);
        }
    }

    private static String hex(byte[] value) {
        StringBuilder sb = new StringBuilder();
        for (byte b : value) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
