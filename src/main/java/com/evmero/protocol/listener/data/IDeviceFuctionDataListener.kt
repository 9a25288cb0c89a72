/*
 * Callbacks for the watch's function support reports. In the shown dispatch only
 * onFunctionSupportDataChange is called, for an A1 02 frame of at least eight bytes, and only
 * while this listener is the one the latest confirmDevicePwd stored.
 */
package com.evmero.protocol.listener.data

import com.evmero.protocol.model.datas.DeviceFunctionPackage1
import com.evmero.protocol.model.datas.DeviceFunctionPackage2
import com.evmero.protocol.model.datas.DeviceFunctionPackage3
import com.evmero.protocol.model.datas.DeviceFunctionPackage4
import com.evmero.protocol.model.datas.DeviceFunctionPackage5
import com.evmero.protocol.model.datas.FunctionDeviceSupportData

interface IDeviceFuctionDataListener {
    fun onFunctionSupportDataChange(functionDeviceSupportData: FunctionDeviceSupportData)
    fun onDeviceFunctionPackage1Report(deviceFunctionPackage1: DeviceFunctionPackage1)
    fun onDeviceFunctionPackage2Report(deviceFunctionPackage2: DeviceFunctionPackage2)
    fun onDeviceFunctionPackage3Report(deviceFunctionPackage3: DeviceFunctionPackage3)
    fun onDeviceFunctionPackage4Report(deviceFunctionPackage4: DeviceFunctionPackage4)
    fun onDeviceFunctionPackage5Report(deviceFunctionPackage5: DeviceFunctionPackage5)
}
