/*
 * Calls TestModule's JS methods the way the uni-app runtime does, on a module whose UniSDKInstance
 * wraps a Robolectric activity. BluetoothClient's watchSends and dropLink play the watch. Every
 * answer goes through callback, is turned into JSON as JS would receive it, and lands in answers.
 * The tests check codes and JSON fields, TestModule's static fields and its log lines under the
 * tag TestModule. init123 runs before each test, so answers starts with its init success; tests
 * that don't check that answer clear the list first. Watch frames arrive only after connect,
 * because BluetoothClient passes them on only for a connected MAC.
 */
package io.dcloud.uniplugin;

import static com.evmero.protocol.Frames.bytes;
import static com.evmero.protocol.Frames.lastWritten;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.inuker.bluetooth.library.BluetoothClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/** The plugin's jobs, called as the uni-app runtime calls them; the stand-in radio plays the watch. */
@RunWith(RobolectricTestRunner.class)
public class TestModuleTest {

    private static final String MAC = "C0:11:22:33:44:55";
    /**
     * Each answer after the JSON round trip, in arrival order.
     */
    private final List<JSONObject> answers = new ArrayList<>();
    /**
     * Both methods record alike, so the checks hold whichever one TestModule answers with.
     */
    private final UniJSCallback callback = new UniJSCallback() {
        @Override
        public void invoke(Object data) {
            // as JS gets it
            answers.add(JSON.parseObject(JSON.toJSONString(data)));
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            invoke(data);
        }
    };
    private Activity page;
    private TestModule module;

    @Before
    public void init() {
        // A started Activity, so gotoNativePage has an activity to start the native page from.
        page = Robolectric.buildActivity(Activity.class).setup().get();
        module = new TestModule();
        // Set before init123, as the runtime sets it before JS calls a method.
        module.mUniSDKInstance = new UniSDKInstance(page);
        module.init123(new JSONObject(), callback);
    }

    private void connect(String address, String name) {
        connect(address, name, callback);
    }

    private void connect(String address, String name, UniJSCallback answer) {
        JSONObject options = new JSONObject();
        options.put("address", address);
        options.put("name", name);
        module.connDevice(options, answer);
    }

    private static void watch(int... frame) {
        // Every frame comes from MAC and reaches TestModule only while MAC is connected and notify
        // is open.
        BluetoothClient.watchSends(MAC, bytes(frame));
    }

    private String codes() {
        // The code field of every answer joined with commas, as in success,disconnect success.
        return answers.stream().map(answer -> answer.getString("code")).collect(Collectors.joining(","));
    }

    private static boolean logged(String text) {
        // Reads Robolectric's captured log, for results TestModule logs but does not answer.
        return ShadowLog.getLogsForTag("TestModule").stream().anyMatch(log -> log.msg.contains(text));
    }

    /** setUserInfo, then the watch's function report: precise sleep as given, days kept. */
    private void setUserInfo(int precisionSleep, int days) {
        module.setUserInfo(callback);
        // Byte 3 is new sport calc 01, then precise sleep and days as given, weather style 01,
        // contact length 0x10 = 16 and all-message length 0x40 = 64.
        watch(0xA1, 0x02, 0x01, precisionSleep, days, 0x01, 0x10, 0x40);
    }

    @Test
    public void init123AndConnectReportConnectNotifyAndADroppedLink() {
        connect(MAC, "Watch");
        // The drop reaches TestModule's status listener, which answers disCnnect; codes then hold
        // init123's answer, connect, notify and the drop.
        BluetoothClient.dropLink(MAC);
        assertEquals("init success,success,notifySuccess,disCnnect", codes());
    }

    @Test
    public void connDeviceFailsForARejectedOrMissingAddress() {
        answers.clear();
        // Neither not-a-mac nor an empty string passes checkBluetoothAddress, so BluetoothClient
        // answers REQUEST_FAILED and TestModule answers fail.
        connect("not-a-mac", "Watch");
        connect("", "Watch");
        assertEquals("fail,fail", codes());
        assertEquals("连接失败", answers.get(0).getString("status"));
        // The fail answer echoes the address and name it was given.
        assertEquals("", answers.get(1).getString("address"));
        assertEquals("Watch", answers.get(1).getString("name"));
    }

    @Test
    public void setUserInfoSendsThePasswordAndTakesTheFunctionReport() {
        connect(MAC, "Watch");
        answers.clear();
        module.setUserInfo(callback);
        // Everything after A1 01 is zero here, unlike the frame for password 1234 in SdkTest.
        assertEquals("A101" + "00".repeat(18), lastWritten());
        // A wrong-password reply and the custom settings are only logged; neither gives an answer.
        watch(0xA1, 0x01, 0x00);
        watch(0xA1, 0x04, 0x01, 0x00);
        assertTrue(answers.isEmpty());
        assertTrue(logged("PwdData(isPwdOk=false)"));
        assertTrue(logged("CustomSettingData(settingStatus=[SUPPORT, UNSUPPORT])"));
        // Only the function report answers success, and it fills the static fields: 01 new sport
        // calc true, 00 precise sleep false, 5 days, weather 2, 0x10 = 16, 0x40 = 64.
        watch(0xA1, 0x02, 0x01, 0x00, 0x05, 0x02, 0x10, 0x40);
        assertEquals("success", codes());
        assertTrue(TestModule.isNewSportCalc);
        assertFalse(TestModule.isSleepPrecision);
        assertEquals(5, TestModule.watchDataDay);
        assertEquals(2, TestModule.weatherStyle);
        assertEquals(16, TestModule.contactMsgLength);
        assertEquals(64, TestModule.allMsgLenght);
    }

    @Test
    public void getBatteryDataGivesThePercentOrTheLevelTimes25() {
        connect(MAC, "Watch");
        answers.clear();
        module.getBatteryData(new JSONObject(), callback);
        assertEquals("A201" + "00".repeat(18), lastWritten());
        // Flag 01 answers the percent byte, 87; the second call's flag 00 answers level 03 × 25 =
        // 75 and ignores the 87.
        watch(0xA2, 0x01, 0x03, 87, 0x01);
        module.getBatteryData(new JSONObject(), callback);
        watch(0xA2, 0x01, 0x03, 87, 0x00);
        assertEquals(87, answers.get(0).getIntValue("bater"));
        assertEquals(75, answers.get(1).getIntValue("bater"));
    }

    @Test
    public void readSleepGroupsNightsByDateAndMarksPreciseOnesWhenSupported() {
        connect(MAC, "Watch");
        // Precise sleep supported and three days kept, so readSleep asks for 03 days.
        setUserInfo(0x01, 3);
        answers.clear();
        module.readSleep(new JSONObject(), callback);
        assertEquals("A30103" + "00".repeat(17), lastWritten());
        watch(0xA3, 0x02, 0x00, 26, 12, 13, 22, 30, 6, 40, 0x01, 0, 1, 2);
        watch(0xA3, 0x02, 0x01, 26, 12, 13, 13, 0, 14, 0, 0x00);
        watch(0xA3, 0x02, 0x02, 26, 12, 14, 23, 5, 7, 10, 0x00);
        // Nothing answers until A3 03 ends the read.
        assertTrue(answers.isEmpty());
        watch(0xA3, 0x03);
        // sleepData is keyed by date, each date's records in arrival order, with sleepType 1 for
        // precise and 0 for ordinary.
        JSONObject sleep = answers.get(0).getJSONObject("sleepData");
        JSONArray night = sleep.getJSONArray("2026-12-13");
        assertEquals(1, night.getJSONObject(0).getIntValue("sleepType"));
        assertEquals("012", night.getJSONObject(0).getJSONObject("sleepDayData").getString("sleepLine"));
        assertEquals(0, night.getJSONObject(1).getIntValue("sleepType"));
        assertEquals("13:00", night.getJSONObject(1).getJSONObject("sleepDayData").getString("sleepTime"));
        assertEquals("07:10", sleep.getJSONArray("2026-12-14").getJSONObject(0).getJSONObject("sleepDayData").getString("wakeTime"));
        assertEquals("reading1", answers.get(0).getString("readSleep"));

        // a watch without precise sleep: its precise night counts as ordinary
        setUserInfo(0x00, 1);
        answers.clear();
        // This time readSleep asks for one day.
        module.readSleep(new JSONObject(), callback);
        watch(0xA3, 0x02, 0x00, 26, 12, 13, 22, 30, 6, 40, 0x01, 0, 1, 2);
        watch(0xA3, 0x03);
        assertEquals(0, answers.get(0).getJSONObject("sleepData").getJSONArray("2026-12-13").getJSONObject(0).getIntValue("sleepType"));
    }

    @Test
    public void disConnectAnswersAndNoDisconnectReachesTheOldCallback() {
        connect(MAC, "Watch");
        answers.clear();
        // disConnect answers disconnect success, and no disCnnect answer follows, even after the
        // link drops.
        module.disConnect(new JSONObject(), callback);
        BluetoothClient.dropLink(MAC);
        assertEquals("disconnect success", codes());

        // JS disconnects on the connect answer, before the notify answer comes
        answers.clear();
        // This callback disconnects from inside invokeAndKeepAlive, so on the first keep-alive
        // answer, the connect success.
        connect(MAC, "Watch", new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                callback.invoke(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                callback.invoke(data);
                module.disConnect(new JSONObject(), callback);
            }
        });
        // notifySuccess never arrives: after success comes only disConnect's own answer.
        assertEquals("success,disconnect success", codes());
    }

    @Test
    public void getScanPermissTellsHeldFromMissingPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH");
        answers.clear();
        module.getScanPermiss(new JSONObject(), callback);
        // result 0 matches PackageManager.PERMISSION_GRANTED and result2 -1 PERMISSION_DENIED;
        // only BLUETOOTH was granted above.
        assertEquals(0, answers.get(0).getIntValue("result"));
        assertEquals(-1, answers.get(0).getIntValue("result2"));
    }

    @Test
    public void gotoNativePageReturnsTheTappedRespondTextAndNeedsAnActivity() {
        module.gotoNativePage();
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(TestModule.REQUEST_CODE, started.requestCode);
        // The native page is built from the very intent gotoNativePage started, then its only
        // view, the button, is clicked.
        NativePageActivity nativePage = Robolectric.buildActivity(NativePageActivity.class, started.intent).setup().get();
        ((ViewGroup) nativePage.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(nativePage.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(nativePage).getResultCode());
        // The result is passed to onActivityResult by hand, as the runtime would pass it on.
        module.onActivityResult(started.requestCode, Activity.RESULT_OK, shadowOf(nativePage).getResultIntent());
        assertTrue(logged("原生页面返回----原生页面已返回"));

        // Cleared so the check below sees only what the second call starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // A context that is not an Activity, from which gotoNativePage starts nothing.
        module.mUniSDKInstance = new UniSDKInstance(RuntimeEnvironment.getApplication());
        module.gotoNativePage();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
