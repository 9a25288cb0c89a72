/*
 * Receives the per-slot setting statuses parsed from an A1 04 frame.
 */
package com.evmero.protocol.listener.data

import com.evmero.protocol.model.settings.CustomSettingData

interface ICustomSettingDataListener {
    fun OnSettingDataChange(customSettingData: CustomSettingData)
}
