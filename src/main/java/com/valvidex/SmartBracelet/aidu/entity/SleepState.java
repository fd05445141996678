package com.valvidex.SmartBracelet.aidu.entity;

/**
 * Declaration order fixes ordinal() and compareTo(): sober is 0 and deepSleep is 2.
 */
public enum SleepState {
	sober,// 清醒
	lightSleep,// 轻度睡眠
	deepSleep;// 深度睡眠
}
