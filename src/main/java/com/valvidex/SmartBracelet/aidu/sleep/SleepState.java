package com.valvidex.SmartBracelet.aidu.sleep;

/**
 * Declaration order fixes ordinal() and compareTo(): sober is 0, deepSleep is 2 and noWear,
 * for a bracelet taken off, is 3.
 */
public enum SleepState {
	sober,// 清醒
	lightSleep,// 轻度睡眠
	deepSleep,// 深度睡眠
	noWear;
}
