/*
 * Reads a servlet request body line by line into one string, and can Base64-decode it and parse it
 * as JSON. It also writes UTF-8 text replies. The three receive methods use the same read loop,
 * and each one drains the request's reader. responseErrorMessage builds a fixed error object and
 * sends it through response. getParamsIso8859ToUtf8 re-decodes a request parameter whose bytes
 * were taken as ISO-8859-1.
 */
package com.welroren.util.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpServletUtils {

    public static String receive(HttpServletRequest request) throws Exception {
        String receive = null;
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = request.getReader();
        String line;
        // readLine drops line terminators, so a body split over several lines is joined with no
        // separators: "{\n\"a\":1}" becomes "{\"a\":1}".
        while ((line = reader.readLine()) != null)
            sb.append(line);
        // An empty or whitespace-only body gives null, not an empty string.
        if (StringUtils.isNotBlank(sb))
            receive = sb.toString();
        return receive;
    }

    public static JSONObject receiveJSONObject(HttpServletRequest request) throws Exception {
        JSONObject receive = null;
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = request.getReader();
        String line;
        while ((line = reader.readLine()) != null)
            sb.append(line);
        if (StringUtils.isNotBlank(sb))
            receive = new JSONObject(sb.toString());
        return receive;
    }

    public static JSONObject receiveJSONObjectAES(HttpServletRequest request) throws Exception {
        JSONObject receive = null;
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = request.getReader();
        String line;
        while ((line = reader.readLine()) != null)
            sb.append(line);
        if (StringUtils.isNotBlank(sb)) {
            // The body is expected to be Base64 text of the JSON. It is decoded first, and only
            // the decoded text is parsed.
            String jsonStr = AESUtils.decrypt(sb.toString(), null);
            receive = new JSONObject(jsonStr);
        }
        return receive;
    }

    public static void response(HttpServletResponse response, String result) throws IOException {
        // Always writes UTF-8 bytes, whatever character encoding the response declares. No content
        // type is set here.
        IOUtils.write(result, response.getOutputStream(), "UTF-8");
    }

    public static void responseErrorMessage(HttpServletResponse response, String message) throws IOException {
        JSONObject result = new JSONObject();
        try {
            // For example, the message "bad id" produces {"errcode":-1,"errmsg":"bad id"}.
            result.put("errcode", -1);
            result.put("errmsg", message);
            response(response, result.toString());

        } catch (JSONException e) {
            // If put throws, the exception is only printed and no body is written.
            e.printStackTrace();
        }

    }

    public static String getParamsIso8859ToUtf8(HttpServletRequest request, String paramKey) throws UnsupportedEncodingException {
        String param = request.getParameter(paramKey);
        return param == null ? null : new String(param.getBytes("iso-8859-1"), "UTF-8").trim();
    }

}
