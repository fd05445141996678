/*
 * Wraps a scanned BluetoothDevice with its decoded name so it can be kept in scan lists. rssi and
 * isBonded are accepted but not stored.
 */
package com.valvidex.SmartBracelet.aidu.util;

import android.bluetooth.BluetoothDevice;

/**
 * A scanned device with the name decoded from its advertisement. Two are equal when they are
 * the same device, so a device is listed once.
 */
public class ExtendedBluetoothDevice {
	public final BluetoothDevice device;
	public final String name;

	public ExtendedBluetoothDevice(BluetoothDevice device, String name, int rssi, boolean isBonded) {
		this.device = device;
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		// Only the hardware address counts, so the same device seen again under another name still
		// equals the stored one.
		return o instanceof ExtendedBluetoothDevice
				&& device.getAddress().equals(((ExtendedBluetoothDevice) o).device.getAddress());
	}

	@Override
	public int hashCode() {
		// The hash uses the same address that equals compares, which keeps hash-based sets and
		// maps consistent.
		return device.getAddress().hashCode();
	}
}
