/*
 * Sends JSON bodies to the server through one shared AsyncHttpClient, so every post uses the same
 * client and its settings.
 */
package com.valvidex.SmartBracelet.aidu.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valvidex.SmartBracelet.aidu.MyApplication;

import org.apache.http.entity.StringEntity;

import java.io.UnsupportedEncodingException;

/**
 * Posts a JSON text to the server; the handler gets the answer on the calling thread's looper.
 */
public class AsyncHttpUtil {
	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String url, String json, AsyncHttpResponseHandler handler)
			throws UnsupportedEncodingException {
		// The body is encoded as UTF-8 and sent as application/json. Building the StringEntity is
		// what can throw UnsupportedEncodingException.
		client.post(MyApplication.getContext(), url, new StringEntity(json, "UTF-8"), "application/json", handler);
	}
}
