/*
 * Converts strings to and from Base64 text with the sauronsoftware Base64 codec.
 * HttpServletUtils.receiveJSONObjectAES runs request bodies through decrypt before parsing them as
 * JSON.
 */
package com.welroren.util.util;

import it.sauronsoftware.base64.Base64;

public class AESUtils {

    public static final String VIPARA = "0102030405060708";

    //仅做 Base64 编码，未使用 pass
    public static String encrypt(String data, String pass) throws Exception {
        return Base64.encode(data);
    }

    //仅做 Base64 解码，未使用 pass
    public static String decrypt(String data, String pass) throws Exception {
        return Base64.decode(data);
    }
}
