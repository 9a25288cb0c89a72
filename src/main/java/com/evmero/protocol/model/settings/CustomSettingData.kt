/*
 * Holds one EFunctionStatus per watch setting slot; TestModuleTest looks for this toString text,
 * such as settingStatus=[SUPPORT, UNSUPPORT], in the log.
 */
package com.evmero.protocol.model.settings

import com.evmero.protocol.model.enums.EFunctionStatus

/**
 * 手表的自定义设置
 *
 * @property settingStatus List<EFunctionStatus> 每个设置位一个状态
 */
class CustomSettingData(var settingStatus: List<EFunctionStatus>) {

    override fun toString(): String {
        return "CustomSettingData(settingStatus=$settingStatus)"
    }
}
