/*
 * Prints the Date for a fixed millisecond timestamp, formatted in the default time zone.
 */
package com.valvidex.SmartBracelet.aidu.entity;

import java.util.Date;

public class InvitationSendDB {
	public static void main(String[] args) {
		Date d = new Date(1421215200000l);
		System.out.print(d.toString());
	}

}
