/*
 * Holds the database file name and the schema version number as constants.
 */
package com.valvidex.SmartBracelet.aidu.entity;

/**
 * 数据库名称
 */
public interface DBName {
    public static final String DBNAME = "bracelet.db.";
    /**
     * 数据库版本号
     */
    public static final int DBVERSION = 1;
}
