/*
 * ORMLite mapping of the t_baidumapdata table, holding a database-generated id and an account.
 */
package com.valvidex.SmartBracelet.aidu.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A place the account was seen at.
 */
@DatabaseTable(tableName = "t_baidumapdata")
public class BaiduMapData {
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private String account;
}
