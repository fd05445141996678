package com.valvidex.SmartBracelet.aidu.sleep;

/**
 * Declaration order fixes ordinal() and compareTo(): best is 0 and worst is 3;
 * unkown is a day with no sleep record.
 */
public enum SleepQuality {
	best,// 最佳
	good,// 好
	ordinary,// 一般
	worst,// 最差
	unkown;
}
