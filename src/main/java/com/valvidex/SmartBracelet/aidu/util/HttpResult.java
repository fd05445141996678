/*
 * Pairs each HTTP result code with its message: 0 with "ok" for success, and client errors
 * numbered upward from 40000. ERR_CODE and ERR_MSG name the JSON keys "errcode" and "errmsg" that
 * a reply carries them under, the same keys FileUtil reads from upload replies.
 */
package com.valvidex.SmartBracelet.aidu.util;

/**
 * @description http请求错误码
 */
public class HttpResult {
	
	/**
	 * Private constructor, so the class only holds constants and is never instantiated.
	 */
	private HttpResult(){}
	
	//客户端错误码 从 40000 开始
	public static final int OK_CODE = 0;
	public static final String OK_MSG = "ok"; 
	
	public static final int UNKNOWN_ERR_CODE = 40000;
	public static final String UNKNOWN_ERR_MSG = "unknown error";
	
	public static final int INVALID_PARAMS_CODE = 40001;
	public static final String INVALID_PARAMS_MSG = "invalid params";
	
	public static final int INVALID_KEY_CODE = 40002;
	public static final String INVALID_KEY_MSG = "invalid key";
	
	public static final int INVALID_REQ_IO_CODE = 40003;
	public static final String INVALID_REQ_IO_MSG = "invalid request io data";
	
	public static final int REQ_IO_NULL_CODE = 40004;
	public static final String REQ_IO_NULL_MSG = "invalid request io is null";
	
	public static final int SQL_ERR_CODE = 40005;
	public static final String SQL_ERR_MSG = "db connection err";
	
	public static final int NULL_RES_CODE = 40006;
	public static final String NULL_RES_MSG = "result is null";
	
	public static final int NOT_NEW_DATA_CODE = 40007;
	public static final String NOT_NEW_DATA_MSG = "not new data";
	
	public static final int INVALID_JSON_CODE = 40008;
	public static final String INVALID_JSON_MSG = "invalid request json data";
	
	public static final int NO_PERMISSION_CODE = 40009;
	public static final String NO_PERMISSION_MSG = "no permission";
	
	public static final int INVALID_PATH_CODE = 40010;
	public static final String INVALID_PATH_MSG = "invalid save path ";
	
	public static final int IO_ERROR_CODE = 40011;
	public static final String IO_ERROR_MSG = "io exception";
	
	/**
	 * On a successful upload reply, FileUtil reads the errmsg field as the file's MD5 rather than
	 * as a message.
	 */
	public static final String ERR_CODE = "errcode";
	public static final String ERR_MSG = "errmsg";
}
