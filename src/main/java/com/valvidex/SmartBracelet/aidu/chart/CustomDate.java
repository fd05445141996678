package com.valvidex.SmartBracelet.aidu.chart;

/**
 * A day of the calendar card.
 */
public class CustomDate {
}
