/*
 * Starts the local HTTP server, which sets the bracelet.server property, and calls
 * Phone.freshProcess, both before the app's own onCreate.
 */
package com.valvidex.SmartBracelet.aidu;

import host.AppServer;
import host.Phone;

/**
 * Robolectric's application in tests and in the start command: the app's own, started as a fresh
 * process, with the server stand-in started first, so that every URL the app builds points at it.
 */
public class TestMyApplication extends MyApplication {
	@Override
	public void onCreate() {
		try {
			AppServer.start();
			Phone.freshProcess();
		} catch (Exception e) {
			// onCreate can't throw checked exceptions, so failures are wrapped.
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
