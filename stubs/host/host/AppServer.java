/*
 * Stand-in for the app's servers (spk-server, app-server, the firmware download and the health
 * records host), which can't be had here: one small HTTP server on 127.0.0.1 that keeps users,
 * verification codes, profiles, files, comments, sessions and records in memory, and serves a
 * firmware file made from the code asked for. It prints each code it issues, as
 * the real server would send it by SMS or e-mail. Health records are kept for a known mobile
 * account (code 0) and refused for others (code -2), as the records host answers. start() points the app at it through the
 * system property bracelet.server.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppServer {
	public static final int OK = 0;
	public static final int NOT_ACTIVATED = 2007;
	public static final int ACCOUNT_EXIST = 3001;
	public static final int INVALID_VERIFY_CODE = 3002;
	public static final int FILE_NOT_EXIST = 3004;
	public static final int ACCOUNT_NOT_REG = 100006;
	public static final int INVALID_JSON = 100008;
	public static final int PASSWORD_ERROR = 100012;

	private static HttpServer server;
	/** Users by account (e-mail or mobile): their userinfo and an "active" flag. */
	static final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	/** The last code issued for each account and purpose ("activate" or "editPwd"). */
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Random random = new Random();
	/** The health records received, newest last. */
	public static final List<JSONObject> records = new ArrayList<JSONObject>();
	/** The feedback received, newest last. */
	public static final List<JSONObject> comments = new ArrayList<JSONObject>();
	/** The accounts logged in to app-server, newest last. */
	public static final List<String> sessions = new ArrayList<String>();
	/** Uploaded files by the MD5 of their bytes. */
	public static final Map<String, byte[]> files = new HashMap<String, byte[]>();

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", AppServer::handle);
		server.start();
		System.setProperty("bracelet.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	public static synchronized String codeFor(String account, String opt) {
		return codes.get(account + "/" + opt);
	}

	public static synchronized JSONObject user(String account) {
		return users.get(account);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		byte[] body = read(exchange.getRequestBody());
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/cn/download/app/")) {
			send(exchange, "application/octet-stream", firmware(path));
			return;
		}
		JSONObject answer;
		try {
			if (path.equals("/spk-server/file/upload")) {
				synchronized (AppServer.class) {
					answer = upload(body);
				}
			} else if (path.equals("/spk-server/file/get")) {
				byte[] file;
				synchronized (AppServer.class) {
					file = files.get(new JSONObject(new String(body, "UTF-8")).optString("md5"));
				}
				if (file != null) {
					send(exchange, "application/octet-stream", file);
					return;
				}
				answer = result(FILE_NOT_EXIST);
			} else {
				String text = new String(body, "UTF-8").trim();
				JSONObject request = text.isEmpty() ? new JSONObject() : new JSONObject(text);
				synchronized (AppServer.class) {
					answer = answer(path, request);
				}
			}
		} catch (Exception e) {
			answer = result(INVALID_JSON);
		}
		send(exchange, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
	}

	private static void send(HttpExchange exchange, String type, byte[] out) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, out.length);
		OutputStream stream = exchange.getResponseBody();
		stream.write(out);
		stream.close();
	}

	private static JSONObject answer(String path, JSONObject request) throws Exception {
		switch (path) {
		case "/spk-server/user/reg":
			return register(request.getJSONObject("userinfo"), request.optString("keyType"));
		case "/spk-server/auth/getVerifyNum":
			return users.containsKey(request.optString("userKey")) ? issueCode(request.optString("userKey"), request.optString("opt"))
					: result(ACCOUNT_NOT_REG);
		case "/spk-server/auth/verify":
			return verify(request);
		case "/spk-server/auth/login":
			return login(request.optString("userKey"), request.optString("password"));
		case "/app-server/auth/login":
			JSONObject session = login(request.optString("userKey"), request.optString("password"));
			if (session.getInt("errcode") == OK) {
				sessions.add(request.optString("userKey"));
			}
			return session;
		case "/spk-server/user/detailInfo":
			JSONObject user = users.get(request.optString("userKey"));
			if (user == null) {
				return result(ACCOUNT_NOT_REG);
			}
			JSONObject info = new JSONObject(user.toString()).put("subscribe", user.optBoolean("active") ? 1 : 0);
			info.remove("active");
			return result(OK).put("userinfo", info);
		case "/spk-server/user/update":
			JSONObject known = users.get(request.optString("userKey"));
			if (known == null) {
				return result(ACCOUNT_NOT_REG);
			}
			JSONObject changes = request.getJSONObject("userinfo");
			for (String key : changes.keySet()) {
				known.put(key, changes.get(key));
			}
			return result(OK);
		case "/spk-server/file/checkExist":
			return result(files.containsKey(request.optString("md5")) ? OK : FILE_NOT_EXIST);
		case "/spk-server/comment/commitComment":
			comments.add(new JSONObject(request.getString("commentInfo")));
			return result(OK);
		case "/app-server/auth/getSessionStatus":
			return result(OK).put("status", "0");
		case "/action/client/addBraceletRecord":
			if (!users.containsKey(request.optString("mPhone"))) {
				return new JSONObject().put("code", -2);
			}
			records.add(request);
			return new JSONObject().put("code", 0);
		default:
			return result(INVALID_JSON);
		}
	}

	/** Keeps an uploaded file; errmsg carries its MD5, the file's id from then on. */
	private static JSONObject upload(byte[] file) throws Exception {
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(file)) {
			md5.append(String.format("%02x", b & 0xff));
		}
		files.put(md5.toString(), file);
		return result(OK).put("errmsg", md5.toString());
	}

	/** A firmware file for the code in the path: its size and bytes follow from the code. */
	private static byte[] firmware(String path) {
		String code = path.substring(path.lastIndexOf('/') + 1);
		Random bytes = new Random(code.hashCode());
		byte[] file = new byte[1000 + Math.abs(code.hashCode() % 1000)];
		bytes.nextBytes(file);
		return file;
	}

	private static JSONObject register(JSONObject userinfo, String keyType) throws Exception {
		String account = userinfo.optString(keyType);
		JSONObject user = users.get(account);
		if (user != null) {
			return user.optBoolean("active") ? result(ACCOUNT_EXIST) : issueCode(account, "activate").put("errcode", NOT_ACTIVATED);
		}
		users.put(account, userinfo.put("active", false));
		return issueCode(account, "activate");
	}

	private static JSONObject issueCode(String account, String opt) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(account + "/" + opt, code);
		System.out.println("[server] " + opt + " code for " + account + ": " + code);
		return result(OK);
	}

	private static JSONObject verify(JSONObject request) throws Exception {
		String account = request.optString("userKey");
		String opt = request.optString("opt");
		JSONObject user = users.get(account);
		if (user == null) {
			return result(ACCOUNT_NOT_REG);
		}
		if (!request.optString("code").equals(codes.get(account + "/" + opt))) {
			return result(INVALID_VERIFY_CODE);
		}
		codes.remove(account + "/" + opt);
		if ("editPwd".equals(opt)) {
			user.put("password", request.getString("newPwd"));
		} else {
			user.put("active", true);
		}
		return result(OK);
	}

	private static JSONObject login(String account, String password) throws Exception {
		JSONObject user = users.get(account);
		if (user == null) {
			return result(ACCOUNT_NOT_REG);
		}
		if (!password.equals(user.optString("password"))) {
			return result(PASSWORD_ERROR);
		}
		return result(user.optBoolean("active") ? OK : NOT_ACTIVATED);
	}

	static JSONObject result(int code) {
		try {
			return new JSONObject().put("errcode", code);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
