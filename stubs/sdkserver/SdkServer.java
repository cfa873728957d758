package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's server (sign-in, accounts, billing and the event log), which can't be had
 * here. It keeps everything in memory and listens on localhost. Each request must carry the sign
 * the SDK makes: MD5 of the values in key order, then the app key. Each path answers in the shape
 * its httpcallback reads; an error answers status 0 with a msg. Codes are "sent" by keeping them
 * for sentCode; bills stay unpaid until markPaid.
 */
public class SdkServer {

	public static class Account {
		public final int id;
		public String uname;
		public String upwd;
		public boolean guest;
		public String phonemail = "";
		public String third = "";

		Account(int id, String uname, String upwd, boolean guest) {
			this.id = id;
			this.uname = uname;
			this.upwd = upwd;
			this.guest = guest;
		}

		int bindStatus() {
			return phonemail.isEmpty() && third.isEmpty() ? -1 : 1;
		}
	}

	public static class Bill {
		public final String billno;
		public final Map<String, String> order;
		public boolean paid = false;

		Bill(String billno, Map<String, String> order) {
			this.billno = billno;
			this.order = order;
		}
	}

	/** Thrown by a path to answer status 0 with this message. */
	private static class Refused extends Exception {
		Refused(String msg) {
			super(msg);
		}
	}

	private final String appKey;
	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final List<Account> accounts = new ArrayList<Account>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Bill> bills = new HashMap<String, Bill>();
	private final List<Map<String, String>> events = new ArrayList<Map<String, String>>();
	private final Map<String, String> contacts = new TreeMap<String, String>();
	private final List<String> loginTypes = new ArrayList<String>();
	private final List<String> payTypes = new ArrayList<String>(Arrays.asList("alipay", "weipay"));

	public SdkServer(int port, String appKey) throws IOException {
		this.appKey = appKey;
		contacts.put("QQ", "800800800");
		contacts.put("Phone", "400-800-8000");
		loginTypes.add("wechat");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public SdkServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized Account findAccount(String uname) {
		for (Account a : accounts) {
			if (a.uname.equals(uname) || a.phonemail.equals(uname)) {
				return a;
			}
		}
		return null;
	}

	public synchronized Account accountById(String id) {
		for (Account a : accounts) {
			if (("" + a.id).equals(id)) {
				return a;
			}
		}
		return null;
	}

	/** The code last "sent" to this phone or mail, as its owner would read it; null if none. */
	public synchronized String sentCode(String phonemail) {
		return codes.get(phonemail);
	}

	public synchronized Bill bill(String billno) {
		return bills.get(billno);
	}

	public synchronized void markPaid(String billno) {
		bills.get(billno).paid = true;
	}

	public synchronized List<Map<String, String>> events() {
		return new ArrayList<Map<String, String>>(events);
	}

	public synchronized void setPayTypes(String... types) {
		payTypes.clear();
		payTypes.addAll(Arrays.asList(types));
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
		Map<String, String> args = parseQuery(exchange.getRequestURI().getRawQuery());
		JSONObject answer = new JSONObject();
		int httpStatus = 200;
		try {
			try {
				if (!sign(args).equals(args.get("sign"))) {
					throw new Refused("sign error");
				}
				Object data;
				synchronized (this) {
					data = answer(path, args);
				}
				answer.put("status", 1);
				answer.put("msg", "ok");
				answer.put("data", data);
			} catch (Refused e) {
				answer.put("status", 0);
				answer.put("msg", e.getMessage());
			}
		} catch (JSONException e) {
			httpStatus = 500;
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(httpStatus, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The data of a successful answer. */
	private Object answer(String path, Map<String, String> a) throws Refused, JSONException {
		switch (path) {
		case "commoninfo/initconfig": {
			JSONObject data = new JSONObject();
			data.put("feedback", new JSONObject(contacts));
			data.put("logintype", new JSONArray(loginTypes));
			return data;
		}
		case "user/guest": {
			Account account = newAccount("guest" + (100000 + random.nextInt(900000)), randomText(8), true);
			return user(account);
		}
		case "user/register": {
			if (findAccount(a.get("uname")) != null) {
				throw new Refused("user name already taken");
			}
			return user(newAccount(a.get("uname"), require(a, "upwd"), false));
		}
		case "user/login": {
			Account account = findAccount(a.get("uname"));
			if (account == null || !account.upwd.equals(a.get("upwd"))) {
				throw new Refused("wrong user name or password");
			}
			return user(account);
		}
		case "user/bind": {
			Account account = guestAccount(a);
			if (findAccount(a.get("username")) != null) {
				throw new Refused("user name already taken");
			}
			account.uname = a.get("username");
			account.upwd = require(a, "upwd");
			account.guest = false;
			return user(account);
		}
		case "user/getcode": {
			String phonemail = require(a, "phonemail");
			String op = a.get("opname");
			Account owner = findAccount(phonemail);
			if (("reg".equals(op) || "bind".equals(op)) && owner != null) {
				throw new Refused("phone or mail already in use");
			}
			if ("fpwd".equals(op) && owner == null) {
				throw new Refused("phone or mail not bound");
			}
			codes.put(phonemail, String.format("%06d", random.nextInt(1000000)));
			return "";
		}
		case "user/regbycode": {
			String phonemail = checkCode(a);
			Account account = newAccount(phonemail, require(a, "upwd"), false);
			account.phonemail = phonemail;
			return user(account);
		}
		case "user/gbindtpe": {
			Account account = guestAccount(a);
			String phonemail = checkCode(a);
			account.uname = phonemail;
			account.upwd = require(a, "upwd");
			account.phonemail = phonemail;
			account.guest = false;
			return user(account);
		}
		case "user/bindphonemail": {
			Account account = findAccount(a.get("uname"));
			if (account == null || !account.upwd.equals(a.get("upwd"))) {
				throw new Refused("wrong user name or password");
			}
			account.phonemail = checkCode(a);
			return user(account);
		}
		case "user/quickin": {
			String phonemail = checkCode(a);
			Account account = findAccount(phonemail);
			if (account == null) {
				account = newAccount(phonemail, randomText(8), false);
				account.phonemail = phonemail;
			}
			return user(account);
		}
		case "user/getphonemail": {
			Account account = boundAccount(a);
			return new JSONObject().put("phonemail", account.phonemail);
		}
		case "user/forgetpwd": {
			Account account = findAccount(checkCode(a));
			account.upwd = require(a, "upwd");
			return user(account);
		}
		case "user/getuname": {
			Account account = boundAccount(a);
			return new JSONObject().put("uname", account.uname).toString();
		}
		case "user/third": {
			String third = require(a, "type") + ":" + require(a, "token");
			for (Account account : accounts) {
				if (account.third.equals(third)) {
					return user(account);
				}
			}
			Account account = newAccount(a.get("type") + "_" + (accounts.size() + 1), randomText(8), false);
			account.third = third;
			return user(account);
		}
		case "user/gbindtothird": {
			Account account = accountById(a.get("account"));
			if (account == null || !account.guest) {
				throw new Refused("not a guest account");
			}
			account.third = require(a, "type") + ":" + require(a, "token");
			account.guest = false;
			return user(account);
		}
		case "taccount/getuniqid/wei":
			return "wx" + md5(require(a, "code")).substring(0, 16);
		case "pay/paytype": {
			JSONObject data = new JSONObject();
			data.put("singlepay", false);
			data.put("types", new JSONArray(payTypes));
			return data;
		}
		case "pay/getbillno": {
			require(a, "trade_no");
			try {
				if (Double.parseDouble(a.get("total_fee")) <= 0) {
					throw new NumberFormatException();
				}
			} catch (NumberFormatException | NullPointerException e) {
				throw new Refused("invalid total_fee");
			}
			String billno = "MG" + (10000000 + bills.size() + 1);
			bills.put(billno, new Bill(billno, a));
			return new JSONObject().put("billno", billno);
		}
		case "order/getorder/weipay": {
			Bill bill = requireBill(a.get("out_trade_no"));
			JSONObject data = new JSONObject();
			data.put("appid", "wxPLACEHOLDER_WX_APP_ID");
			data.put("partnerid", "1900000000");
			data.put("prepayid", "wx" + bill.billno + randomText(6));
			data.put("noncestr", randomText(16));
			data.put("timestamp", "" + System.currentTimeMillis() / 1000);
			data.put("package", a.get("package"));
			data.put("billno", bill.billno);
			data.put("sign", md5(data.getString("prepayid") + data.getString("noncestr") + appKey));
			return data;
		}
		case "Third/Clientzfb/getstr": {
			Bill bill = requireBill(a.get("trade_no"));
			String order = "out_trade_no=" + bill.billno + "&total_amount=" + a.get("total_fee")
					+ "&subject=" + a.get("subject") + "&body=" + a.get("body");
			return order + "&sign=" + md5(order + appKey);
		}
		case "API/Bill/status":
			if (!requireBill(a.get("billno")).paid) {
				throw new Refused("unpaid");
			}
			return "";
		case "API/Point/slog":
			events.add(a);
			return "";
		default:
			throw new Refused("unknown path " + path);
		}
	}

	private Account newAccount(String uname, String upwd, boolean guest) {
		Account account = new Account(100001 + accounts.size(), uname, upwd, guest);
		accounts.add(account);
		return account;
	}

	private JSONObject user(Account account) throws JSONException {
		JSONObject data = new JSONObject();
		data.put("uname", account.uname);
		data.put("upwd", account.upwd);
		data.put("account", account.id);
		data.put("bindstatus", account.bindStatus());
		data.put("status", account.guest ? 2 : 1);
		return data;
	}

	/** The guest account the request names by its id and user name. */
	private Account guestAccount(Map<String, String> a) throws Refused {
		Account account = accountById(a.get("account"));
		if (account == null || !account.guest || !account.uname.equals(a.get("uname"))) {
			throw new Refused("not a guest account");
		}
		return account;
	}

	/** The account whose bound phone or mail, or user name, the request names; it must have one bound. */
	private Account boundAccount(Map<String, String> a) throws Refused {
		Account account = findAccount(a.get("phonemail"));
		if (account == null || account.phonemail.isEmpty()) {
			throw new Refused("phone or mail not bound");
		}
		return account;
	}

	/** Checks the code sent to the request's phonemail, uses it up, and returns the phonemail. */
	private String checkCode(Map<String, String> a) throws Refused {
		String phonemail = require(a, "phonemail");
		String code = codes.get(phonemail);
		if (code == null || !code.equals(a.get("code"))) {
			throw new Refused("wrong verification code");
		}
		codes.remove(phonemail);
		return phonemail;
	}

	private Bill requireBill(String billno) throws Refused {
		Bill bill = bills.get(billno);
		if (bill == null) {
			throw new Refused("no such bill");
		}
		return bill;
	}

	private static String require(Map<String, String> a, String key) throws Refused {
		String value = a.get(key);
		if (value == null || value.isEmpty()) {
			throw new Refused(key + " is empty");
		}
		return value;
	}

	private String randomText(int length) {
		String chars = "abcdefghijkmnpqrstuvwxyz23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/** The SDK form-encodes its values. */
	private static Map<String, String> parseQuery(String query) {
		Map<String, String> args = new TreeMap<String, String>();
		if (query == null) {
			return args;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				value = URLDecoder.decode(value, "UTF-8");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				// kept as sent
			}
			args.put(key, value);
		}
		return args;
	}

	private String sign(Map<String, String> args) {
		StringBuilder token = new StringBuilder();
		for (Map.Entry<String, String> entry : args.entrySet()) {
			if (!entry.getKey().equals("sign")) {
				token.append(entry.getValue());
			}
		}
		return md5(token + appKey);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
