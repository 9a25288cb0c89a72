/*
 * Drives each protocol operate once through a BluetoothClient under Robolectric and prints what
 * comes back. It issues the phone-to-watch writes first, then hands frames straight to the
 * operates as if the watch had sent them. Every write shares one BleWriteResponse, so each
 * "written ->" line is one write's result code. Each listener is installed before the frames it
 * should receive, because the gnss handler calls read listeners stored on a shared instance.
 */
package example;

import com.evmero.protocol.listener.data.IFindDevicelistener;
import com.evmero.protocol.listener.data.IGNSSOptListener;
import com.evmero.protocol.listener.data.IGsrDetectListener;
import com.evmero.protocol.listener.data.ISafetyProtectionOptListener;
import com.evmero.protocol.model.datas.GnssLocationData;
import com.evmero.protocol.model.datas.GsrDetectResult;
import com.evmero.protocol.model.enums.EGNSSState;
import com.evmero.protocol.model.enums.EGnssOptType;
import com.evmero.protocol.model.enums.ESafetyProtectionState;
import com.evmero.protocol.model.enums.GsrDetectAck;
import com.evmero.protocol.operate.FindDeviceOperate;
import com.evmero.protocol.operate.GnssSafetyOperate;
import com.evmero.protocol.operate.GsrDetectOperate;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's example: one call of each operate through the stand-in radio, then one watch frame each. */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    private static final String MAC = "C0:11:22:33:44:55";

    @Test
    public void run() {
        BluetoothClient client = new BluetoothClient(RuntimeEnvironment.getApplication());
        // Connects first, so the writes below go to the same address.
        client.connect(MAC, (code, profile) -> System.out.println("connect -> " + code));
        // Shared by every write below; prints the result code each write reports.
        BleWriteResponse written = code -> System.out.println("written -> " + code);

        FindDeviceOperate find = new FindDeviceOperate();
        find.sendFindStatus(client, MAC, written, 1);
        // This listener travels with the frame through handleValue, whereas the gnss operate's
        // listeners are stored on it beforehand.
        find.handleValue(ExampleHost.hex("B5 0A 02 00"), new IFindDevicelistener() {
            public void unSupportFindDeviceByPhone() { System.out.println("find -> unsupported"); }
            public void findingDevice() { System.out.println("find -> finding"); }
            public void findedDevice() { System.out.println("find -> found"); }
            public void unFindDevice() { System.out.println("find -> not found"); }
        });

        // One shared instance from the companion, so the listeners set here stay in place for the
        // handler calls below.
        GnssSafetyOperate gnss = GnssSafetyOperate.Companion.getInstance();
        gnss.setGnssOptListener(new IGNSSOptListener() {
            public void onDeviceGNSSOptRequest(EGnssOptType type, double longitude, double latitude) {
                System.out.println("gnss request -> " + type);
            }
            public void onDeviceGNSSOptReport(EGnssOptType type, GnssLocationData data) {
                System.out.println("gnss report -> " + type + " " + data);
            }
        });
        gnss.setSafetyProtectionOptListener(new ISafetyProtectionOptListener() {
            public void onWatchSafetyProtectionOpt(boolean open, long time) { System.out.println("safety watch -> " + open); }
            public void onPhoneSafetyProtectionOpt(boolean open) { System.out.println("safety phone -> " + open); }
            public void onPhoneSafetyProtectionStartError(ESafetyProtectionState state) { System.out.println("safety error -> " + state); }
        });
        gnss.sendLocation(new GnssLocationData(EGNSSState.VALID_POSITION, -60, 113.12345, 22.54321, 30), client, MAC, written);
        gnss.startSafetyProtection(client, MAC, written);
        // Frames go directly to handler without passing through the radio, as if the watch had
        // notified them.
        gnss.handler(ExampleHost.hex("8F 08 03 02 01 C4 D9 9C AC 00 F1 65 22 00 1E 00 00 00"));
        gnss.handler(ExampleHost.hex("8F 09 01 01"));

        GsrDetectOperate gsr = new GsrDetectOperate();
        // The listener is given with the start call, so the frame handed to handler afterwards
        // reports to it.
        gsr.startDetect(client, MAC, written, new IGsrDetectListener() {
            public void onGsrDetectProgress(int progress) { System.out.println("gsr progress -> " + progress); }
            public void onGsrDetectSuccess(GsrDetectResult result) { System.out.println("gsr result -> " + result); }
            public void onGsrDetectFailed(GsrDetectAck ack) { System.out.println("gsr failed -> " + ack); }
            public void onGsrDetectStop() { System.out.println("gsr stop"); }
        });
        gsr.handler(ExampleHost.hex("93 0A 01 00 64 03 32 01 28 34 12 00"));
    }
}
