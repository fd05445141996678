/*
 * Holds, once per process, the single Bluetooth link that the service and the screens share. The
 * manager is set first, and the gatt and address are set when connecting. Readers poll
 * connectionState and syncState. Only those two fields are volatile, so a change made on a
 * Bluetooth callback thread is visible on the UI thread.
 */
package com.valvidex.SmartBracelet.aidu.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;

/**
 * The link state that BleService and the screens share: the Bluetooth manager, the gatt of the
 * bracelet, its address, the connection state (0 disconnected, 1 connecting, 2 services ready)
 * and whether a history sync is running.
 */
public class ServiceIml {
	/**
	 * The instance is built when the class loads, so getInstance needs no locking and always
	 * returns this same object.
	 */
	private static final ServiceIml instance = new ServiceIml();

	private BluetoothManager bluetoothManager;
	private BluetoothGatt bluetoothGatt;
	private String currentBluetoothDeviceAddress;
	private volatile int connectionState;
	private volatile boolean syncState;

	/**
	 * The constructor is private so that no second instance can be made.
	 */
	private ServiceIml() {
	}

	public static ServiceIml getInstance() {
		return instance;
	}

	public BluetoothManager getBluetoothManager() {
		return bluetoothManager;
	}

	public void setBluetoothManager(BluetoothManager bluetoothManager) {
		this.bluetoothManager = bluetoothManager;
	}

	/**
	 * The manager's adapter, or null without a manager.
	 */
	public BluetoothAdapter getBluetoothAdapter() {
		// This covers calls made before setBluetoothManager has run, so callers must be ready for
		// null.
		return bluetoothManager == null ? null : bluetoothManager.getAdapter();
	}

	public BluetoothGatt getBluetoothGatt() {
		return bluetoothGatt;
	}

	public void setBluetoothGatt(BluetoothGatt bluetoothGatt) {
		this.bluetoothGatt = bluetoothGatt;
	}

	public String getCurrentBluetoothDeviceAddress() {
		return currentBluetoothDeviceAddress;
	}

	public void setCurrentBluetoothDeviceAddress(String currentBluetoothDeviceAddress) {
		this.currentBluetoothDeviceAddress = currentBluetoothDeviceAddress;
	}

	public int getConnectionState() {
		return connectionState;
	}

	public void setConnectionState(int connectionState) {
		this.connectionState = connectionState;
	}

	public boolean getSyncState() {
		return syncState;
	}

	public void setSyncState(boolean syncState) {
		this.syncState = syncState;
	}
}
