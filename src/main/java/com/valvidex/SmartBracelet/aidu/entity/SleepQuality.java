package com.valvidex.SmartBracelet.aidu.entity;

/**
 * Declaration order fixes ordinal() and compareTo(): best is 0 and worst is 3.
 */
public enum SleepQuality {
	best,// 最佳
	good,// 好
	ordinary,// 一般
	worst;// 最差
}
