/*
 * Implements otaManager.Transport so the OTA library can hand firmware packets to the bracelet
 * over the gatt given to bleInterfaceInit. bleInterfaceInit must run before the first write, or
 * every write returns false.
 */
package com.valvidex.SmartBracelet.aidu.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.quintic.libota.otaManager;
import com.valvidex.SmartBracelet.aidu.Constant;

import java.util.UUID;

/**
 * The firmware update's way to the bracelet: each packet goes to the data service's WRITE
 * characteristic of the linked gatt.
 */
public class UpdateInstance implements otaManager.Transport {
	private BluetoothGatt gatt;

	/**
	 * This replaces any earlier gatt, so pass the one that is currently connected.
	 */
	public void bleInterfaceInit(BluetoothGatt gatt) {
		this.gatt = gatt;
	}

	@Override
	public boolean write(byte[] packet) {
		// With no gatt, or before the data service has been discovered, there is no service, and
		// the write returns false instead of throwing.
		BluetoothGattService service = gatt == null ? null : gatt.getService(UUID.fromString(Constant.DATA_SERVICE));
		if (service == null) {
			return false;
		}
		BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(Constant.WRITE));
		characteristic.setValue(packet);
		// A true result only means Android started the write, not that the bracelet received it.
		return gatt.writeCharacteristic(characteristic);
	}
}
