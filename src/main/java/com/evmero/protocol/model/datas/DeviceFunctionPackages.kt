/*
 * Classes without fields that serve as parameter types for the package report callbacks.
 */
package com.evmero.protocol.model.datas

// 功能包 1-5：IDeviceFuctionDataListener 的上报类型，手表的帧里没有它们
class DeviceFunctionPackage1

class DeviceFunctionPackage2

class DeviceFunctionPackage3

class DeviceFunctionPackage4

class DeviceFunctionPackage5
