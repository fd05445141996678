/*
 * Holds the numeric result codes and short English messages the program reports, plus the JSON key
 * names used to write a code, a message, data and paging values. Each outcome is a pair of
 * constants, an int code and a *_MSG string, which callers read directly. The private constructor
 * keeps the class from being instantiated. Zero means success, and most errors count upward from
 * 100000.
 */
package com.welroren.util.exception.util;

public class ErrorResult {

	//************************* 错误代码不要修改。。。****************************//
	/** 成功 */
	public static final int OK_CODE = 0;
	/**
	 * Read together with OK_CODE; every pair below is used the same way.
	 */
	public static final String OK_MSG = "success";

	/** 未知错误 */
	public static final int UNKNOWN_ERR_CODE = 100000;
	/**
	 * The fallback pair for failures that no more specific code below describes.
	 */
	public static final String UNKNOWN_ERR_MSG = "unknown error";

	/** 无效的请求数据 */
	public static final int INVALID_PARAMS_CODE = 100001;
	public static final String INVALID_PARAMS_MSG = "invalid params";

	/** 无效的密钥 */
	public static final int INVALID_KEY_CODE = 100002;
	public static final String INVALID_KEY_MSG = "invalid key";

	/** 调用者请求数据的输入流出错 */
	public static final int INVALID_REQ_IO_CODE = 100003;
	public static final String INVALID_REQ_IO_MSG = "invalid request io data";

	/** 调用者请求数据输入流为空 */
	public static final int REQ_IO_NULL_CODE = 100004;
	/**
	 * Differs from INVALID_REQ_IO: this pair is for an input stream that is empty, not one that
	 * failed while being read.
	 */
	public static final String REQ_IO_NULL_MSG = "invalid request io is null";

	/** 数据库操作异常, 例如连接数据库失败, 执行sql语句失败 */
	public static final int SQL_ERR_CODE = 100005;
	/**
	 * Covers both connection failures and failed SQL statements, so the text alone does not say
	 * which of the two occurred.
	 */
	public static final String SQL_ERR_MSG = "db connection err";

	/** 查询结果为空 */
	public static final int NULL_RES_CODE = 100006;
	public static final String NULL_RES_MSG = "result is null";

	/** 数据没有更新 */
	public static final int NOT_NEW_DATA_CODE = 100007;
	public static final String NOT_NEW_DATA_MSG = "not new data";

	/** 请求的json格式数据或者结果的json格式数据异常 */
	public static final int INVALID_JSON_CODE = 100008;
	public static final String INVALID_JSON_MSG = "invalid request json data";

	/** 没有权限操作 */
	public static final int NO_PERMISSION_CODE = 100009;
	public static final String NO_PERMISSION_MSG = "no permission";

	/** 保存路径错误 */
	public static final int INVALID_PATH_CODE = 100010;
	public static final String INVALID_PATH_MSG = "invalid save path ";

	/** io error */
	public static final int IO_ERROR_CODE = 100011;
	public static final String IO_ERROR_MSG = "io exception";

	/** 密码错误 */
	public static final int PASSWORD_ERROR_CODE = 100012;
	public static final String PASSWORD_ERROR_MSG = "password error";

	/** nonce 错误 */
	public static final int NONCE_ERROR_CODE = 100013;
	public static final String NONCE_ERROR_MSG = "nonce error";
	
	/** 未登录 */
	public static final int NOT_LOGIN_CODE = 100014;
	public static final String NOT_LOGIN_MSG = "not login";
	
	/** 已存在 */
	public static final int EXIST_CODE = 100015;
	public static final String EXIST_MSG = "data is exist";
	
	/** 名称已存在 */
	public static final int NAME_EXIST_CODE= 100016;
	public static final String NAME_EXIST_MSG = "name is exist";
	
	/** 非法地址 */
	public static final int INVALID_ADDRESSES_CODE= 100017;
	public static final String INVALID_ADDRESSES_MSG = "invalid addresses";
	
	/** 文件不存在*/
	public static final int FILE_NOT_EXIST= 1005;
	public static final String FILE_NOT_EXIST_MSG = "file not exist";
	
	/** 链接错误  */
	public static final int CONNECT_EXCEPTION_CODE= 100018;
	public static final String CONNECT_EXCEPTION_MSG = "connect error";
	
	/** 频率限制  */
	public static final int FREQUENCY_CONSTRAINT_CODE= 3001;
	public static final String FREQUENCY_CONSTRAINT_MSG = "frequency constraint";
	
	/** 验证码无效 */
	public static final int INVALID_VERIFICATION_CODE= 3002;
	/**
	 * Unlike the other messages, this one is a full sentence in mixed case.
	 */
	public static final String INVALID_VERIFICATION_MSG = "The verification code is invalid";

	//*************************关闭ErrorResult的对象创建**************************//
	private ErrorResult(){}

	//*************************json Key**************************//
	/** 错误状态 */
	public static final String ERR_CODE = "errcode";
	/** 错误描述 */
	public static final String ERR_MSG = "errmsg";
	/** 具体数据 */
	public static final String DATA = "data";
	/** 总个数*/
	public static final String TOTAL_COUNT  = "totalCount";
	/** 页码*/
	public static final String PAGE  = "page";
	/** 起始索引*/
	public static final String START_INDEX  = "startIndex";
}
