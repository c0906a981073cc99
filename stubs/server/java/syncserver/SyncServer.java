package syncserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's back-end sync server (the real one can't be had): a small working
 * replacement on loopback. It keeps its data in memory, seeded from seed.txt, answers every path
 * the app calls under /sync/ with a JSON object, keeps what the app sends, serves a solid-colour
 * PNG for every image address it hands out and a real QR code for each customer, and verifies an
 * account at /sync/verify?code=... (the link of the verification mail, which it prints).
 */
public class SyncServer {

	public static final int DEFAULT_PORT = 18080;

	private final HttpServer server;
	private final String base;
	private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
	private final String startTime = now();
	private int nextId = 1000;

	private SyncServer(int port) throws IOException {
		base = "http://127.0.0.1:" + port;
		load();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> handle(exchange));
		server.start();
	}

	/** Starts a server with fresh seed data. */
	public static SyncServer start(int port) throws IOException {
		return new SyncServer(port);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		start(port);
		System.out.println("Sync server listening on http://127.0.0.1:" + port + "/sync/");
	}

	// ---- data -------------------------------------------------------------------------------

	private void load() throws IOException {
		InputStream in = SyncServer.class.getResourceAsStream("/seed.txt");
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		List<Map<String, String>> table = null;
		String name = null;
		String[] columns = null;
		for (String line; (line = reader.readLine()) != null;) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[")) {
				name = line.substring(1, line.indexOf(']'));
				table = table(name);
				columns = null;
			} else if (columns == null) {
				columns = line.split("\\|");
			} else {
				String[] values = line.split("\\|", -1);
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 0; i < columns.length; i++) {
					row.put(columns[i], values[i]);
				}
				row.put("updated_on", startTime);
				if (row.containsKey("color")) {
					row.put("image_URL", base + "/image/" + name + "/" + row.get("color") + ".png");
				}
				table.add(row);
			}
		}
		reader.close();
	}

	private List<Map<String, String>> table(String name) {
		List<Map<String, String>> table = tables.get(name);
		if (table == null) {
			table = new ArrayList<Map<String, String>>();
			tables.put(name, table);
		}
		return table;
	}

	private Map<String, String> find(String table, String key, String value) {
		for (Map<String, String> row : table(table)) {
			if (row.get(key).equalsIgnoreCase(value)) {
				return row;
			}
		}
		return null;
	}

	private List<Map<String, String>> where(String table, String key, String value) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : table(table)) {
			if (row.get(key).equals(value)) {
				rows.add(row);
			}
		}
		return rows;
	}

	private Map<String, String> insert(String table, String idKey, String... pairs) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put(idKey, String.valueOf(nextId++));
		for (int i = 0; i < pairs.length; i += 2) {
			row.put(pairs[i], pairs[i + 1]);
		}
		table(table).add(row);
		return row;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	private static boolean isTrue(String value) {
		return "true".equalsIgnoreCase(value);
	}

	// ---- rules ------------------------------------------------------------------------------

	/** Approved points earned at the merchant, less the point count of every reward taken there. */
	private int balance(String customerID, String merchantID) {
		int balance = 0;
		for (Map<String, String> point : where("customer_point", "customer_ID", customerID)) {
			int value = Integer.parseInt(point.get("point"));
			if (point.get("merchant_ID").equals(merchantID) && point.get("status").equals("Approved") && value > 0) {
				balance += value;
			}
		}
		for (Map<String, String> reward : where("customer_reward", "customer_ID", customerID)) {
			Map<String, String> merchantReward = find("merchant_reward", "reward_ID", reward.get("reward_ID"));
			if (merchantReward.get("merchant_ID").equals(merchantID)) {
				balance -= Integer.parseInt(merchantReward.get("point_count"));
			}
		}
		return balance;
	}

	/** The customer's link to a merchant, made on first use. */
	private Map<String, String> customerMerchant(String customerID, String merchantID) {
		for (Map<String, String> row : where("customer_merchant", "customer_ID", customerID)) {
			if (row.get("merchant_ID").equals(merchantID)) {
				return row;
			}
		}
		return insert("customer_merchant", "id", "customer_ID", customerID, "merchant_ID", merchantID, "card_no", "", "current_point_float", "0");
	}

	/** A reward taken for points; it waits as Processing until activated. */
	private Map<String, String> takeReward(String customerID, String rewardID) {
		Map<String, String> row = insert("customer_reward", "customer_reward_ID", "customer_ID", customerID, "reward_ID", rewardID,
				"created_on", now(), "claimed_date", "", "expired_date", "", "voucher_no", "", "status", "Processing");
		row.put("voucher_no", String.format("V%08d", Integer.parseInt(row.get("customer_reward_ID"))));
		return row;
	}

	/** An active reward past its end date is Expired from then on. */
	private Map<String, String> current(Map<String, String> customerReward) {
		String endDate = find("merchant_reward", "reward_ID", customerReward.get("reward_ID")).get("end_date");
		if (customerReward.get("status").equals("Active") && endDate.compareTo(now()) < 0) {
			customerReward.put("status", "Expired");
			customerReward.put("expired_date", endDate);
		}
		return customerReward;
	}

	private List<Map<String, String>> changedSince(String table, String lastSyncDate) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : table(table)) {
			if (lastSyncDate == null || lastSyncDate.isEmpty() || row.get("updated_on").compareTo(lastSyncDate) > 0) {
				rows.add(row);
			}
		}
		return rows;
	}

	private static Set<String> idList(String ids) {
		return new LinkedHashSet<String>(Arrays.asList(ids.replaceAll("[()\\s]", "").split(",")));
	}

	// ---- HTTP -------------------------------------------------------------------------------

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/image/")) {
				reply(exchange, "image/png", image(path.substring("/image/".length())));
				return;
			}
			Map<String, String> p = params(exchange);
			Object answer;
			synchronized (this) {
				answer = answer(path.replaceFirst("^/sync/", ""), p);
			}
			if (answer instanceof String) {
				reply(exchange, "text/plain", ((String) answer).getBytes(StandardCharsets.UTF_8));
			} else {
				reply(exchange, "application/json", json(answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		}
	}

	private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static Map<String, Object> code(String code) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("code", code);
		return reply;
	}

	/** The rows under one key, each cut down to the given columns. */
	private static Map<String, Object> rows(String key, List<Map<String, String>> rows, String... columns) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows) {
			Map<String, String> out = new LinkedHashMap<String, String>();
			for (String column : columns) {
				String[] names = column.split("=");
				out.put(names[0], row.get(names[names.length - 1]));
			}
			list.add(out);
		}
		Map<String, Object> reply = code("200");
		reply.put(key, list);
		return reply;
	}

	private Object answer(String path, Map<String, String> p) {
		Map<String, String> customer = p.containsKey("code") ? find("customer", "code", p.get("code")) : null;
		String customerID = customer == null ? "" : customer.get("customer_ID");
		switch (path) {
		case "login": {
			Map<String, String> c = find("customer", "email_address", p.getOrDefault("email_address", ""));
			if (c == null || !c.get("password").equals(p.get("password"))) {
				return code("201");
			}
			if (!isTrue(c.get("verified"))) {
				return code("202");
			}
			Map<String, Object> reply = code("200");
			for (String key : new String[] { "customer_ID", "name", "birthday", "email_address", "mobile", "gender", "city_province_area_id", "address", "created_on" }) {
				reply.put(key, c.get(key));
			}
			reply.put("customer_code", c.get("code"));
			reply.put("qr_code_URL", base + "/image/qr/" + c.get("code") + ".png");
			return reply;
		}
		case "register": {
			for (String key : new String[] { "name", "email_address", "mobile", "password" }) {
				if (p.getOrDefault(key, "").isEmpty()) {
					return code("202");
				}
			}
			if (find("customer", "email_address", p.get("email_address")) != null) {
				return code("201");
			}
			Map<String, String> c = insert("customer", "customer_ID", "name", p.get("name"), "email_address", p.get("email_address"),
					"password", p.get("password"), "mobile", p.get("mobile"), "birthday", "", "gender", "", "city_province_area_id", "",
					"address", "", "code", "", "verified", "false", "created_on", now());
			c.put("code", String.format("RN%06d", Integer.parseInt(c.get("customer_ID"))));
			mail(c);
			return code("200");
		}
		case "resendverification": {
			String email = p.getOrDefault("email_address", "");
			Map<String, String> c = find("customer", "email_address", email);
			if (!email.matches("^[\\w.-]+@([\\w-]+\\.)+[A-Za-z]{2,4}$")) {
				return code("201");
			} else if (c == null) {
				return code("202");
			} else if (isTrue(c.get("verified"))) {
				return code("203");
			}
			mail(c);
			return code("200");
		}
		case "verify": {
			if (customer == null) {
				return "No such account.";
			}
			customer.put("verified", "true");
			return "Account verified. You can sign in now.";
		}
		case "merchantcategory":
			return rows("merchant_category", changedSince("merchant_category", p.get("last_sync_date")), "category_ID", "category_name", "type",
					"category_image_URL=image_URL");
		case "merchantcategory_all_id":
			return rows("Merchant_Category_ID", table("merchant_category"), "category_ID");
		case "merchant": {
			List<Map<String, String>> merchants = isTrue(p.get("is_card_no_required")) ? where("merchant", "is_card_no_required", "true")
					: changedSince("merchant", p.get("last_sync_date"));
			return rows("merchant", merchants, "merchant_id", "merchant_name", "short_desc", "mechanics", "point_method", "reward_method",
					"cost_per_point", "merchant_image_URL=image_URL", "category_id", "updated_on", "updated_image_on=updated_on", "is_OR_required",
					"is_serial_no_required", "point_factor", "is_point_float_available");
		}
		case "merchant_all_id":
			return rows("Merchant_ID", table("merchant"), "merchant_id");
		case "merchantbranch":
			return rows("merchant_branch", changedSince("merchant_branch", p.get("last_sync_date")), "branch_id", "branch_name", "merchant_id",
					"address", "description", "latitude", "longtitude", "code");
		case "merchantbranch_all_id":
			return rows("Merchant_Branch_ID", table("merchant_branch"), "branch_id");
		case "merchantperks":
			return rows("Merchant_Perks", changedSince("merchant_perks", p.get("last_sync_date")), "perks_ID", "perks_name", "description",
					"created_on", "start_date", "end_date", "merchant_ID", "perks_image_URL=image_URL");
		case "merchantperks_all_id":
			return rows("Merchant_Perks_ID", table("merchant_perks"), "perks_id=perks_ID");
		case "merchantrewards":
			return rows("Merchant_Reward", changedSince("merchant_reward", p.get("last_sync_date")), "reward_ID", "reward_name", "description",
					"status", "point_count", "created_on", "merchant_ID", "reward_image_URL=image_URL", "start_date", "end_date");
		case "merchantrewards_all_id":
			return rows("Merchant_Reward", table("merchant_reward"), "reward_ID");
		case "province": {
			Map<String, Map<String, String>> provinces = new LinkedHashMap<String, Map<String, String>>();
			for (Map<String, String> area : table("area")) {
				provinces.put(area.get("province"), area);
			}
			return rows("Province", new ArrayList<Map<String, String>>(provinces.values()), "province");
		}
		case "city":
			return rows("City", where("area", "province", p.getOrDefault("province", "")), "city");
		case "cityprovinceid": {
			List<Map<String, String>> areas = new ArrayList<Map<String, String>>();
			for (Map<String, String> area : where("area", "province", p.getOrDefault("province", ""))) {
				if (area.get("city").equals(p.get("city"))) {
					areas.add(area);
				}
			}
			return rows("Address_City", areas, "city_province_area_id");
		}
		case "provincecity":
			return rows("Address_City", where("area", "city_province_area_id", p.getOrDefault("city_province_area_id", "")), "province", "city");
		case "customerupdate": {
			for (String key : new String[] { "name", "birthday", "mobile", "code" }) {
				if (!p.containsKey(key)) {
					return code("201");
				}
			}
			if (customer == null) {
				return code("202");
			}
			for (String key : new String[] { "name", "birthday", "mobile", "gender", "city_province_area_id", "address" }) {
				if (p.containsKey(key)) {
					customer.put(key, p.get(key));
				}
			}
			return code("200");
		}
		case "customerupdatepassword":
			if (customer == null || p.getOrDefault("password", "").isEmpty()) {
				return code("201");
			}
			customer.put("password", p.get("password"));
			return code("200");
		case "customerrewardconfirm": {
			Map<String, String> reward = find("customer_reward", "customer_reward_ID", p.getOrDefault("customer_reward_id", ""));
			if (reward == null) {
				return code("201");
			}
			Map<String, Object> reply = code("200");
			reply.put("status", current(reward).get("status"));
			reply.put("date", reward.get("status").equals("Claimed") ? reward.get("claimed_date") : reward.get("expired_date"));
			return reply;
		}
		case "customerrewardupdate": {
			// Without claimed_date it activates a processing reward; with it, the reward is claimed.
			Map<String, String> reward = find("customer_reward", "customer_reward_ID", p.getOrDefault("customer_reward_ID", ""));
			if (reward == null) {
				return code("201");
			}
			if (!p.getOrDefault("claimed_date", "").isEmpty()) {
				reward.put("status", "Claimed");
				reward.put("claimed_date", p.get("claimed_date"));
			} else if (reward.get("status").equals("Processing")) {
				reward.put("status", "Active");
			}
			return code("200");
		}
		default:
			return customer == null ? code("201") : customerAnswer(path, p, customerID);
		}
	}

	/** The paths that need the customer given by "code". */
	private Object customerAnswer(String path, Map<String, String> p, String customerID) {
		switch (path) {
		case "customermerchantnew":
			customerMerchant(customerID, p.get("merchant_ID")).put("card_no", p.getOrDefault("card_no", ""));
			return code("200");
		case "customermerchant": {
			List<Map<String, String>> rows = where("customer_merchant", "customer_ID", customerID);
			for (Map<String, String> row : rows) {
				row.put("current_point_count", String.valueOf(balance(customerID, row.get("merchant_ID"))));
			}
			return rows("Customer_Merchant", rows, "customer_ID", "merchant_ID", "current_point_count", "card_no", "current_point_float");
		}
		case "customerrewardmerchant": {
			// A "by merchant" merchant grants its dearest reward that the balance reaches.
			String merchantID = p.get("merchant_ID");
			Map<String, String> merchant = find("merchant", "merchant_id", merchantID);
			Map<String, String> best = null;
			int balance = balance(customerID, merchantID);
			for (Map<String, String> reward : where("merchant_reward", "merchant_ID", merchantID)) {
				int pointCount = Integer.parseInt(reward.get("point_count"));
				if (pointCount <= balance && reward.get("end_date").compareTo(now()) > 0
						&& (best == null || pointCount > Integer.parseInt(best.get("point_count")))) {
					best = reward;
				}
			}
			if (merchant == null || !merchant.get("reward_method").equalsIgnoreCase("by merchant") || best == null) {
				return code("201");
			}
			takeReward(customerID, best.get("reward_ID"));
			return code("200");
		}
		case "customerfavorite":
			return rows("Customer_Favorite", where("customer_favorite", "customer_ID", customerID), "customer_favorite_ID", "customer_ID", "merchant_ID");
		case "customernewfavorite": {
			Map<String, String> favorite = null;
			for (Map<String, String> row : where("customer_favorite", "customer_ID", customerID)) {
				if (row.get("merchant_ID").equals(p.get("merchant_ID"))) {
					favorite = row;
				}
			}
			if (favorite == null) {
				favorite = insert("customer_favorite", "customer_favorite_ID", "customer_ID", customerID, "merchant_ID", p.get("merchant_ID"));
			}
			Map<String, Object> reply = code("200");
			reply.put("customer_favorite_id", favorite.get("customer_favorite_ID"));
			return reply;
		}
		case "customerfavoriteidnotexist":
			// The delete sync: the favourites that the device no longer holds are removed, so none are
			// left outside its list to send back.
			table("customer_favorite").removeAll(notIn(where("customer_favorite", "customer_ID", customerID), "customer_favorite_ID",
					p.getOrDefault("customer_favorite_ids", "")));
			return rows("Customer_Favorite_New", new ArrayList<Map<String, String>>());
		case "customerperks":
			insert("customer_perks", "customer_perks_ID", "customer_ID", customerID, "perks_ID", p.get("perks_id"), "branch_ID", p.get("branch_id"),
					"created_on", p.get("created_on"));
			return code("200");
		case "customerpoint":
			return rows("Customer_Point", where("customer_point", "customer_ID", customerID), "Customer_Point_ID=customer_point_ID", "customer_ID",
					"branch_ID", "price", "point", "date_acquired", "date_sync", "OR_number", "status");
		case "customerpointsync":
			return pointSync(p, customerID);
		case "customerpointidnotexist":
			return rows("Customer_Point_New", notIn(where("customer_point", "customer_ID", customerID), "customer_point_ID",
					p.getOrDefault("customer_point_ids", "")), "customer_point_ID", "customer_ID", "branch_ID", "merchant_ID", "price", "point",
					"date_acquired", "date_sync", "status", "ORNumber=OR_number", "serial_number");
		case "customerreward":
			return rows("Customer_Reward", rewards(customerID, ""), REWARD_COLUMNS);
		case "customerrewardprocessing": {
			List<Map<String, String>> processing = new ArrayList<Map<String, String>>();
			for (Map<String, String> row : where("customer_reward", "customer_ID", customerID)) {
				if (row.get("status").equals("Processing")) {
					processing.add(row);
				}
			}
			return rows("Customer_Reward", processing, REWARD_COLUMNS);
		}
		case "customerrewardidnotexist":
			return rows("Customer_Reward_New", rewards(customerID, p.getOrDefault("customer_reward_ids", "")), REWARD_COLUMNS);
		case "customerrewardbycustomer": {
			Map<String, String> reward = find("merchant_reward", "reward_ID", p.getOrDefault("reward_ID", ""));
			if (reward == null || balance(customerID, reward.get("merchant_ID")) < Integer.parseInt(reward.get("point_count"))) {
				return code("201");
			}
			takeReward(customerID, reward.get("reward_ID"));
			return code("200");
		}
		default:
			return code("404");
		}
	}

	private static final String[] REWARD_COLUMNS = { "customer_reward_ID", "customer_ID", "reward_ID", "created_on", "claimed_date",
			"expired_date", "voucher_no", "status" };

	/** The customer's rewards that are no longer processing, less those whose ids are listed. */
	private List<Map<String, String>> rewards(String customerID, String ids) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : notIn(where("customer_reward", "customer_ID", customerID), "customer_reward_ID", ids)) {
			if (!current(row).get("status").equals("Processing")) {
				rows.add(row);
			}
		}
		return rows;
	}

	private static List<Map<String, String>> notIn(List<Map<String, String>> rows, String key, String ids) {
		Set<String> known = idList(ids);
		List<Map<String, String>> missing = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows) {
			if (!known.contains(row.get(key))) {
				missing.add(row);
			}
		}
		return missing;
	}

	/**
	 * A point row without an OR number is approved. With one it is Rejected when that OR number was
	 * used at the merchant before; at a merchant that needs a serial number it waits For Approval
	 * until the app asks again with validate=1, when it is approved on the merchant's behalf. A
	 * negative row records a redemption.
	 */
	private Object pointSync(Map<String, String> p, String customerID) {
		String merchantID = p.getOrDefault("merchant_id", "");
		String orNumber = p.getOrDefault("OR_number", "");
		Map<String, String> row = null;
		if ("1".equals(p.get("validate"))) {
			for (Map<String, String> point : where("customer_point", "customer_ID", customerID)) {
				if (point.get("merchant_ID").equals(merchantID) && point.get("OR_number").equals(orNumber) && point.get("status").equals("For Approval")) {
					row = point;
				}
			}
			if (row == null) {
				return code("201");
			}
			row.put("status", "Approved");
		} else {
			Map<String, String> merchant = find("merchant", "merchant_id", merchantID);
			String status = p.getOrDefault("point", "0").startsWith("-") ? "Redemption" : "Approved";
			if (!orNumber.isEmpty()) {
				for (Map<String, String> point : where("customer_point", "merchant_ID", merchantID)) {
					if (point.get("OR_number").equalsIgnoreCase(orNumber)) {
						status = "Rejected";
					}
				}
				if (status.equals("Approved") && merchant != null && isTrue(merchant.get("is_serial_no_required"))) {
					status = "For Approval";
				}
			}
			row = insert("customer_point", "customer_point_ID", "customer_ID", customerID, "branch_ID", p.getOrDefault("branch_id", "0"),
					"merchant_ID", merchantID, "price", p.getOrDefault("price", "0"), "point", p.getOrDefault("point", "0"), "date_acquired",
					p.getOrDefault("date_acquired", now()), "date_sync", now(), "OR_number", orNumber, "serial_number",
					p.getOrDefault("serial_number", ""), "status", status);
			customerMerchant(customerID, merchantID);
		}
		Map<String, Object> reply = code("200");
		reply.put("customer_point_id", row.get("customer_point_ID"));
		reply.put("status", row.get("status"));
		return reply;
	}

	private void mail(Map<String, String> customer) {
		System.out.println("Verification mail to " + customer.get("email_address") + ": " + base + "/sync/verify?code=" + customer.get("code"));
	}

	// ---- images and JSON ----------------------------------------------------------------------

	/** "qr/CODE.png" is the QR code of that text; any other "kind/RRGGBB.png" a square of that colour. */
	private static byte[] image(String name) throws IOException {
		String key = name.substring(name.indexOf('/') + 1).replace(".png", "");
		BufferedImage image;
		if (name.startsWith("qr/")) {
			try {
				image = MatrixToImageWriter.toBufferedImage(new QRCodeWriter().encode(key, BarcodeFormat.QR_CODE, 200, 200));
			} catch (WriterException e) {
				return null;
			}
		} else {
			image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			int rgb = key.matches("[0-9A-Fa-f]{6}") ? Integer.parseInt(key, 16) : Color.GRAY.getRGB();
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					image.setRGB(x, y, rgb);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static String json(Object value) {
		StringBuilder out = new StringBuilder();
		if (value instanceof Map) {
			out.append('{');
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				out.append(out.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
			}
			out.append('}');
		} else if (value instanceof List) {
			out.append('[');
			for (Object item : (List<?>) value) {
				out.append(out.length() > 1 ? "," : "").append(json(item));
			}
			out.append(']');
		} else {
			out.append('"');
			for (char c : String.valueOf(value).toCharArray()) {
				out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
			out.append('"');
		}
		return out.toString();
	}
}
