/*
 * Exercises the com.welroren utilities directly: the servlet helpers through proxy requests and
 * responses, the AES helper, a digest printed by Test.main, the time formatters, and EmailUtils
 * against a local GreenMail SMTP server. The proxies answer only the calls these helpers make and
 * give null for the rest.
 */
package com.welroren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.welroren.util.email.EmailUtils;
import com.welroren.util.test.Test;
import com.welroren.util.util.AESUtils;
import com.welroren.util.util.HttpServletUtils;
import com.welroren.util.util.TimeUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import javax.mail.internet.MimeMessage;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * The com.welroren helpers through their real classes.
 */
public class HelpersTest {

	/** A request whose body is the given text and whose parameter "name" is name. */
	private static HttpServletRequest request(String body, String name) {
		// Only getReader and getParameter("name") answer. Any other call gets null, which makes
		// the proxy throw NullPointerException for a primitive return type, so the helpers must
		// use no such method.
		return (HttpServletRequest) Proxy.newProxyInstance(HelpersTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> method.getName().equals("getReader") ? new BufferedReader(new StringReader(body))
						: method.getName().equals("getParameter") && "name".equals(args[0]) ? name : null);
	}

	/** A response that writes into out. */
	private static HttpServletResponse response(ByteArrayOutputStream out) {
		// Each byte written goes straight into out; isReady is always true, and a write listener
		// is ignored.
		ServletOutputStream stream = new ServletOutputStream() {
			public void write(int b) {
				out.write(b);
			}

			public boolean isReady() {
				return true;
			}

			public void setWriteListener(WriteListener listener) {
			}
		};
		// Only getOutputStream answers. Void setters do nothing, and getWriter would give null.
		return (HttpServletResponse) Proxy.newProxyInstance(HelpersTest.class.getClassLoader(), new Class<?>[] { HttpServletResponse.class },
				(proxy, method, args) -> method.getName().equals("getOutputStream") ? stream : null);
	}

	@org.junit.Test
	public void servletJsonInAndOut() throws Exception {
		// receive must drop the body's trailing line end and give null for an empty body.
		assertEquals("{\"a\":1}", HttpServletUtils.receive(request("{\"a\":1}\n", null)));
		assertNull(HttpServletUtils.receive(request("", null)));
		assertEquals(1, HttpServletUtils.receiveJSONObject(request("{\"a\":1}", null)).getInt("a"));
		// The text encrypted with a null key must be what receiveJSONObjectAES turns back into the
		// JSON.
		String hidden = AESUtils.encrypt("{\"b\":\"\u6b65\"}", null);
		assertEquals("\u6b65", HttpServletUtils.receiveJSONObjectAES(request(hidden, null)).getString("b"));
		// latin is the UTF-8 bytes of the text read as ISO-8859-1, the garbling the helper must
		// undo.
		String latin = new String("\u6b65".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
		assertEquals("\u6b65", HttpServletUtils.getParamsIso8859ToUtf8(request("", latin), "name"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The error reply is JSON written to the output stream, with errcode -1 and the given
		// errmsg.
		HttpServletUtils.responseErrorMessage(response(out), "bad input");
		JSONObject error = new JSONObject(out.toString("UTF-8"));
		assertEquals(-1, error.getInt("errcode"));
		assertEquals("bad input", error.getString("errmsg"));
	}

	@org.junit.Test
	public void base64RoundTripAndPasswordDigest() throws Exception {
		assertEquals("aGVsbG8=", AESUtils.encrypt("hello", "key"));
		assertEquals("hello", AESUtils.decrypt("aGVsbG8=", "key"));
		// Test.main prints its result, so standard output is captured, and it is restored in
		// finally even if main throws.
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			Test.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		assertEquals("e10adc3949ba59abbe56e057f20f883e", printed.toString("UTF-8").trim());
	}

	@org.junit.Test
	public void timeFormatsAndDays() {
		int now = TimeUtil.GetCurrTime();
		assertTrue(TimeUtil.showDate(now).startsWith("\u4eca\u5929"));
		assertTrue(TimeUtil.showDate(now - 86400).startsWith("\u6628\u5929"));
		int old = TimeUtil.getTime("2020-02-03 04:05:06");
		assertEquals("2020-02-03 04:05:06", TimeUtil.showStrDate(old));
		assertEquals("2020-02-03", TimeUtil.showDate(old));
		assertEquals("04:05", TimeUtil.showTimeHistory(old));
		// old is 04:05:06. An hour later is still the same day, while five hours earlier is
		// 23:05:06 the day before.
		assertTrue(TimeUtil.isSameDay(old, old + 3600));
		assertFalse(TimeUtil.isSameDay(old, old - 5 * 3600));
		// Unparsable text gives -1 instead of an exception.
		assertEquals(-1, TimeUtil.getTime("not a time"));
		java.util.Calendar today = java.util.Calendar.getInstance();
		// GetCurrentTime must start with year/month/day/ and a space, without zero padding and
		// with months counted from 1.
		assertTrue(TimeUtil.GetCurrentTime().startsWith(today.get(java.util.Calendar.YEAR) + "/"
				+ (today.get(java.util.Calendar.MONTH) + 1) + "/" + today.get(java.util.Calendar.DAY_OF_MONTH) + "/ "));
	}

	@org.junit.Test
	public void emailGoesThroughTheSmtpServer() throws Exception {
		// GreenMail listens for SMTP on port 25 of the loopback address, the host given to
		// EmailUtils, with the account and password that EmailUtils is given.
		GreenMail smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.setUser("robot@bracelet.example", "robot@bracelet.example", "secret");
		smtp.start();
		try {
			EmailUtils mail = EmailUtils.getInstance("robot@bracelet.example", "secret", "127.0.0.1", "Bracelet");
			mail.sendEmail("\u624b\u73af", "walker@mail.example.cn", "Your code", "<b>123456</b>");
			// The message is checked right after sendEmail returns, so the send must be finished
			// by then.
			MimeMessage[] received = smtp.getReceivedMessages();
			assertEquals(1, received.length);
			assertEquals("Your code", received[0].getSubject());
			assertTrue(received[0].getFrom()[0].toString().contains("robot@bracelet.example"));
			assertTrue(received[0].getContent().toString().contains("123456"));
		} finally {
			// Stopped in finally, so the port is freed even when an assertion fails.
			smtp.stop();
		}
	}
}
