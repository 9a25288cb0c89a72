/*
 * Holds one BluetoothClient, the watch's address and the listeners from the latest calls, and
 * carries frames both ways between the app and the watch. init must run first, then connectDevice,
 * which records the address that every later write and disconnectWatch use. Requests are 20-byte
 * frames written through a plain BaseOperate. Answers arrive on notify, and dispatch matches their
 * first two bytes against the stored listeners. Each request method replaces its listeners, so a
 * later call redirects answers to the new ones.
 */
package com.evmero.protocol;

import android.content.Context;

import com.evmero.protocol.listener.base.IABleConnectStatusListener;
import com.evmero.protocol.listener.base.IBleWriteResponse;
import com.evmero.protocol.listener.base.IConnectResponse;
import com.evmero.protocol.listener.base.INotifyResponse;
import com.evmero.protocol.listener.data.IBatteryDataListener;
import com.evmero.protocol.listener.data.ICustomSettingDataListener;
import com.evmero.protocol.listener.data.IDeviceFuctionDataListener;
import com.evmero.protocol.listener.data.IPwdDataListener;
import com.evmero.protocol.listener.data.ISleepDataListener;
import com.evmero.protocol.listener.data.ISocialMsgDataListener;
import com.evmero.protocol.model.datas.BatteryData;
import com.evmero.protocol.model.datas.FunctionDeviceSupportData;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;
import com.evmero.protocol.model.datas.PwdData;
import com.evmero.protocol.model.datas.SleepData;
import com.evmero.protocol.model.datas.SleepPrecisionData;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.settings.CustomSettingData;
import com.evmero.protocol.util.LogUtil;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.Code;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The SDK's entry for the plugin: owns the BluetoothClient, connects, opens notify, writes the
 * A1/A2/A3 frames and turns the watch's answers into data for the listeners the last call gave.
 * A frame whose listener was not given is dropped.
 */
public class VPOperateManager {

    private static final String TAG = "VPOperateManager";
    /**
     * Created once when the class loads; getInstance always returns this object, so its address
     * and listeners are shared by all callers.
     */
    private static final VPOperateManager INSTANCE = new VPOperateManager();

    /**
     * A plain BaseOperate, whose send writes frames and whose handler only logs, so all parsing
     * lives in dispatch.
     */
    private final BaseOperate operate = new BaseOperate();
    /**
     * Null until init runs; any method that uses it before then fails.
     */
    private BluetoothClient client;
    private String mac;

    private IPwdDataListener pwdListener;
    private IDeviceFuctionDataListener functionListener;
    private ISocialMsgDataListener socialMsgListener;
    private ICustomSettingDataListener settingListener;
    private IBatteryDataListener batteryListener;
    private ISleepDataListener sleepListener;
    private int sleepDays;
    private int sleepNights;

    public static VPOperateManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        client = new BluetoothClient(context);
    }

    public void registerConnectStatusListener(String mac, IABleConnectStatusListener listener) {
        client.registerConnectStatusListener(mac, listener);
    }

    public void unregisterConnectStatusListener(String mac, IABleConnectStatusListener listener) {
        client.unregisterConnectStatusListener(mac, listener);
    }

    /** Connects; on success opens notify, and every frame the watch sends goes to the dispatcher. */
    public void connectDevice(String mac, String name, IConnectResponse connectResponse, INotifyResponse notifyResponse) {
        LogUtil.d(TAG, "connect " + name + " " + mac);
        // Stored before the connect completes, so writes issued after this call already target
        // this address.
        this.mac = mac;
        client.connect(mac, (code, profile) -> {
            connectResponse.connectState(code, profile, code == Code.REQUEST_SUCCESS);
            // On failure notify is never opened, so notifyResponse is not called for that attempt.
            if (code != Code.REQUEST_SUCCESS) {
                return;
            }
            client.notify(mac, BaseOperate.SERVICE_UUID, BaseOperate.NOTIFY_UUID, new BleNotifyResponse() {
                @Override
                public void onNotify(UUID service, UUID character, byte[] value) {
                    dispatch(value);
                }

                @Override
                public void onResponse(int code) {
                    notifyResponse.notifyState(code);
                }
            });
        });
    }

    /** Sends A1 01 p0 p1 p2 p3 f: the four password digits as 0-9, f = the flag as 1/0. */
    public void confirmDevicePwd(IBleWriteResponse response, IPwdDataListener pwdListener,
                                 IDeviceFuctionDataListener functionListener, ISocialMsgDataListener socialMsgListener,
                                 ICustomSettingDataListener settingListener, String pwd, boolean flag) {
        // All four listeners are replaced together, so listeners from an earlier call stop
        // receiving A1 answers even when this call passes null.
        this.pwdListener = pwdListener;
        this.functionListener = functionListener;
        this.socialMsgListener = socialMsgListener;
        this.settingListener = settingListener;
        byte[] frame = frame(0xA1, 0x01);
        for (int i = 0; i < 4; i++) {
            // pwd needs at least four characters, or charAt throws. Each character becomes its
            // digit value: "1234" with flag true gives A1 01 01 02 03 04 01 followed by thirteen
            // zero bytes.
            frame[2 + i] = (byte) (pwd.charAt(i) - '0');
        }
        frame[6] = (byte) (flag ? 1 : 0);
        operate.send(frame, client, mac, response);
    }

    /** Sends A2 01. */
    public void readBattery(IBleWriteResponse response, IBatteryDataListener listener) {
        batteryListener = listener;
        operate.send(frame(0xA2, 0x01), client, mac, response);
    }

    /** Sends A3 01 d, d = the number of days to read. */
    public void readSleepData(IBleWriteResponse response, ISleepDataListener listener, int days) {
        sleepListener = listener;
        sleepDays = days;
        sleepNights = 0;
        byte[] frame = frame(0xA3, 0x01);
        // The count goes out as a single byte, so values above 255 wrap; 256 sends 0. The int kept
        // in sleepDays is not wrapped.
        frame[2] = (byte) days;
        operate.send(frame, client, mac, response);
    }

    public void disconnectWatch(IBleWriteResponse response) {
        client.disconnect(mac);
        response.onResponse(Code.REQUEST_SUCCESS);
    }

    /** A 20-byte phone-to-watch frame, zero-padded after its two header bytes. */
    private static byte[] frame(int head, int type) {
        byte[] frame = new byte[20];
        frame[0] = (byte) head;
        frame[1] = (byte) type;
        return frame;
    }

    private void dispatch(byte[] v) {
        operate.handler(v);
        if (v == null || v.length < 2) {
            return;
        }
        // Masking with 0xFF reads each byte as unsigned: the byte A1 is -95 as a Java byte and 161
        // after masking, so it equals 0xA1.
        int head = v[0] & 0xFF;
        int type = v[1] & 0xFF;
        // A frame matches a branch only when its header, its minimum length and a stored listener
        // all fit; a frame that fits no branch is only logged.
        if (head == 0xA1 && type == 0x01 && v.length >= 3 && pwdListener != null) {
            // A1 01 s: s=1 password taken, else refused
            pwdListener.onPwdDataChange(new PwdData(v[2] == 1));
        } else if (head == 0xA1 && type == 0x02 && v.length >= 8 && functionListener != null) {
            // A1 02 a b c d e f: newCalcSport, precisionSleep (status codes), wathcDay, weatherStyle,
            // contactMsgLength, allMsgLength
            functionListener.onFunctionSupportDataChange(new FunctionDeviceSupportData(
                    EFunctionStatus.Companion.getStatusWithCMD(v[2] & 0xFF),
                    EFunctionStatus.Companion.getStatusWithCMD(v[3] & 0xFF),
                    v[4] & 0xFF, v[5] & 0xFF, v[6] & 0xFF, v[7] & 0xFF));
        } else if (head == 0xA1 && type == 0x03 && v.length >= 3 && socialMsgListener != null) {
            // A1 03 n s1 s2 ...: package n, one status per app slot
            int number = v[2] & 0xFF;
            // Built before the package number is checked, so a package other than 1 or 2 is parsed
            // but reaches no callback.
            FunctionSocailMsgData data = new FunctionSocailMsgData(number, statuses(v, 3));
            if (number == 1) {
                socialMsgListener.onSocialMsgSupportDataChange(data);
            } else if (number == 2) {
                socialMsgListener.onSocialMsgSupportDataChange2(data);
            }
        } else if (head == 0xA1 && type == 0x04 && settingListener != null) {
            // A1 04 s1 s2 ...: one status per setting slot
            settingListener.OnSettingDataChange(new CustomSettingData(statuses(v, 2)));
        } else if (head == 0xA2 && type == 0x01 && v.length >= 5 && batteryListener != null) {
            // A2 01 l p k: level 0-4, percent, k=1 when the watch reports a percent
            batteryListener.onDataChange(new BatteryData(v[2] & 0xFF, v[3] & 0xFF, v[4] == 1));
        } else if (head == 0xA3 && type == 0x02 && v.length >= 11 && sleepListener != null) {
            // Needs at least 11 bytes, because sleepNight reads fixed fields up to the type byte
            // at index 10.
            sleepNight(v);
        } else if (head == 0xA3 && type == 0x03 && sleepListener != null) {
            // Completion has no length check, so a bare A3 03 is enough. sleepNights is reset only
            // by the next readSleepData, not here.
            sleepListener.onReadSleepComplete();
        }
    }

    /**
     * A3 02 i yy MM dd sh sm wh wm t st...: day index i, date 20yy-MM-dd, asleep sh:sm, awake wh:wm;
     * t=1 precise with one stage byte per step after it, t=0 ordinary.
     */
    private void sleepNight(byte[] v) {
        int index = v[2] & 0xFF;
        String date = String.format(Locale.ROOT, "20%02d-%02d-%02d", v[3] & 0xFF, v[4] & 0xFF, v[5] & 0xFF);
        String sleepTime = String.format(Locale.ROOT, "%02d:%02d", v[6] & 0xFF, v[7] & 0xFF);
        String wakeTime = String.format(Locale.ROOT, "%02d:%02d", v[8] & 0xFF, v[9] & 0xFF);
        SleepData data;
        // Only a type byte of exactly 1 gives precise data; 0 and every other value give a plain
        // SleepData.
        if (v[10] == 1) {
            StringBuilder line = new StringBuilder();
            for (int i = 11; i < v.length; i++) {
                // Appends each stage byte's decimal value with no separator, so stages 0, 1, 2, 2
                // give "0122" and a value of 10 or more adds several digits. An 11-byte frame
                // gives an empty line.
                line.append(v[i] & 0xFF);
            }
            data = new SleepPrecisionData(date, sleepTime, wakeTime, line.toString());
        } else {
            data = new SleepData(date, sleepTime, wakeTime);
        }
        // Counted before the callbacks, so onSleepProgressDetail receives a count that includes
        // this night.
        sleepNights++;
        sleepListener.onSleepDataChange(date, data);
        sleepListener.onSleepProgressDetail(date, sleepNights);
        // Progress comes from the watch's index, not from sleepNights. With 7 days requested,
        // index 3 reports 4/7, about 0.571, and index 6 reports 1.0.
        sleepListener.onSleepProgress((index + 1) / (float) sleepDays);
    }

    /**
     * Maps every byte from from to the end of the frame, zero bytes included, which become
     * UNSUPPORT. A frame that ends at from gives an empty list, so a bare A1 04 yields a
     * CustomSettingData with no slots.
     */
    private static List<EFunctionStatus> statuses(byte[] v, int from) {
        List<EFunctionStatus> list = new ArrayList<>();
        for (int i = from; i < v.length; i++) {
            list.add(EFunctionStatus.Companion.getStatusWithCMD(v[i] & 0xFF));
        }
        return list;
    }
}
