/*
 * Declares no fields or methods; an empty public class.
 */
package com.valvidex.SmartBracelet.aidu.ble;

public class BleTransaction {
}
