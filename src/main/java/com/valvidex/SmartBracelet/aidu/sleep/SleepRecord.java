/*
 * Pairs one record's time with its sleep mark. The tick is fixed at construction, while the mark
 * can be changed afterwards through setSleepValue.
 */
package com.valvidex.SmartBracelet.aidu.sleep;

/**
 * The sleep mark of one five-minute record at tick (seconds), as IW202BLEProtocol.analyzeData
 * works it out.
 */
public class SleepRecord {
	private final int tick;
	private int sleepValue;

	public SleepRecord(int tick, int sleepValue) {
		this.tick = tick;
		this.sleepValue = sleepValue;
	}

	public int getTick() {
		return tick;
	}

	public int getSleepValue() {
		return sleepValue;
	}

	public void setSleepValue(int sleepValue) {
		this.sleepValue = sleepValue;
	}
}
