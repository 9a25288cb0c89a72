package com.evmero.protocol.listener.base

/**
 * 监听器标记接口：operate 的 handleValue 按具体类型分发
 */
interface IListener
