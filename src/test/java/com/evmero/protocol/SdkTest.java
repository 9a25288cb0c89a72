/*
 * Checks the protocol operates and VPOperateManager against BluetoothClient, which keeps every
 * written frame and lets a test play the watch through watchSends. Each test has an operate write
 * its frames and compares them as hex through lastWritten. It then feeds watch frames to the
 * handlers and compares the listener calls gathered in calls, in order. Writing needs the
 * connection made before each test, because BluetoothClient writes only for a connected MAC. The
 * manager test's frames arrive instead through the notify that connectDevice opens. The drop tests
 * pass frames that must reach no listener and expect calls to stay empty.
 */
package com.evmero.protocol;

import static com.evmero.protocol.Frames.bytes;
import static com.evmero.protocol.Frames.lastWritten;
import static com.evmero.protocol.Frames.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmero.protocol.listener.data.IDeviceFuctionDataListener;
import com.evmero.protocol.listener.data.IFindDevicelistener;
import com.evmero.protocol.listener.data.IFindPhonelistener;
import com.evmero.protocol.listener.data.IGNSSOptListener;
import com.evmero.protocol.listener.data.IGsrDetectListener;
import com.evmero.protocol.listener.data.ISafetyProtectionOptListener;
import com.evmero.protocol.listener.data.ISleepDataListener;
import com.evmero.protocol.listener.data.ISocialMsgDataListener;
import com.evmero.protocol.model.datas.GnssLocationData;
import com.evmero.protocol.model.enums.DepressionRisk;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.enums.EGNSSState;
import com.evmero.protocol.model.enums.EGnssOptType;
import com.evmero.protocol.model.enums.ESafetyProtectionState;
import com.evmero.protocol.model.enums.GsrDetectAck;
import com.evmero.protocol.operate.FindDeviceOperate;
import com.evmero.protocol.operate.GnssSafetyOperate;
import com.evmero.protocol.operate.GsrDetectOperate;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The SDK's operates and VPOperateManager's frames, through the stand-in radio. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    /**
     * Upper-case and colon-separated, the form BluetoothAdapter.checkBluetoothAddress accepts;
     * BluetoothClient.connect fails any other address.
     */
    private static final String MAC = "C0:11:22:33:44:55";
    /**
     * Every recorder in a test shares this list, so it holds the calls of several listeners in the
     * order they happened.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * One result code per write; 0 is Code.REQUEST_SUCCESS, which BluetoothClient gives only for a
     * connected MAC.
     */
    private final List<Integer> writeCodes = new ArrayList<>();
    private final BleWriteResponse written = writeCodes::add;
    private BluetoothClient client;

    /**
     * Runs before each test so every send finds the MAC connected; lastWritten reads only the
     * newest frame, so frames kept from earlier writes don't disturb the checks.
     */
    @Before
    public void connect() {
        client = new BluetoothClient(RuntimeEnvironment.getApplication());
        client.connect(MAC, (code, profile) -> { });
    }

    /**
     * Hex for count zero bytes: zeros(18) is 36 characters, which after a two-byte header such as
     * B502 makes a 20-byte frame.
     */
    private static String zeros(int count) {
        return "00".repeat(count);
    }

    @Test
    public void findDeviceWritesItsFramesAndRoutesTheWatchAnswers() {
        FindDeviceOperate find = new FindDeviceOperate();
        find.sendFindStart(client, MAC, written);
        assertEquals("B502" + zeros(18), lastWritten());
        find.sendFindStatus(client, MAC, written, 1);
        assertEquals("B50A" + zeros(18), lastWritten());
        find.sendFindStatus(client, MAC, written, 2);
        assertEquals("B50B" + zeros(18), lastWritten());
        find.sendFindStatus(client, MAC, written, 3);
        // Status 3 gets no header at all: the whole 20-byte frame is zero, while 1 and 2 map to B5
        // 0A and B5 0B.
        assertEquals(zeros(20), lastWritten());
        // Four writes, four answers, each Code.REQUEST_SUCCESS.
        assertEquals(Arrays.asList(0, 0, 0, 0), writeCodes);

        IFindPhonelistener phone = recorder(IFindPhonelistener.class, calls);
        IFindDevicelistener device = recorder(IFindDevicelistener.class, calls);
        // The listener's type decides which frames it takes: on the phone listener B5 02 gives
        // deviceFindingCYPhone and B5 00 gives findPhone.
        find.handleValue(bytes(0xB5, 0x02, 0x00), phone);
        find.handleValue(bytes(0xB5, 0x00, 0x00), phone);
        // B5 0A with state 0, 1, 2, 3 gives unSupportFindDeviceByPhone, findingDevice,
        // findedDevice and unFindDevice, in that order.
        for (int state = 0; state < 4; state++) {
            find.handleValue(bytes(0xB5, 0x0A, state, 0x00), device);
        }
        // B5 0B with state 2 gives findedDevice as well.
        find.handleValue(bytes(0xB5, 0x0B, 0x02, 0x00), device);
        assertEquals(Arrays.asList("deviceFindingCYPhone", "findPhone", "unSupportFindDeviceByPhone",
                "findingDevice", "findedDevice", "unFindDevice", "findedDevice"), calls);
    }

    @Test
    public void findDeviceDropsShortUnknownAndMisaddressedFrames() {
        FindDeviceOperate find = new FindDeviceOperate();
        IFindDevicelistener device = recorder(IFindDevicelistener.class, calls);
        // Device frames need four bytes; this one has three.
        find.handleValue(bytes(0xB5, 0x0A, 0x02), device);
        // State 7 lies outside 0 to 3.
        find.handleValue(bytes(0xB5, 0x0A, 0x07, 0x00), device);
        // Command 0C is neither 0A nor 0B.
        find.handleValue(bytes(0xB5, 0x0C, 0x02, 0x00), device);
        // A phone frame given to the device listener, then a device frame given to the phone
        // listener: each is dropped, not passed on as the other kind.
        find.handleValue(bytes(0xB5, 0x02, 0x00), device);
        find.handleValue(bytes(0xB5, 0x0A, 0x02, 0x00), recorder(IFindPhonelistener.class, calls));
        // A null frame is dropped without an exception.
        find.handleValue(null, device);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void gnssSafetyWritesItsFramesAndReportsTheWatch() {
        // Both listeners are set again in each test, so calls land in this test's list whatever an
        // earlier test set on the instance getInstance returns.
        GnssSafetyOperate gnss = GnssSafetyOperate.Companion.getInstance();
        gnss.setGnssOptListener(recorder(IGNSSOptListener.class, calls));
        gnss.setSafetyProtectionOptListener(recorder(ISafetyProtectionOptListener.class, calls));
        GnssLocationData here = new GnssLocationData(EGNSSState.VALID_POSITION, -60, 113.12345, 22.54321, 30);
        // degrees times 100000 as little-endian ints: 11312345 = 0x00AC9CD9, 2254321 = 0x002265F1
        gnss.sendLocation(here, client, MAC, written);
        // 8F 08, type 01, 02 for a report, state 01 (VALID_POSITION), rssi C4 (-60 as a signed
        // byte: 256 - 60 = 196), then longitude, latitude and altitude 30 = 1E as four bytes each,
        // 18 bytes in all.
        assertEquals("8F08010201C4D99CAC00F16522001E000000", lastWritten());
        gnss.sendRouteLocation(here, client, MAC, written);
        // Only the type byte is checked here: 02 for the route, 03 for SOS.
        assertTrue(lastWritten().startsWith("8F080202"));
        gnss.sendSosLocation(here, client, MAC, written);
        assertTrue(lastWritten().startsWith("8F080302"));
        gnss.requestLocation(EGnssOptType.SOS, client, MAC, written);
        // A request is direction 01, here of type 03 (SOS), with no location: 14 zero bytes make
        // it 18 bytes long like a report.
        assertEquals("8F080301" + zeros(14), lastWritten());
        gnss.stopSafetyProtection(client, MAC, written);
        // Stop is 8F 09 00 02 and start 8F 09 00 01, eight bytes long (16 hex characters).
        assertTrue(lastWritten().startsWith("8F090002"));
        // The watch's ack 8F 09 01 01 is the same frame both times, yet it gives false after stop
        // and true after start, so the operate reports against the last phone request.
        gnss.handler(bytes(0x8F, 0x09, 0x01, 0x01));
        gnss.startSafetyProtection(client, MAC, written);
        assertEquals(16, lastWritten().length());
        assertTrue(lastWritten().startsWith("8F090001"));
        gnss.handler(bytes(0x8F, 0x09, 0x01, 0x01));
        // Ack code 02 reports a start error, WATCH_LOW_POWER.
        gnss.handler(bytes(0x8F, 0x09, 0x01, 0x02));
        // 8F 09 00 is the watch's own start or stop (01 gives true), and 00 00 00 65 read
        // little-endian is 0x65000000 = 101 × 16777216 = 1694498816.
        gnss.handler(bytes(0x8F, 0x09, 0x00, 0x01, 0x00, 0x00, 0x00, 0x65));
        // A watch request (01) of type 02, SAFETY_PROTECTION, carries no coordinates, so both are
        // reported as 0.0.
        gnss.handler(bytes(0x8F, 0x08, 0x02, 0x01));
        // A watch report (02) of type 03, SOS, uses the same layout as the frame sendLocation
        // wrote and decodes back to the same values.
        gnss.handler(bytes(0x8F, 0x08, 0x03, 0x02, 0x01, 0xC4, 0xD9, 0x9C, 0xAC, 0x00, 0xF1, 0x65, 0x22, 0x00, 0x1E, 0, 0, 0));
        assertEquals(Arrays.asList("onPhoneSafetyProtectionOpt[false]", "onPhoneSafetyProtectionOpt[true]",
                "onPhoneSafetyProtectionStartError[WATCH_LOW_POWER]", "onWatchSafetyProtectionOpt[true, 1694498816]",
                "onDeviceGNSSOptRequest[SAFETY_PROTECTION, 0.0, 0.0]",
                "onDeviceGNSSOptReport[SOS, GNSSSafetyProtectionData(state=VALID_POSITION, rssi=-60, longitude=113.12345, latitude=22.54321, altitude=30)]"),
                calls);
    }

    @Test
    public void gnssSafetyDropsShortAndUnknownFrames() {
        GnssSafetyOperate gnss = GnssSafetyOperate.Companion.getInstance();
        gnss.setGnssOptListener(recorder(IGNSSOptListener.class, calls));
        gnss.setSafetyProtectionOptListener(recorder(ISafetyProtectionOptListener.class, calls));
        gnss.handler(null);
        gnss.handler(bytes(0x8F));
        // Three bytes, so the direction byte is missing.
        gnss.handler(bytes(0x8F, 0x08, 0x01));
        // A report holding only a state byte, far short of the 18-byte layout.
        gnss.handler(bytes(0x8F, 0x08, 0x01, 0x02, 0x01));
        // Direction 03 is neither request nor report.
        gnss.handler(bytes(0x8F, 0x08, 0x01, 0x03));
        // A watch start without its four value bytes.
        gnss.handler(bytes(0x8F, 0x09, 0x00, 0x01));
        // 02 after 8F 09 is neither the watch's 00 nor the ack's 01.
        gnss.handler(bytes(0x8F, 0x09, 0x02, 0x01));
        // Command 0C is neither 08 nor 09.
        gnss.handler(bytes(0x8F, 0x0C, 0x01, 0x01));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void gsrDetectWritesItsFramesAndReportsProgressResultFailureAndStop() {
        GsrDetectOperate gsr = new GsrDetectOperate();
        gsr.startDetect(client, MAC, written, recorder(IGsrDetectListener.class, calls));
        // Start is 93 0A 01 and stop 93 0A 02, each padded to 20 bytes.
        assertEquals("930A01" + zeros(17), lastWritten());
        // Byte 3 is 00 for success and byte 4 the progress, 50 here.
        gsr.handler(bytes(0x93, 0x0A, 0x01, 0x00, 50));
        // Progress 100 with only two result bytes gives the progress alone and no result.
        gsr.handler(bytes(0x93, 0x0A, 0x01, 0x00, 100, 3, 0x32));
        // With all result bytes: progress 100, emotion level 3, skin moisture 0x32 = 50,
        // depression risk 2 = MEDIUM, SNS 0x28 = 40, and cortisol 0x34 0x12 read low byte first,
        // 0x1234 = 4660.
        gsr.handler(bytes(0x93, 0x0A, 0x01, 0x00, 100, 3, 0x32, 2, 0x28, 0x34, 0x12, 0x00));
        // Byte 3 = 02 reports the failure NOT_WORN, with no progress call.
        gsr.handler(bytes(0x93, 0x0A, 0x01, 0x02));
        // Command 0B adds no listener call.
        gsr.handler(bytes(0x93, 0x0B, 0x02));
        gsr.stopDetect(client, MAC, written);
        assertEquals("930A02" + zeros(17), lastWritten());
        // A 93 0A 02 frame from the watch gives onGsrDetectStop.
        gsr.handler(bytes(0x93, 0x0A, 0x02));
        assertEquals(Arrays.asList("onGsrDetectProgress[50]", "onGsrDetectProgress[100]", "onGsrDetectProgress[100]",
                "onGsrDetectSuccess[GsrDetectResult(emotionLevel=3, skinMoisture=50, depressionRisk=MEDIUM, snsActivation=40, cortisolValue=4660)]",
                "onGsrDetectFailed[NOT_WORN]", "onGsrDetectStop"), calls);
    }

    @Test
    public void codeTablesMapKnownCodesAndFallBackToUnknown() {
        // Each table maps its known codes and gives UNKNOWN, not null or an exception, for
        // anything else: 5, 4, 0, 2, -1 and 0xFF all fall outside.
        assertEquals(EGNSSState.NO_PERMISSION, EGNSSState.Companion.getStateWithCMD((byte) 4));
        assertEquals(EGNSSState.UNKNOWN, EGNSSState.Companion.getStateWithCMD((byte) 5));
        assertEquals(EGnssOptType.SOS, EGnssOptType.Companion.getTypeWithCMD(3));
        assertEquals(EGnssOptType.UNKNOWN, EGnssOptType.Companion.getTypeWithCMD(4));
        assertEquals(ESafetyProtectionState.LOCATION_MODULE_ERROR, ESafetyProtectionState.Companion.getStateWithCMD((byte) 3));
        assertEquals(ESafetyProtectionState.UNKNOWN, ESafetyProtectionState.Companion.getStateWithCMD((byte) 0));
        // 0 is UNSUPPORT; the frames in the manager test show 1 as SUPPORT.
        assertEquals(EFunctionStatus.UNSUPPORT, EFunctionStatus.Companion.getStatusWithCMD(0));
        assertEquals(EFunctionStatus.UNKNOWN, EFunctionStatus.Companion.getStatusWithCMD(2));
        assertEquals(DepressionRisk.HIGH, DepressionRisk.Companion.fromValue(3));
        assertEquals(DepressionRisk.UNKNOWN, DepressionRisk.Companion.fromValue(-1));
        // 0xFF is passed as the int 255, not as a signed byte.
        assertEquals(GsrDetectAck.UNKNOWN, GsrDetectAck.Companion.fromValue(0xFF));
    }

    @Test
    public void managerSendsPasswordAndSleepFramesAndDropsWhatNoListenerTakes() {
        VPOperateManager manager = VPOperateManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        // Both answers give code 0 and are the first two entries in calls; the watch frames below
        // reach the listeners only through the notify opened here.
        manager.connectDevice(MAC, "Watch", (code, profile, connected) -> calls.add("connect " + code), state -> calls.add("notify " + state));
        manager.confirmDevicePwd(written::onResponse, null, recorder(IDeviceFuctionDataListener.class, calls),
                recorder(ISocialMsgDataListener.class, calls), null, "1234", true);
        // Password 1234 goes out as the digits 01 02 03 04 and the true flag as 01, then 13 zero
        // bytes: 2 + 4 + 1 + 13 = 20 bytes.
        assertEquals("A1010102030401" + zeros(13), lastWritten());
        // A1 01 and A1 04 add nothing to calls, and neither does the five-byte A1 02 frame, which
        // is shorter than the eight-byte function report that follows.
        BluetoothClient.watchSends(MAC, bytes(0xA1, 0x01, 0x01));
        BluetoothClient.watchSends(MAC, bytes(0xA1, 0x04, 0x01));
        BluetoothClient.watchSends(MAC, bytes(0xA1, 0x02, 0x01, 0x00, 0x03));
        // A1 03 holds a count, 02, then one status per app: 01 SUPPORT, 00 UNSUPPORT.
        BluetoothClient.watchSends(MAC, bytes(0xA1, 0x03, 0x02, 0x01, 0x00));
        // Function report: 01 new sport calc SUPPORT, 00 precise sleep UNSUPPORT, 3 days, weather
        // style 0, contact message length 0x10 = 16, all-message length 0x40 = 64.
        BluetoothClient.watchSends(MAC, bytes(0xA1, 0x02, 0x01, 0x00, 0x03, 0x00, 0x10, 0x40));

        manager.readSleepData(written::onResponse, recorder(ISleepDataListener.class, calls), 2);
        // The day count passed in, 2, goes in byte 2.
        assertEquals("A30102" + zeros(17), lastWritten());
        BluetoothClient.watchSends(MAC, bytes(0xA3, 0x02, 0x00, 26, 12, 13, 22, 30, 6, 40, 0x01, 0, 1, 2, 2));
        // This frame ends at the wake hour, without the wake minute or flag, and adds no call.
        BluetoothClient.watchSends(MAC, bytes(0xA3, 0x02, 0x01, 26, 12, 14, 23, 5, 7));
        // A3 03 ends the read with onReadSleepComplete.
        BluetoothClient.watchSends(MAC, bytes(0xA3, 0x03));
        assertEquals(Arrays.asList("connect 0", "notify 0",
                "onSocialMsgSupportDataChange2[FunctionSocailMsgData(packageNumber=2, appStatus=[SUPPORT, UNSUPPORT])]",
                "onFunctionSupportDataChange[FunctionDeviceSupportData(newCalcSport=SUPPORT, precisionSleep=UNSUPPORT, wathcDay=3, weatherStyle=0, contactMsgLength=16, allMsgLength=64)]",
                "onSleepDataChange[2026-12-13, SleepPrecisionData(date=2026-12-13, sleepTime=22:30, wakeTime=06:40, sleepLine=0122)]",
                "onSleepProgressDetail[2026-12-13, 1]", "onSleepProgress[0.5]", "onReadSleepComplete"),
                calls);
    }
}
