/*
 * Common base for the protocol operates: it holds the watch's GATT UUIDs, writes frames through
 * BluetoothClient and defines hooks for subclasses to override. A frame from the watch enters
 * through handleValue, which passes it to handler, and the base handler only logs it. The send
 * hooks here are empty, so calling one on a plain BaseOperate writes nothing and never calls its
 * response.
 */
package com.evmero.protocol;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IGsrDetectListener;
import com.evmero.protocol.model.datas.GnssLocationData;
import com.evmero.protocol.util.HexUtil;
import com.evmero.protocol.util.LogUtil;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;

import java.util.UUID;

/**
 * Base of the operates. It is Java so that one operate may override handler with a nullable frame
 * and another with a non-null one. The send hooks are empty here; each operate builds its frame
 * and writes it with send.
 */
public class BaseOperate {

    /** The watch's service, the characteristic frames are written to and the one it notifies on. */
    public static final UUID SERVICE_UUID = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    /**
     * All three UUIDs are built on the Bluetooth base UUID and differ only in their 16-bit part.
     */
    public static final UUID WRITE_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");

    private static final String TAG = "BaseOperate";

    /** Base hook for a frame the watch sent: it only logs it. */
    public void handler(byte[] value) {
        // VPOperateManager passes every notified frame here first, so each frame is logged in hex
        // before it is parsed.
        LogUtil.d(TAG, "收到数据: " + HexUtil.bytesToHex(value));
    }

    /** Hands the frame to handler; an operate that reports to a listener overrides this. */
    public void handleValue(byte[] value, IListener listener) {
        // The listener is not used at this level.
        handler(value);
    }

    /** Writes the frame to the watch's write characteristic. */
    public void send(byte[] value, BluetoothClient client, String mac, BleWriteResponse response) {
        // The write's outcome, success or failure, arrives only through response.
        client.write(mac, SERVICE_UUID, WRITE_UUID, value, response);
    }

    /**
     * Empty hook: an operate that does not override it sends nothing.
     */
    public void sendFindStart(BluetoothClient client, String mac, BleWriteResponse response) {
    }

    public void sendFindStatus(BluetoothClient client, String mac, BleWriteResponse response, int status) {
    }

    public void sendLocation(GnssLocationData data, BluetoothClient client, String mac, BleWriteResponse response) {
    }

    public void sendRouteLocation(GnssLocationData data, BluetoothClient client, String mac, BleWriteResponse response) {
    }

    public void sendSosLocation(GnssLocationData data, BluetoothClient client, String mac, BleWriteResponse response) {
    }

    public void startSafetyProtection(BluetoothClient client, String mac, BleWriteResponse response) {
    }

    public void stopSafetyProtection(BluetoothClient client, String mac, BleWriteResponse response) {
    }

    public void startDetect(BluetoothClient client, String mac, BleWriteResponse response, IGsrDetectListener listener) {
    }

    public void stopDetect(BluetoothClient client, String mac, BleWriteResponse response) {
    }
}
