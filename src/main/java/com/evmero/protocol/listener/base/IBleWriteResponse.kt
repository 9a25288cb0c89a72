package com.evmero.protocol.listener.base

import com.inuker.bluetooth.library.connect.response.BleWriteResponse

/**
 * 写入结果，原样交给 BaseOperate.send
 */
interface IBleWriteResponse : BleWriteResponse
