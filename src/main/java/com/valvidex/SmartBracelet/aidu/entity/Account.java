/*
 * ORMLite mapping of the t_account table: a database-generated id and the account text.
 */
package com.valvidex.SmartBracelet.aidu.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An account that signed in on this phone.
 */
@DatabaseTable(tableName = "t_account")
public class Account {
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private String account;
}
