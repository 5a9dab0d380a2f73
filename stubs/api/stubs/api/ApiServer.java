// Stands in for the app's API server, which cannot be reached here: JDK HttpServer + Jackson on 127.0.0.1, state in memory, seed in seed.json beside it.
package stubs.api;

/*
 * Start: ApiServer.start() (free port; sets System property api.base, read by UrlUtils.init(), so call it before the
 * app is created), stop(); alone: java stubs.api.ApiServer [port] prints the base URL. ApiServer.lastSmsCode(phone)
 * reads the last code sent by passport/sendCode, which is also printed on the console as the SMS.
 * Every answer is {"errorCode","errorMessage","data"}, passed through the app's own model class: the JSON sent is the
 * model's.
 * passport/* calls need a sign (UrlUtils.getSignParams); the others need a live access_token, except
 * const/getKeeperConsts and commons/versions/check, which work without login. POST form text is URL-decoded, as a form
 * server does; uploadPhoto takes multipart/form-data: the report_id field and the first file part.
 *
 * Error codes and the input that gives each:
 *   1     no app_id, or a parameter the call needs is missing; a logged-in call with no or an unknown access_token
 *   2000  a logged-in call with a token issued before the account's latest passport/fGetAccessToken
 *         (myself/fRefreshToken adds a token and leaves the older ones working)
 *   -3    passport/* with a missing or wrong sign
 *   -10   passport/* for a phone that is no seed account
 *   2     the 6th passport/sendCode to one phone in a run; 4: the 21st from one IP address (every client here is 127.0.0.1)
 *   6     fLogin with a code that already logged in once (-2 and 7, the real server's own failures, have no input here)
 *   -1    fLogin with a code other than the last one sent; fGetAccessToken with ppinf/pprdig not
 *         from the account's last fLogin; an action the order's state refuses: updateOrderCost unless status 4,
 *         modifyOfferPrice unless 5 or with an unknown type_id, addProcessReport unless 6 or with an unknown step_id,
 *         applyCompletion unless status 6, sub_status 1 or 3 and at least one report
 *   -100  order_no / notice_id / report_id unknown or not the account's (getProcessReport: no report for that step)
 *   -101  receiveOrder of an order another account holds (e.g. 200001 for 13800138000)
 *   -102  receiveOrder of an order the account holds already (e.g. 100001)
 *   -1002 filterOrder with nothing matching (e.g. status=8 for 13900139000)
 *   500   a number parameter that is no number (e.g. filterOrder page=x)
 *   -1003 addProcessReport whose content holds one of the seed's sensitiveWords (e.g. "回扣")
 */

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.BeanPropertyDefinition;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sohu.focus.home.biz.model.BaseResponse;
import com.sohu.focus.home.biz.model.CheckVersionUtil;
import com.sohu.focus.home.biz.model.ConstantsBean;
import com.sohu.focus.home.biz.model.FeedbackUtil;
import com.sohu.focus.home.biz.model.FocusPriceUnit;
import com.sohu.focus.home.biz.model.ForemanDetailUnit;
import com.sohu.focus.home.biz.model.ForemanInfoUnit;
import com.sohu.focus.home.biz.model.GetTokenBean;
import com.sohu.focus.home.biz.model.HomeDataUtil;
import com.sohu.focus.home.biz.model.LoginCookie;
import com.sohu.focus.home.biz.model.NoticeBean;
import com.sohu.focus.home.biz.model.NoticeDetailUnit;
import com.sohu.focus.home.biz.model.NoticeListUnit;
import com.sohu.focus.home.biz.model.OrderDetail;
import com.sohu.focus.home.biz.model.OrderInfoBean;
import com.sohu.focus.home.biz.model.OrderItemListUnit;
import com.sohu.focus.home.biz.model.ProcessReportAdd;
import com.sohu.focus.home.biz.model.ProcessReportDetail;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import javax.imageio.ImageIO;

public class ApiServer implements HttpHandler {

	private static final ObjectMapper JSON = new ObjectMapper();
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final Set<String> LOGGED_IN = new HashSet<String>(Arrays.asList("houseKeeper", "myself/fRefreshToken",
			"houseKeeper/filterOrder", "houseKeeper/receiveOrder", "houseKeeper/updateOrderCost", "houseKeeper/getFocusCost",
			"houseKeeper/modifyOfferPrice", "houseKeeper/addProcessReport", "houseKeeper/getProcessReport",
			"houseKeeper/uploadPhoto", "houseKeeper/applyCompletion", "v2/houseKeeper/applyCompletion",
			"houseKeeper/getOrderDetail", "v2/houseKeeper/getOrderDetail", "houseKeeper/getMessageList",
			"houseKeeper/getMessageDetail", "houseKeeper/getForemanInfo", "houseKeeper/getForemanDetail",
			"houseKeeper/fAddSuggest"));

	private static volatile ApiServer current;

	private final HttpServer http;
	private final String base;
	private final ObjectNode seed;
	private final List<ObjectNode> reports = new ArrayList<ObjectNode>();
	private final Map<String, String> codes = new HashMap<String, String>();     // phone -> last SMS code
	private final Set<String> usedCodes = new HashSet<String>();                 // phones whose last code logged in
	private final Map<String, Integer> sends = new HashMap<String, Integer>();   // phone or IP -> codes sent to / from it
	private final Map<String, String> cookies = new HashMap<String, String>();   // phone -> "ppinf;pprdig" of the last fLogin
	private final Map<String, String> tokens = new HashMap<String, String>();    // token -> phone
	private final Set<String> replaced = new HashSet<String>();                  // tokens a newer login replaced
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();     // path -> bytes: uploads, the apk, images
	private final SecureRandom random = new SecureRandom();

	/** Starts a server on a free port of 127.0.0.1 and points the app at it (System property api.base). */
	public static ApiServer start() throws IOException {
		ApiServer server = new ApiServer(0);
		System.setProperty("api.base", server.base);
		return server;
	}

	/** The code the last passport/sendCode to this phone "sent by SMS", or null. */
	public static String lastSmsCode(String phone) {
		ApiServer server = current;
		if (server == null) {
			return null;
		}
		synchronized (server) {
			return server.codes.get(phone);
		}
	}

	public static void main(String[] args) throws IOException {
		ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(server.base);
	}

	public ApiServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		InputStream in = ApiServer.class.getResourceAsStream("seed.json");
		seed = (ObjectNode) JSON.readTree(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base));
		in.close();
		long now = System.currentTimeMillis();
		for (JsonNode o : seed.get("orders")) {
			merge((ObjectNode) o, seed.get("orderDefaults"));
			((ObjectNode) o).put("at", now - o.get("daysAgo").asLong() * DAY);
			((ObjectNode) o.get("order")).put("time", time(o.get("at").asLong()));
		}
		for (JsonNode r : seed.get("reports")) {
			reports.add(((ObjectNode) r).put("time", time(now - r.get("daysAgo").asLong() * DAY)));
		}
		for (JsonNode a : seed.get("accounts")) {
			for (JsonNode n : a.get("notices")) {
				((ObjectNode) n).put("time", time(now - n.get("daysAgo").asLong() * DAY));
			}
		}
		files.put("files/" + seed.get("version").get("file").asText(),
				("stand-in package of version " + seed.get("version").get("version").asText()).getBytes(StandardCharsets.UTF_8));
		http.createContext("/", this);
		http.start();
		current = this;
	}

	public String getBaseUrl() {
		return base;
	}

	public void stop() {
		http.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			byte[] body = ex.getRequestBody().readAllBytes();
			byte[] file;
			synchronized (this) {
				file = file(path);
			}
			if (file != null) {
				send(ex, 200, file, type(path));
				return;
			}
			String query = ex.getRequestURI().getRawQuery();
			Map<String, String> raw = form(query, false);
			Map<String, String> p = form(query, true);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] upload = null;
			if (type != null && type.startsWith("multipart/form-data")) {
				upload = multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p);
			} else {
				p.putAll(form(new String(body, StandardCharsets.UTF_8), true));
			}
			JsonNode answer;
			synchronized (this) {
				answer = route(path, raw, p, upload, ex.getRemoteAddress().getAddress().getHostAddress());
			}
			if (answer == null) {
				send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
			} else {
				send(ex, 200, JSON.writeValueAsBytes(answer), "application/json; charset=UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
		}
	}

	private JsonNode route(String path, Map<String, String> raw, Map<String, String> p, byte[] upload, String ip) {
		try {
			if (path.startsWith("passport/")) {
				need(p, "app_id");
				if (!signed(raw)) {
					return error(-3, "签名错误");
				}
				return passport(path, p, ip);
			} else if (path.equals("const/getKeeperConsts")) {
				need(p, "app_id");
				return answer(ConstantsBean.class, seed.get("constants"));
			} else if (path.equals("commons/versions/check")) {
				need(p, "app_id");
				JsonNode v = seed.get("version");
				ObjectNode d = JSON.createObjectNode().put("newVersion", newer(v.get("version").asText(), p.get("app_version")))
						.put("strict", v.get("strict").asBoolean()).put("description", v.get("description").asText())
						.put("url", base + "files/" + v.get("file").asText());
				return answer(CheckVersionUtil.class, d);
			} else if (!LOGGED_IN.contains(path)) {
				return null;
			}
			need(p, "app_id");
			String token = p.get("access_token");
			if (!tokens.containsKey(token)) {
				return error(1, "请先登录");
			}
			if (replaced.contains(token)) {
				return error(2000, "您的账号已在其他设备登录");
			}
			return loggedIn(path.replace("v2/", ""), account(tokens.get(token)), p, upload);
		} catch (Missing e) {
			return error(1, "缺少参数" + e.getMessage());
		} catch (NumberFormatException e) {
			return error(500, "参数格式错误");
		}
	}

	private int count(String key) {
		Integer n = sends.get(key);
		sends.put(key, n == null ? 1 : n + 1);
		return n == null ? 1 : n + 1;
	}

	private JsonNode passport(String path, Map<String, String> p, String ip) {
		String phone = need(p, "phone");
		if (account(phone) == null) {
			return error(-10, "账号不存在");
		}
		if (path.equals("passport/sendCode")) {
			if (count(phone) > 5) {
				return error(2, "同一手机号发送验证码次数超限");
			}
			if (count(ip) > 20) {
				return error(4, "同一ip发送验证码次数超限");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			usedCodes.remove(phone);
			System.out.println("[api] SMS to " + phone + ": 您的验证码是 " + code);
			return answer(BaseResponse.class, null);
		} else if (path.equals("passport/fLogin")) {
			if (!need(p, "code").equals(codes.get(phone))) {
				return error(-1, "验证码错误");
			}
			if (usedCodes.contains(phone)) {
				return error(6, "验证码已使用");
			}
			usedCodes.add(phone);
			ObjectNode cookie = JSON.createObjectNode().put("ppinf", hex()).put("pprdig", hex());
			cookies.put(phone, cookie.get("ppinf").asText() + ";" + cookie.get("pprdig").asText());
			return answer(LoginCookie.class, cookie);
		} else if (path.equals("passport/fGetAccessToken")) {
			if (!(need(p, "ppinf") + ";" + need(p, "pprdig")).equals(cookies.get(phone))) {
				return error(-1, "登录信息无效，请重新登录");
			}
			for (Map.Entry<String, String> t : tokens.entrySet()) {
				if (t.getValue().equals(phone)) {
					replaced.add(t.getKey());
				}
			}
			return token(phone);
		}
		return null;
	}

	private JsonNode token(String phone) {
		String token = hex();
		tokens.put(token, phone);
		ObjectNode d = JSON.createObjectNode().put("focusUid", account(phone).get("fuid").asLong()).put("accessToken", token)
				.put("expireIn", seed.get("tokenExpireIn").asLong());
		return answer(GetTokenBean.class, d);
	}

	private JsonNode loggedIn(String path, ObjectNode account, Map<String, String> p, byte[] upload) {
		String phone = account.get("phone").asText();
		if (path.equals("myself/fRefreshToken")) {
			return token(phone);
		} else if (path.equals("houseKeeper")) {
			ObjectNode d = JSON.createObjectNode();
			d.set("foreman", pick(HomeDataUtil.Foreman.class, account));
			d.put("count", orders(phone).size());
			d.set("banner", seed.get("banners"));
			return answer(HomeDataUtil.class, d);
		} else if (path.equals("houseKeeper/filterOrder")) {
			return filterOrders(phone, p);
		} else if (path.equals("houseKeeper/receiveOrder")) {
			ObjectNode o = order(Long.parseLong(need(p, "order_no")));
			if (o == null) {
				return error(-100, "订单不存在");
			} else if (phone.equals(o.get("owner").asText())) {
				return error(-102, "您已添加过这个订单");
			} else if (!o.get("owner").isNull()) {
				return error(-101, "订单添加失败");
			}
			o.put("owner", phone).put("message_status", 1);
			return answer(BaseResponse.class, null);
		} else if (path.equals("houseKeeper/getMessageList")) {
			return page(NoticeListUnit.class, NoticeBean.class, list(account.get("notices")), p);
		} else if (path.equals("houseKeeper/getMessageDetail")) {
			for (JsonNode n : account.get("notices")) {
				if (n.get("notice_id").asText().equals(need(p, "notice_id"))) {
					return answer(NoticeDetailUnit.class, pick(NoticeBean.class, ((ObjectNode) n).put("is_read", 1)));
				}
			}
			return error(-100, "通知不存在");
		} else if (path.equals("houseKeeper/getForemanInfo")) {
			return answer(ForemanInfoUnit.class, foremanInfo(account));
		} else if (path.equals("houseKeeper/getForemanDetail")) {
			return answer(ForemanDetailUnit.class, pick(ForemanDetailUnit.ForeManDetail.class, account));
		} else if (path.equals("houseKeeper/fAddSuggest")) {
			String content = need(p, "content");
			((ArrayNode) account.get("suggestions")).addObject().put("content", content)
					.put("time", time(System.currentTimeMillis()));
			System.out.println("[api] suggestion from " + phone + ": " + p.get("content"));
			return answer(FeedbackUtil.class, null);
		} else if (path.equals("houseKeeper/uploadPhoto")) {
			return uploadPhoto(phone, need(p, "report_id"), upload);
		}
		// the rest act on one of the account's orders
		ObjectNode o = order(Long.parseLong(need(p, "order_no")));
		if (o == null || !phone.equals(o.get("owner").asText())) {
			return error(-100, "订单不存在");
		}
		ObjectNode order = (ObjectNode) o.get("order");
		int status = order.get("status").asInt();
		if (path.equals("houseKeeper/getOrderDetail")) {
			o.put("message_status", 0);
			ObjectNode d = pick(OrderDetail.DetailData.class, o);
			d.set("processStatus", processStatus(order.get("order_id").asLong()));
			return answer(OrderDetail.class, d);
		} else if (path.equals("houseKeeper/getFocusCost")) {
			BigDecimal price = new BigDecimal(need(p, "area")).multiply(seed.get("unitPrice").decimalValue());
			return answer(FocusPriceUnit.class, JSON.createObjectNode().put("price", price.stripTrailingZeros().toPlainString()));
		} else if (path.equals("houseKeeper/updateOrderCost")) {
			double area = Double.parseDouble(need(p, "area"));
			double cost = Double.parseDouble(need(p, "cost"));
			if (status != 4) {
				return error(-1, "当前订单不能修改报价");
			}
			o.put("confirm_area", area).put("cost", cost).put("total_account", cost);
			return answer(BaseResponse.class, null);
		} else if (path.equals("houseKeeper/modifyOfferPrice")) {
			double cost = Double.parseDouble(need(p, "cost"));
			String reason = keyValue("reason", need(p, "type_id"));
			if (status != 5 || reason == null) {
				return error(-1, "当前订单不能修改合同价");
			}
			((ArrayNode) o.get("iteminfo")).addObject().put("item_name", reason).put("cost", cost).put("status", 0);
			return answer(BaseResponse.class, null);
		} else if (path.equals("houseKeeper/addProcessReport")) {
			String content = need(p, "content");
			String step = need(p, "step_id");
			for (JsonNode word : seed.get("sensitiveWords")) {
				if (content.contains(word.asText())) {
					return error(-1003, "内容含有敏感词");
				}
			}
			if (status != 6 || keyValue("workStep", step) == null) {
				return error(-1, "当前订单不能提交施工汇报");
			}
			long id = reports.isEmpty() ? 1 : reports.get(reports.size() - 1).get("report_id").asLong() + 1;
			ObjectNode r = JSON.createObjectNode().put("report_id", id).put("order_no", order.get("order_id").asLong())
					.put("step_id", Integer.parseInt(step)).put("content", content).put("time", time(System.currentTimeMillis()));
			r.putArray("pics");
			reports.add(r);
			return answer(ProcessReportAdd.class, JSON.createObjectNode().put("report_id", id));
		} else if (path.equals("houseKeeper/getProcessReport")) {
			ObjectNode last = null;
			for (ObjectNode r : reports) {
				if (r.get("order_no").asLong() == order.get("order_id").asLong() && r.get("step_id").asText().equals(need(p, "step_id"))) {
					last = r;
				}
			}
			return last == null ? error(-100, "没有施工汇报") : answer(ProcessReportDetail.class, pick(ProcessReportDetail.ReportDetail.class, last));
		} else if (path.equals("houseKeeper/applyCompletion")) {
			int sub = order.get("sub_status").asInt();
			if (status != 6 || (sub != 1 && sub != 3) || processStatus(order.get("order_id").asLong()).size() == 0) {
				return error(-1, "当前订单不能申请完工");
			}
			order.put("sub_status", 2);
			return answer(BaseResponse.class, null);
		}
		return null;
	}

	/** The account's orders by status list ("6,7"), time t (1: last three months, 2: earlier) and page. */
	private JsonNode filterOrders(String phone, Map<String, String> p) {
		Set<Integer> statuses = null;
		if (p.get("status") != null && p.get("status").length() > 0) {
			statuses = new HashSet<Integer>();
			for (String s : p.get("status").split(",")) {
				statuses.add(Integer.parseInt(s.trim()));
			}
		}
		Calendar edge = Calendar.getInstance();
		edge.add(Calendar.MONTH, -3);
		List<JsonNode> hits = new ArrayList<JsonNode>();
		for (ObjectNode o : orders(phone)) {
			boolean recent = o.get("at").asLong() >= edge.getTimeInMillis();
			if ((statuses == null || statuses.contains(o.get("order").get("status").asInt()))
					&& !("1".equals(p.get("t")) && !recent) && !("2".equals(p.get("t")) && recent)) {
				hits.add(pick(OrderInfoBean.class, o.get("order")).put("message_status", o.get("message_status").asInt()));
			}
		}
		if (hits.isEmpty()) {
			return error(-1002, "暂无订单");
		}
		return page(OrderItemListUnit.class, OrderInfoBean.class, hits, p);
	}

	/** One page (page, page_size) of items as {count, hasNext, data}. */
	private JsonNode page(Class<?> type, Class<?> item, List<JsonNode> all, Map<String, String> p) {
		int page = Integer.parseInt(p.containsKey("page") ? p.get("page") : "1");
		int size = Integer.parseInt(p.containsKey("page_size") ? p.get("page_size") : "10");
		if (page < 1 || size < 1) {
			throw new NumberFormatException();
		}
		ObjectNode d = JSON.createObjectNode().put("count", all.size()).put("hasNext", page * size < all.size() ? 1 : 0);
		ArrayNode data = d.putArray("data");
		for (int i = (page - 1) * size; i < Math.min(page * size, all.size()); i++) {
			data.add(pick(item, all.get(i)));
		}
		return answer(type, d);
	}

	private ObjectNode foremanInfo(ObjectNode account) {
		ObjectNode d = pick(ForemanInfoUnit.ForemanData.class, account);
		int num = 0, marks = 0, w = 0, a = 0, pm = 0;
		for (ObjectNode o : orders(account.get("phone").asText())) {
			JsonNode c = o.get("comment");
			if (!c.isNull()) {
				num++;
				marks += c.get("marks").asInt();
				w += c.get("w_mark").asInt();
				a += c.get("a_mark").asInt();
				pm += c.get("p_mark").asInt();
			}
		}
		return d.put("total_mark", String.valueOf(marks)).put("comment_num", num).put("w_mark", w).put("a_mark", a).put("p_mark", pm);
	}

	private JsonNode uploadPhoto(String phone, String reportId, byte[] upload) {
		if (upload == null) {
			throw new Missing("file");
		}
		for (ObjectNode r : reports) {
			ObjectNode o = order(r.get("order_no").asLong());
			if (r.get("report_id").asText().equals(reportId) && phone.equals(o.get("owner").asText())) {
				String path = "files/report-" + reportId + "-" + (r.get("pics").size() + 1) + (upload.length > 0 && upload[0] == (byte) 0x89 ? ".png" : ".jpg");
				files.put(path, upload);
				int width = 480, height = 360;
				try {
					BufferedImage image = ImageIO.read(new ByteArrayInputStream(upload));
					if (image != null) {
						width = image.getWidth();
						height = image.getHeight();
					}
				} catch (IOException e) {
					// not an image: it is kept and served all the same
				}
				ObjectNode pic = ((ArrayNode) r.get("pics")).addObject().put("url", base + path).put("width", width).put("height", height);
				return envelope(0, "", pic);
			}
		}
		return error(-100, "施工汇报不存在");
	}

	/** The account's orders, newest first. */
	private List<ObjectNode> orders(String phone) {
		List<ObjectNode> list = new ArrayList<ObjectNode>();
		for (JsonNode o : seed.get("orders")) {
			if (phone.equals(o.get("owner").asText())) {
				list.add((ObjectNode) o);
			}
		}
		Collections.sort(list, new Comparator<ObjectNode>() {
			@Override
			public int compare(ObjectNode x, ObjectNode y) {
				int c = Long.compare(y.get("at").asLong(), x.get("at").asLong());
				return c != 0 ? c : Long.compare(y.get("order").get("order_id").asLong(), x.get("order").get("order_id").asLong());
			}
		});
		return list;
	}

	private ObjectNode order(long id) {
		for (JsonNode o : seed.get("orders")) {
			if (o.get("order").get("order_id").asLong() == id) {
				return (ObjectNode) o;
			}
		}
		return null;
	}

	/** The steps of an order that have a report, with the time of the latest one. */
	private ArrayNode processStatus(long orderId) {
		Map<Integer, String> steps = new TreeMap<Integer, String>();
		for (ObjectNode r : reports) {
			if (r.get("order_no").asLong() == orderId) {
				steps.put(r.get("step_id").asInt(), r.get("time").asText());
			}
		}
		ArrayNode list = JSON.createArrayNode();
		for (Map.Entry<Integer, String> s : steps.entrySet()) {
			list.addObject().put("step_id", s.getKey()).put("time", s.getValue());
		}
		return list;
	}

	private ObjectNode account(String phone) {
		for (JsonNode a : seed.get("accounts")) {
			if (a.get("phone").asText().equals(phone)) {
				return (ObjectNode) a;
			}
		}
		return null;
	}

	private String keyValue(String list, String key) {
		for (JsonNode kv : seed.get("constants").get(list)) {
			if (kv.get("key").asText().equals(key)) {
				return kv.get("value").asText();
			}
		}
		return null;
	}

	// ---- answers and the app's models

	private static ObjectNode envelope(int code, String message, JsonNode data) {
		ObjectNode answer = JSON.createObjectNode().put("errorCode", code).put("errorMessage", message);
		answer.set("data", data);
		return answer;
	}

	private static JsonNode error(int code, String message) {
		return envelope(code, message, null);
	}

	/** A success answer as the app's model class reads it. */
	private JsonNode answer(Class<?> type, JsonNode data) {
		ObjectNode sent = envelope(0, "", data);
		ObjectNode read = JSON.valueToTree(JSON.convertValue(sent, type));
		if (!read.has("data")) {
			read.putNull("data");
		}
		return read;
	}

	/** The fields of source that the model class has (the rest are the server's own). */
	private static ObjectNode pick(Class<?> type, JsonNode source) {
		ObjectNode out = JSON.createObjectNode();
		for (BeanPropertyDefinition p : JSON.getDeserializationConfig().introspect(JSON.constructType(type)).findProperties()) {
			if (source.has(p.getName())) {
				out.set(p.getName(), source.get(p.getName()));
			}
		}
		return out;
	}

	private static void merge(ObjectNode target, JsonNode defaults) {
		for (Iterator<String> it = defaults.fieldNames(); it.hasNext();) {
			String f = it.next();
			if (!target.has(f)) {
				target.set(f, defaults.get(f).deepCopy());
			} else if (defaults.get(f).isObject()) {
				merge((ObjectNode) target.get(f), defaults.get(f));
			}
		}
	}

	private static List<JsonNode> list(JsonNode array) {
		List<JsonNode> list = new ArrayList<JsonNode>();
		for (JsonNode n : array) {
			list.add(n);
		}
		return list;
	}

	// ---- HTTP plumbing

	private static class Missing extends RuntimeException {
		Missing(String name) {
			super(name);
		}
	}

	private static String need(Map<String, String> p, String name) {
		String value = p.get(name);
		if (value == null || value.length() == 0) {
			throw new Missing(name);
		}
		return value;
	}

	/** The sign UrlUtils.getSignParams makes: raw params but sign, sorted, "k=v&" each, then authKey=…, MD5 hex. */
	private boolean signed(Map<String, String> raw) {
		TreeMap<String, String> sorted = new TreeMap<String, String>(raw);
		String sign = sorted.remove("sign");
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		sb.append("authKey=").append(seed.get("authKey").asText());
		return sign != null && sign.equals(md5(sb.toString()));
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String hex() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	/** True if version a is later than b, compared number by number ("1.1" > "1.0.9"). */
	private static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = (b == null ? "0" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (c != 0) {
				return c > 0;
			}
		}
		return false;
	}

	/** key=value pairs split on &, as sent or URL-decoded where they decode. */
	private static Map<String, String> form(String text, boolean decode) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (text != null) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (pair.length() > 0) {
					String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
					map.put(decode ? decode(key) : key, decode ? decode(value) : value);
				}
			}
		}
		return map;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Puts the text parts of a multipart/form-data body in p and returns the first file part. */
	private static byte[] multipart(byte[] body, String boundary, Map<String, String> p) {
		byte[] file = null;
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (split < 0 || name < 0 || name > split) {
				continue;
			}
			byte[] content = part.substring(split + 4, Math.max(split + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, split).contains("filename=")) {
				file = file == null ? content : file;
			} else {
				p.put(part.substring(name + 6, part.indexOf('"', name + 6)), new String(content, StandardCharsets.UTF_8));
			}
		}
		return file;
	}

	/** Uploaded files, the apk, the banner pages, and generated one-colour PNGs for img/*.png. */
	private byte[] file(String path) throws IOException {
		if (!files.containsKey(path) && path.startsWith("img/") && path.endsWith(".png")) {
			BufferedImage image = new BufferedImage(480, 360, BufferedImage.TYPE_INT_RGB);
			int[] pixels = new int[480 * 360];
			Arrays.fill(pixels, java.awt.Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
			image.setRGB(0, 0, 480, 360, pixels, 0, 480);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			files.put(path, out.toByteArray());
		} else if (path.startsWith("pages/") && seed.get("pages").has(path.substring(6))) {
			return seed.get("pages").get(path.substring(6)).asText().getBytes(StandardCharsets.UTF_8);
		}
		return files.get(path);
	}

	private static String type(String path) {
		return path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
				: path.endsWith(".html") ? "text/html; charset=UTF-8"
				: path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
