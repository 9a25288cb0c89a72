/*
 * Exposes a uni-app module that drives a Bluetooth watch through VPOperateManager: setup,
 * connecting, device confirmation, reading sleep and battery data, and disconnecting. Several
 * calls share static fields. setUserInfo stores the device's capabilities, such as watchDataDay
 * and isSleepPrecision, which readSleep then reads; without it readSleep uses the defaults 3 and
 * false. connectDevice stores the JS callback and MAC address so that the connect, notify and
 * disconnect events all report to one callback until disConnect clears them. init123 sets the
 * context that getScanPermiss reads, so it has to run first.
 */
package io.dcloud.uniplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.inuker.bluetooth.library.Code;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.evmero.protocol.VPOperateManager;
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
import com.evmero.protocol.model.datas.DeviceFunctionPackage1;
import com.evmero.protocol.model.datas.DeviceFunctionPackage2;
import com.evmero.protocol.model.datas.DeviceFunctionPackage3;
import com.evmero.protocol.model.datas.DeviceFunctionPackage4;
import com.evmero.protocol.model.datas.DeviceFunctionPackage5;
import com.evmero.protocol.model.datas.FunctionDeviceSupportData;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;
import com.evmero.protocol.model.datas.PwdData;
import com.evmero.protocol.model.datas.SleepData;
import com.evmero.protocol.model.datas.SleepPrecisionData;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.settings.CustomSettingData;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The module's own fields are per instance, but the device state and the connection callback are
 * static. Every instance therefore shares one watch session, and the latest call overwrites the
 * values of earlier ones.
 */
public class TestModule extends UniModule {

    static String TAG = "TestModule";
    static  boolean isNewSportCalc = false;
    /**
     * The default of 3 stays in effect until setUserInfo replaces it with the device's getWathcDay
     * value. readSleep passes it to readSleepData as its final argument.
     */
    static int watchDataDay = 3;
    static int weatherStyle = 0;
    static int contactMsgLength = 0;
    static int allMsgLenght = 4;
    /**
     * Set only by setUserInfo from getPrecisionSleep. readSleep uses it to choose between
     * precision records (type 1) and normal records (type 0).
     */
    static boolean isSleepPrecision = false;
    /**
     * A single shared instance is passed to confirmDevicePwd. Both callbacks only call toString,
     * so social-message support data is received but never stored or returned.
     */
    static ISocialMsgDataListener socialMsgDataListener = new ISocialMsgDataListener() {
        @Override
        public void onSocialMsgSupportDataChange(FunctionSocailMsgData socialMsgData) {
            socialMsgData.toString();
        }

        @Override
        public void onSocialMsgSupportDataChange2(FunctionSocailMsgData socialMsgData) {
            socialMsgData.toString();
        }
    };



    @UniJSMethod(uiThread = true)
    public void readSleep(JSONObject optionsJson,UniJSCallback callback) {
        JSONObject json = new JSONObject();
        json.put("readSleep","reading1");
        // The key is sleepData.getDate(), not the date parameter of the callback, and each key
        // holds its records in arrival order.
        Map<String, LinkedList<SleepRecord>>map = new HashMap<String, LinkedList<SleepRecord>>();
        VPOperateManager.getInstance().readSleepData(new WriteResponse(), new ISleepDataListener() {

            @Override
            public void onSleepDataChange(String date, SleepData sleepData) {
                // Both conditions must hold. A SleepPrecisionData object from a device whose
                // precision flag was never set through setUserInfo goes down the normal branch and
                // is stored as type 0.
                if (sleepData instanceof SleepPrecisionData && isSleepPrecision) {
                    // 打印睡眠数据，通过SleepPrecisionData的toString方法实现
                    SleepPrecisionData sleepPrecisionData = (SleepPrecisionData) sleepData;
                    String message = "精准睡眠数据-返回:" + sleepPrecisionData.toString();
                    String sleepLine = sleepPrecisionData.getSleepLine();
                    SleepRecord record = new SleepRecord();
                    record.setSleepType(1);
                    Log.d(TAG, "onSleepDataChange精准睡眠数据睡眠曲线message: " + message);
                    // Example: two records dated the same day make one key whose list has two
                    // entries. The first record creates the list and the second appends to it.
                    if (map.containsKey(sleepData.getDate())) {
                        record.setSleepDayData(sleepData);
                        map.get(sleepData.getDate()).add(record);
                    } else {
                        LinkedList<SleepRecord> list = new LinkedList<SleepRecord>();
                        map.put(sleepData.getDate(),list);
                        record.setSleepDayData(sleepData);
                        map.get(sleepData.getDate()).add(record);
                    }
                    // Logs the whole map after each precision record, so log output grows with the
                    // number of records read so far.
                    for (String key : map.keySet()) {
                        Log.d(TAG, "睡眠map: key:" + key + "   ===   value:" + map.get(key));
                        System.out.println("key:" + key + "   ===   value:" + map.get(key));
                    }
                    Log.d(TAG, "onSleepDataChange精准睡眠数据睡眠曲线sleepLine: " + sleepLine);
                    Log.d(TAG, "onSleepDataChange精准睡眠数据data: " + String.valueOf(json));
                } else {
                    // Creates the string and discards it; nothing is logged in this branch except
                    // the json line below.
                    sleepData.toString();
                    SleepRecord record = new SleepRecord();
                    record.setSleepType(0);
                    if (map.containsKey(sleepData.getDate())) {
                        record.setSleepDayData(sleepData);
                        map.get(sleepData.getDate()).add(record);
                    } else {
                        LinkedList<SleepRecord> list = new LinkedList<SleepRecord>();
                        map.put(sleepData.getDate(),list);
                        record.setSleepDayData(sleepData);
                        map.get(sleepData.getDate()).add(record);
                    }
                    Log.d(TAG, "onSleepDataChange普通睡眠数据: " + String.valueOf(json));
                }
            }

            @Override
            public void onSleepProgress(float progress) {
                Log.d(TAG, "睡眠数据-读取进度:" + "progress=" + progress);
            }

            @Override
            public void onSleepProgressDetail(String date, int packagenumber) {
                Log.d(TAG, "睡眠数据-读取进度:" + "day=" + date + ",packagenumber=" + packagenumber);
            }

            @Override
            public void onReadSleepComplete() {
                for (String key : map.keySet()) {
                    Log.d(TAG, "睡眠map: key:" + key + "   ===   value:" + map.get(key));
                    System.out.println("key:" + key + "   ===   value:" + map.get(key));
                }

                // The map is put into a result that still carries the "readSleep" marker set at
                // the start. fastjson serializes each SleepRecord through its getters, as
                // sleepType and sleepDayData.
                json.put("sleepData",map);

                // invoke, not invokeAndKeepAlive, so the JS callback is used up after this single
                // result.
                callback.invoke(json);

            }
        },watchDataDay);
    }

    @UniJSMethod(uiThread = true)
    public void setUserInfo(UniJSCallback callback) {
        Log.d(TAG, "接口调用：test1 开始" + VPOperateManager.getInstance());
        // The listeners run later, asynchronously, so this method returns before any capability
        // values are stored.
        VPOperateManager.getInstance().confirmDevicePwd(new WriteResponse(), new IPwdDataListener() {
            @Override
            public void onPwdDataChange(PwdData pwdData) {
                String result = "PwdData:\n" + pwdData.toString();
                Log.d(TAG, "onPwdDataChange" + result);
            }
        }, new IDeviceFuctionDataListener() {
            @Override
            public void onFunctionSupportDataChange(FunctionDeviceSupportData functionDeviceSupportData) {
                String result = "FunctionDeviceSupportData:\n" + functionDeviceSupportData.toString();
                Log.d(TAG, "onFunctionSupportDataChange" + result);
                EFunctionStatus status = functionDeviceSupportData.getNewCalcSport();
                JSONObject json = new JSONObject();
                // 获取功能支持情况，判断是否支持新算法
                if (status != null && status.equals(EFunctionStatus.SUPPORT)) {
                    isNewSportCalc = true;
                } else {
                    isNewSportCalc = false;
                }

                // These device values stay in the static fields for later calls such as readSleep,
                // until the next confirmation overwrites them.
                watchDataDay = functionDeviceSupportData.getWathcDay();
                weatherStyle = functionDeviceSupportData.getWeatherStyle();
                contactMsgLength = functionDeviceSupportData.getContactMsgLength();
                allMsgLenght = functionDeviceSupportData.getAllMsgLength();
                isSleepPrecision = functionDeviceSupportData.getPrecisionSleep() == EFunctionStatus.SUPPORT ? true : false;
                Log.d(TAG, "onFunctionSupportDataChange" + watchDataDay);
                json.put("code","success");
                json.put("status","开始读取健康数据");
                // The success reply is sent only after the capability fields are updated, so JS
                // can safely call readSleep once it receives it.
                callback.invoke(json);
            }

            // The per-package function reports are accepted and ignored.
            @Override
            public void onDeviceFunctionPackage1Report(DeviceFunctionPackage1 deviceFunctionPackage1) {

            }

            @Override
            public void onDeviceFunctionPackage2Report(DeviceFunctionPackage2 deviceFunctionPackage2) {

            }

            @Override
            public void onDeviceFunctionPackage3Report(DeviceFunctionPackage3 deviceFunctionPackage3) {

            }

            @Override
            public void onDeviceFunctionPackage4Report(DeviceFunctionPackage4 deviceFunctionPackage4) {

            }

            @Override
            public void onDeviceFunctionPackage5Report(DeviceFunctionPackage5 deviceFunctionPackage5) {

            }
        }, socialMsgDataListener, new ICustomSettingDataListener() {
            @Override
            public void OnSettingDataChange(CustomSettingData customSettingData) {
                String result = "CustomSettingData:\n" + customSettingData.toString();
                Log.d(TAG, "OnSettingDataChange" + result);
            }
        }, "0000", false);

    }

    @UniJSMethod(uiThread = true)
    public void connDevice(JSONObject optionsJson,UniJSCallback callback) {
        String address = optionsJson.getString("address");
        String name = optionsJson.getString("name");

        // The null checks come before isEmpty, so a missing key ends up here rather than throwing.
        // Example: with no "name", name is null and the first test that succeeds returns fail.
        if (address == null || name == null || address.isEmpty() || name.isEmpty()) {
            JSONObject errordata = new JSONObject();
            errordata.put("code","fail");
            errordata.put("address",address);
            errordata.put("name",name);
            // The failure reply echoes the values received, including nulls, and keeps the
            // callback alive just as the connect path does.
            callback.invokeAndKeepAlive(errordata);
            return;
        } else {
            Log.d(TAG,"1.去连接");
            connDevice(address,name,callback);
        }
    }

    /**
     * A private overload chosen by its parameter types. It only forwards to connectDevice.
     */
    private void connDevice(String address, String name,UniJSCallback callback) {

        connectDevice(address,name,callback);
        Log.d(TAG,"2.connectDevice调用");
    }

    /**
     * Written by connectDevice and read by the static connectStatusListener. A second connect
     * replaces both, so only the latest callback receives events.
     */
    static String thisMac;
    static UniJSCallback thisCallback;
    private void connectDevice(String mac, String name,UniJSCallback callback) {
        thisCallback = callback;
        thisMac = mac;
        Log.d(TAG,"3.getInstance.connectDevice");
        // The status listener is registered before the connection starts, so a disconnect during
        // or after connecting still reaches thisCallback.
        VPOperateManager.getInstance().registerConnectStatusListener(mac, connectStatusListener);
        Log.d(TAG,"4.getInstance.registerConnectStatusListener");
        VPOperateManager.getInstance().connectDevice(mac, name, new IConnectResponse() {
            @Override
            public void connectState(int i, BleGattProfile bleGattProfile, boolean b) {
                // Any code other than Code.REQUEST_SUCCESS is reported as "fail", with no detail
                // about the code.
                if (i == Code.REQUEST_SUCCESS) {
                    Log.d(TAG, "connectState: 连接成功");
                    JSONObject json = new JSONObject();
                    json.put("code","success");
                    json.put("status","连接成功");
                    // invokeAndKeepAlive is used because one JS callback receives several
                    // messages: the connect result, the notify result and later disconnects.
                    // disConnect clears thisCallback, and a result can still arrive after that.
                    if (thisCallback != null) {
                        thisCallback.invokeAndKeepAlive(json);
                    }

                } else {
                    Log.d(TAG, "connectState: 连接失败");
                    JSONObject json = new JSONObject();
                    json.put("code","fail");
                    json.put("status","连接失败");
                    if (thisCallback != null) {
                        thisCallback.invokeAndKeepAlive(json);
                    }
                }

            }
        }, new INotifyResponse() {
            @Override
            public void notifyState(int state) {
                // A separate "notifySuccess" or "notifyFail" message goes to the same callback. JS
                // tells the messages apart by their code field.
                if (state == Code.REQUEST_SUCCESS) {
                    Log.d(TAG, "notifyState: notify监听成功");

                    JSONObject json = new JSONObject();
                    json.put("code","notifySuccess");
                    json.put("status","notify监听成功");
                    if (thisCallback != null) {
                        thisCallback.invokeAndKeepAlive(json);
                    }

                } else {
                    JSONObject json = new JSONObject();
                    json.put("code","notifyFail");
                    json.put("status","notify监听失败");
                    if (thisCallback != null) {
                        thisCallback.invokeAndKeepAlive(json);
                    }
                }
            }
        });
    }

    /**
     * Static, so that disConnect can unregister the very object that connectDevice registered.
     */
    private static IABleConnectStatusListener connectStatusListener = new IABleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // A connect only logs; JS learns of success through connectState. A disconnect
            // forwards code "disCnnect", spelled as JS receives it.
            if (status == Constants.STATUS_CONNECTED) {
                Log.d("testMode","STATUS_CONNECTED");
            } else if (status == Constants.STATUS_DISCONNECTED) {
                Log.d(TAG,"监听到蓝牙连接状态改变");
                Log.d(TAG,"STATUS_DISCONNECTED");
                JSONObject json = new JSONObject();
                json.put("code","disCnnect");
                json.put("status","disCnnect");
                Log.d(TAG,"准备去判断调用回调"+String.valueOf(thisCallback));
                if (thisCallback != null) {
                    Log.d(TAG,"判断回调不为null"+"invokeAndKeepAlive");
                    thisCallback.invokeAndKeepAlive(json);
                }

            }
        }
    };

    /**
     * Pairs with gotoNativePage, which starts the activity with this request code so
     * onActivityResult can recognise the result.
     */
    public static  int REQUEST_CODE = 1000;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Consumes the result only when the request code matches and the "respond" extra is
        // present. Every other result goes to the superclass.
        if(requestCode == REQUEST_CODE && data != null && data.hasExtra("respond")) {
            Log.e(TAG, "原生页面返回----" + data.getStringExtra("respond"));
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Null until init123 runs; getScanPermiss reads it.
     */
    Context context;

    @UniJSMethod(uiThread = true)
    public void init123(JSONObject optionsJson,UniJSCallback callback) {
        // Stores the host context and gives it to VPOperateManager.init before any other watch
        // call.
        context = mUniSDKInstance.getContext();
        VPOperateManager.getInstance().init(context);
        JSONObject json = new JSONObject();
        json.put("code","init success");


        callback.invoke(json);

    }

    private void createFile (Context context) {
        // The path lies in the app-specific external files directory, under a fixed name.
        String fileSavePath = context.getExternalFilesDir(null) + File.separator + "LTEPH_GPS_" + 1 + ".rtcm";
        File file = new File(fileSavePath);
        // Creates an empty file only when none exists. An IOException is printed and not reported.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void disConnect(JSONObject optionsJson,UniJSCallback callback) {
        VPOperateManager.getInstance().unregisterConnectStatusListener(thisMac,connectStatusListener);
        // Clearing the callback before disconnectWatch means the STATUS_DISCONNECTED event does
        // not reach the old connection callback. This call's own reply reports the result instead.
        thisCallback = null;
        thisMac = "";
        JSONObject json = new JSONObject();
        WriteResponse writeResponse = new WriteResponse();
        VPOperateManager.getInstance().disconnectWatch(writeResponse);
        json.put("code","disconnect success");

        // Answers right after requesting the disconnect; the write result is ignored by
        // WriteResponse.
        callback.invoke(json);
    }

    @UniJSMethod(uiThread = true)
    public void getBatteryData(JSONObject optionsJson,UniJSCallback callback) {
        Log.d(TAG, "插件开始读电量");
        JSONObject json = new JSONObject();
        WriteResponse writeResponse = new WriteResponse();
        VPOperateManager.getInstance().readBattery(writeResponse, new IBatteryDataListener() {
            @Override
            public void onDataChange(BatteryData batteryData) {
                // The log always shows level times 25, even when the device reports a real
                // percentage.
                String result = "电池等级:\n" + batteryData.getBatteryLevel() + "\n电量:" + batteryData.getBatteryLevel() * 25 + "%";
                Log.d(TAG, "readBattery的onDataChange" + result);
                Log.e(TAG, "电量" + batteryData.getBatteryLevel());
                Log.e(TAG, "getBatteryPercent==>" + batteryData.getBatteryPercent());
                Log.e(TAG, "isPercent==>" + batteryData.isPercent());

                // Example: a device that reports levels, at level 3, gives 3 * 25 = 75. A device
                // that reports percentages sends its value unchanged.
                if (batteryData.isPercent()) {
                    // 如果手表支持百分比电量
                    int bat = batteryData.getBatteryPercent();
                    json.put("bater",bat);
                } else {
                    // 如果不支持百分比，按电量等级 * 25 换算
                    int bat = batteryData.getBatteryLevel() * 25;
                    json.put("bater",bat);
                }

                callback.invoke(json);
            }
        });
    }

    /**
     * Accepts every write result code and ignores it.
     */
    static class WriteResponse implements IBleWriteResponse {

        @Override
        public void onResponse(int i) {
        }
    }

    /**
     * Pairs one SleepData with a type flag: 1 for a precision record, 0 for a normal one, as set
     * by readSleep.
     */
    static class SleepRecord {
        Number sleepType;
        SleepData sleepDayData;

        public SleepData getSleepDayData() {
            return sleepDayData;
        }

        public Number getSleepType() {
            return sleepType;
        }

        public void setSleepType(Number sleepType) {
            this.sleepType = sleepType;
        }

        public void setSleepDayData(SleepData sleepDayData) {
            this.sleepDayData = sleepDayData;
        }
    }

    @UniJSMethod(uiThread = true)
    public void getScanPermiss(JSONObject optionsJson,UniJSCallback callback) {
        // Returns the raw PackageManager codes, 0 for granted and -1 for denied, and leaves the
        // interpretation to JS.
        int result = this.context.checkCallingOrSelfPermission("android.permission.BLUETOOTH");
        int result2 = this.context.checkCallingOrSelfPermission("android.permission.BLUETOOTH_SCAN");
        JSONObject json = new JSONObject();
        json.put("result",result);
        json.put("result2",result2);

        callback.invoke(json);
    }

    @UniJSMethod(uiThread = true)
    public void gotoNativePage(){
        if (mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        Intent intent = new Intent(mUniSDKInstance.getContext(), NativePageActivity.class);
        ((Activity)mUniSDKInstance.getContext()).startActivityForResult(intent,REQUEST_CODE);
    }

}
