// Stand-in for the app's web service and SMS gateway, which can't be had here (see the class comment).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's web service (which can't be had): an in-memory server seeded from a
 * JSON data file, doing accounts, sessions, SMS codes (printed, not sent), lessons with pages,
 * uploads, forum articles, help articles and the app version. Every JSON answer is one leading
 * character (LEAD) and then {code, msg, obj, map, list, sessionid}; code 200 is success, 401 an
 * unknown session. Run: java backend.BackendServer [port] [data.json]
 */
public class BackendServer {
	/** The one character every JSON answer starts with; the app drops it. */
	public static final String LEAD = " ";
	public static final int OK = 200, FAIL = 300, SESSION_EXPIRED = 401;
	public static final String DEFAULT_DATA = "stubs/backend/data.json";
	static final int SQUARE_PAGE = 8, ARTICLE_PAGE = 7;
	static final Set<String> NEEDS_SESSION = Set.of("scenedata/statsum", "scene/my", "user/save",
			"scene/delscene", "scene/getalbum", "scene/appsavesetting", "scene/appsavepage", "uploads/",
			"upfile/upload", "sms/setpwd");

	// Shapes of the data file, and the state held.
	static class User { int id, sex, type; String phone, password, name, headImg, loginName, last_time, openid; }
	static class Page { int id, num; String img, music; }
	static class Lesson { int id, user, showCount; String code, name, description, cover, createTime; List<Page> pages; }
	static class Article { int tid, pid, fid, view; long dateline; String subject, author, attachment, content; }
	static class Doc { String id, title, content; int type; }
	static class Version { String version, apk; int version_code; boolean force; }
	static class Data { List<User> users; List<Lesson> lessons; List<Article> articles; List<Doc> docs; Version version; }

	static class Req { Map<String, String> p = new HashMap<>(); byte[] file; String fileName, host; }
	static class Out {
		int status; String type; byte[] body;
		Out(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
	}

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final Data data;
	private final Map<String, Integer> sessions = new HashMap<>();
	private final Map<String, String> pending = new HashMap<>(), sent = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>(), forum = new HashMap<>();
	private final List<String[]> feedback = new ArrayList<>();
	private final byte[] avatar, apk;
	private int nextId = 1;
	private HttpServer http;
	private ExecutorService pool;

	private BackendServer(String dataFile) throws IOException {
		data = gson.fromJson(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8), Data.class);
		if (data.users == null) data.users = new ArrayList<>();
		if (data.lessons == null) data.lessons = new ArrayList<>();
		if (data.articles == null) data.articles = new ArrayList<>();
		if (data.docs == null) data.docs = new ArrayList<>();
		if (data.version == null) data.version = new Version();
		for (User u : data.users) nextId = Math.max(nextId, u.id + 1);
		for (Lesson l : data.lessons) nextId = Math.max(nextId, l.id + 1);
		for (User u : data.users) {
			u.phone = str(u.phone);
			u.headImg = str(u.headImg);
			if (u.loginName == null) u.loginName = u.phone;
			if (!u.headImg.isEmpty() && !u.headImg.startsWith("http")) uploads.put(u.headImg, picture(u.headImg));
		}
		for (Lesson l : data.lessons) {
			if (l.code == null) l.code = newCode();
			if (l.createTime == null) l.createTime = now();
			if (l.pages == null) l.pages = new ArrayList<>();
			if (l.cover == null || l.cover.isEmpty()) l.cover = "default_thum.jpg";
			uploads.put(l.cover, picture(l.cover));
			int num = 1;
			for (Page pg : l.pages) {
				pg.id = nextId++;
				pg.num = num++;
				pg.img = str(pg.img);
				pg.music = str(pg.music);
				if (!pg.img.isEmpty()) uploads.put(pg.img, picture(pg.img));
			}
		}
		for (Article a : data.articles) if (a.attachment != null) forum.put(a.attachment, picture(a.attachment));
		uploads.put("default_thum.jpg", picture("default_thum.jpg"));
		avatar = picture("free.png");
		apk = apk(data.version);
	}

	// ---------------------------------------------------------------- start, stop, tests' calls

	/** Starts the stand-in on 127.0.0.1:port (0 = a free port) with the given data file (null = default). */
	public static BackendServer start(int port, String dataFile) throws IOException {
		BackendServer s = new BackendServer(dataFile == null ? DEFAULT_DATA : dataFile);
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		});
		s.http.setExecutor(s.pool);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The SMS code last "sent" to that phone, or null. */
	public synchronized String lastCode(String phone) {
		return sent.get(phone);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String file = args.length > 1 ? args[1] : DEFAULT_DATA;
		BackendServer s = start(port, file);
		System.out.println("Backend stand-in on http://127.0.0.1:" + s.port() + " (data: " + file + ")");
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		Out out;
		try {
			Req r = new Req();
			r.host = ex.getRequestHeaders().getFirst("Host");
			if (r.host == null) r.host = "127.0.0.1:" + port();
			form(ex.getRequestURI().getRawQuery(), r.p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = str(ex.getRequestHeaders().getFirst("Content-Type"));
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (type.startsWith("multipart/") && m.find()) multipart(body, m.group(1), r);
			else form(new String(body, StandardCharsets.UTF_8), r.p);
			synchronized (this) {
				out = route(ex.getRequestURI().getPath(), r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = json(res(500, "服务器错误: " + e));
		}
		ex.getResponseHeaders().set("Content-Type", out.type);
		ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out.body);
		}
	}

	private Out route(String path, Req r) {
		if (path.startsWith("/Uploads/")) return file(path, uploads.get(path.substring(9)));
		if (path.startsWith("/data/attachment/forum/")) return file(path, forum.get(path.substring(23)));
		if (path.equals("/assets/images/free.png")) return file(path, avatar);
		if (path.startsWith("/download/")) return file(path, path.substring(10).equals(data.version.apk) ? apk : null);
		if (path.startsWith("/v-")) return lessonPage(path.substring(3));
		if (!path.equals("/index.php") && !path.equals("/api.php")) return file(path, null);
		String key = str(r.p.get("c")).toLowerCase() + "/" + str(r.p.get("a")).toLowerCase();
		if (key.equals("school/details_school")) return articlePage(r.p);
		return json(api(key, r));
	}

	private Out json(Map<String, Object> m) {
		return new Out(200, "application/json; charset=utf-8", (LEAD + gson.toJson(m)).getBytes(StandardCharsets.UTF_8));
	}

	private Out html(int status, String title, String body) {
		String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
				+ body + "</body></html>";
		return new Out(status, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private Out file(String name, byte[] bytes) {
		if (bytes == null) return new Out(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		return new Out(200, Map.of("png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "mp3", "audio/mpeg",
				"apk", "application/vnd.android.package-archive").getOrDefault(ext, "application/octet-stream"), bytes);
	}

	// ---------------------------------------------------------------- the API

	private Map<String, Object> api(String key, Req r) {
		Map<String, String> p = r.p;
		switch (key) {
		case "user/login": {
			String name = str(p.get("username")), pw = p.get("password");
			if (name.isEmpty()) return res(FAIL, "请输入手机号");
			User u = first(data.users, x -> name.equals(x.phone) || name.equals(x.loginName));
			if (u == null) return res(FAIL, "该用户不存在");
			if (u.password == null || !u.password.equals(pw)) return res(FAIL, "密码错误");
			return signIn(u, "登录成功");
		}
		case "show/index": {
			List<Object> list = new ArrayList<>();
			for (Lesson l : page(newest(data.lessons), num(p.get("p"), 1), SQUARE_PAGE)) {
				User o = user(l.user);
				list.add(map("sceneid_bigint", "" + l.id, "scenecode_varchar", l.code, "scenename_varchar", l.name,
						"userid_int", "" + l.user, "scenetype_int", "1", "hitcount_int", "" + l.showCount,
						"thumbnail_varchar", l.cover, "desc_varchar", l.description, "uname", o == null ? "" : o.name));
			}
			return with(res(OK, ""), "list", list);
		}
		case "school/app_school": {
			int fid = num(p.get("fid"), -1);
			List<Article> all = data.articles.stream().filter(a -> a.fid == fid)
					.sorted(Comparator.comparingLong((Article a) -> a.dateline).reversed()).collect(Collectors.toList());
			List<Object> list = new ArrayList<>();
			for (Article a : page(all, num(p.get("p"), 1), ARTICLE_PAGE))
				list.add(map("tid", "" + a.tid, "pid", "" + a.pid, "subject", a.subject, "author", a.author,
						"view", a.view, "dateline", a.dateline, "attachment", a.attachment));
			return with(res(OK, ""), "list", list);
		}
		case "sms/getyzm": {
			String mob = str(p.get("mob"));
			if (!mob.matches("\\d{11}")) return res(FAIL, "请输入正确的手机号");
			boolean exists = byPhone(mob) != null, reset = "0".equals(p.get("type"));
			if (reset && !exists) return res(FAIL, "该手机号未注册");
			if (!reset && exists) return res(FAIL, "该手机号已注册");
			String code = String.format("%06d", random.nextInt(1000000));
			pending.put(mob, code);
			sent.put(mob, code);
			System.out.println("SMS to " + mob + ": " + code);
			return res(OK, "验证码已发送");
		}
		case "sms/yzmcheck": {
			String mob = str(p.get("mob")), code = str(p.get("yzm"));
			if (code.isEmpty() || !code.equals(pending.get(mob))) return res(FAIL, "验证码错误");
			pending.remove(mob);
			User u = byPhone(mob);
			if (u == null) {
				u = new User();
				u.id = nextId++;
				u.phone = u.loginName = mob;
				u.name = "用户" + mob.substring(mob.length() - 4);
				u.headImg = "";
				u.sex = 1;
				u.type = 1;
				data.users.add(u);
			}
			String sid = newSession(u);
			Map<String, Object> acct = account(u);
			acct.put("sessionid", sid);
			return with(with(res(OK, "验证成功"), "obj", acct), "sessionid", sid);
		}
		case "sso/qq": {
			String type = str(p.get("type")), openid = str(p.get("openid"));
			if (openid.isEmpty()) return res(FAIL, "缺少openid");
			User u = first(data.users, x -> (type + ":" + openid).equals(x.openid));
			if (u == null) {
				u = new User();
				u.id = nextId++;
				u.openid = type + ":" + openid;
				u.phone = u.loginName = "";
				u.name = blank(p.get("nickname")) ? ("wx".equals(type) ? "微信用户" : "QQ用户") : p.get("nickname");
				u.headImg = blank(p.get("headimg")) ? "" : p.get("headimg");
				u.sex = num(p.get("sex"), 1);
				u.type = 1;
				data.users.add(u);
			}
			return signIn(u, "登录成功");
		}
		case "user/logout": {
			int id = num(p.get("userid"), -1);
			sessions.values().removeIf(v -> v == id);
			return res(OK, "退出成功");
		}
		case "article/appmsg": {
			if (blank(p.get("content"))) return res(FAIL, "请输入您的建议");
			feedback.add(new String[] { str(p.get("title")), p.get("content") });
			System.out.println("Feedback from " + p.get("title") + ": " + p.get("content"));
			return res(OK, "提交成功");
		}
		case "article/index": {
			int type = num(p.get("type"), 8);
			List<Object> list = new ArrayList<>();
			for (Doc d : data.docs) if (d.type == type) list.add(map("id", d.id, "title", d.title, "content", d.content));
			return with(res(OK, ""), "list", list);
		}
		case "article/show": {
			Doc d = first(data.docs, x -> x.id.equals(p.get("id")));
			if (d == null) return res(FAIL, "文章不存在");
			return with(res(OK, ""), "list", map("id", d.id, "title", d.title, "content", d.content));
		}
		case "article/appsystem": {
			Version v = data.version;
			return with(res(OK, ""), "obj", map("version", v.version, "version_code", v.version_code,
					"download_url", "http://" + r.host + "/download/" + v.apk, "force", v.force));
		}
		default:
		}
		if (!NEEDS_SESSION.contains(key)) return res(404, "未知接口 " + key);
		Integer uid = sessions.get(str(p.get("sessionid")));
		User u = uid == null ? null : user(uid);
		if (u == null) return res(SESSION_EXPIRED, "登录已失效，请重新登录");
		switch (key) {
		case "sms/setpwd":
			if (blank(p.get("password"))) return res(FAIL, "请输入密码");
			u.password = p.get("password");
			return with(res(OK, "密码设置成功"), "obj", account(u));
		case "user/save":
			if (!blank(p.get("name"))) u.name = p.get("name");
			if (!blank(p.get("headImg"))) u.headImg = p.get("headImg");
			u.sex = num(p.get("sex"), u.sex);
			return with(res(OK, "资料修改成功"), "obj", account(u));
		case "scenedata/statsum": {
			int dt = 0, open = 0, pv = 0;
			for (Lesson l : mine(u)) {
				dt += l.pages.size();
				open++;
				pv += l.showCount;
			}
			return with(res(OK, ""), "obj", map("dt", dt, "open", open, "pv", pv));
		}
		case "scene/my": {
			List<Object> list = new ArrayList<>();
			for (Lesson l : page(mine(u), num(p.get("pageNo"), 1), num(p.get("pageSize"), 10)))
				list.add(map("id", l.id, "code", l.code, "name", l.name, "description", l.description, "cover", l.cover,
						"createTime", l.createTime, "showCount", l.showCount, "pageCount", l.pages.size(),
						"userName", u.name, "userLoginName", u.loginName));
			return with(res(OK, ""), "list", list);
		}
		case "scene/delscene": {
			Lesson l = owned(u, p.get("id"));
			if (l == null) return res(FAIL, "微课不存在");
			data.lessons.remove(l);
			return res(OK, "删除成功");
		}
		case "scene/getalbum": {
			Lesson l = owned(u, p.get("sceneid"));
			if (l == null) return res(FAIL, "微课不存在");
			List<Object> imgs = new ArrayList<>(), music = new ArrayList<>();
			for (Page pg : l.pages) {
				if (!pg.img.isEmpty()) imgs.add(map("pageid", "" + pg.id, "src", pg.img));
				if (!pg.music.isEmpty()) music.add(map("num", "" + pg.num, "url", pg.music));
			}
			return with(res(OK, ""), "list", map("scenecode", l.code, "imgSrc", imgs, "music", music));
		}
		case "scene/appsavesetting": {
			Lesson l;
			if ("add".equals(p.get("act"))) {
				l = new Lesson();
				l.id = nextId++;
				l.user = u.id;
				l.code = newCode();
				l.name = blank(p.get("scenename")) ? "新微课" : p.get("scenename");
				l.description = str(p.get("desc"));
				l.cover = blank(p.get("thumbnail")) ? "default_thum.jpg" : p.get("thumbnail");
				l.createTime = now();
				l.pages = new ArrayList<>();
				l.pages.add(newPage(1));
				data.lessons.add(l);
			} else if ("edit".equals(p.get("act"))) {
				l = owned(u, p.get("sceneid"));
				if (l == null) return res(FAIL, "微课不存在");
				if (!blank(p.get("scenename"))) l.name = p.get("scenename");
				if (!blank(p.get("thumbnail"))) l.cover = p.get("thumbnail");
				l.description = str(p.get("desc"));
			} else {
				return res(FAIL, "未知操作");
			}
			return with(res(OK, "保存成功"), "obj", map("sceneid", l.id, "scenecode", l.code,
					"pageid", l.pages.isEmpty() ? "" : "" + l.pages.get(0).id));
		}
		case "scene/appsavepage": {
			Lesson l = owned(u, p.get("sceneid"));
			if (l == null) l = first(mine(u), x -> x.code.equals(p.get("scenecode")));
			if (l == null) return res(FAIL, "微课不存在");
			int n = num(p.get("num"), 0), pid = num(p.get("pageid"), -1);
			Page pg = "edit".equals(p.get("act")) ? first(l.pages, x -> x.id == pid) : null;
			if (pg == null && n > 0) pg = first(l.pages, x -> x.num == n);
			if (pg == null) {
				pg = newPage(n > 0 ? n : l.pages.size() + 1);
				l.pages.add(pg);
				l.pages.sort(Comparator.comparingInt(x -> x.num));
			}
			if (!blank(p.get("imgSrc"))) pg.img = p.get("imgSrc");
			if (!blank(p.get("music"))) pg.music = p.get("music");
			return with(res(OK, "保存成功"), "obj", map("sceneid", l.id, "scenecode", l.code, "num", pg.num,
					"pageid", "" + pg.id));
		}
		case "uploads/": {
			List<Object> names = new ArrayList<>();
			for (String b64 : str(p.get("image")).replace("{", "").replace("}", "").split(",")) {
				if (b64.trim().isEmpty()) continue;
				try {
					names.add(store(Base64.getMimeDecoder().decode(b64.replace(' ', '+')), null));
				} catch (IllegalArgumentException e) {
					return res(FAIL, "图片数据有误");
				}
			}
			if (names.isEmpty()) return res(FAIL, "没有收到图片");
			return with(res(OK, "上传成功"), "list", names);
		}
		case "upfile/upload":
			if (r.file == null || r.file.length == 0) return res(FAIL, "没有收到文件");
			String ext = r.fileName != null && r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.'))
					: "2".equals(p.get("fileType")) ? ".mp3" : null;
			return with(res(OK, "上传成功"), "obj", map("path", store(r.file, ext)));
		default:
			return res(404, "未知接口 " + key);
		}
	}

	// ---------------------------------------------------------------- pages the WebViews load

	private Out lessonPage(String codeOrId) {
		Lesson l = first(data.lessons, x -> x.code.equals(codeOrId) || ("" + x.id).equals(codeOrId));
		if (l == null) return html(404, "微课不存在", "<p>微课不存在</p>");
		l.showCount++;
		StringBuilder b = new StringBuilder("<h1>" + esc(l.name) + "</h1><p>" + esc(l.description) + "</p>");
		for (Page pg : l.pages) {
			b.append("<section><h2>第").append(pg.num).append("页</h2>");
			if (!pg.img.isEmpty()) b.append("<img src=\"/Uploads/").append(esc(pg.img)).append("\">");
			if (!pg.music.isEmpty()) b.append("<audio controls src=\"/Uploads/").append(esc(pg.music)).append("\"></audio>");
			b.append("</section>");
		}
		b.append("<p>浏览 ").append(l.showCount).append(" 次</p>");
		return html(200, l.name, b.toString());
	}

	private Out articlePage(Map<String, String> p) {
		Article a = first(data.articles, x -> ("" + x.pid).equals(p.get("pid")) && ("" + x.tid).equals(p.get("tid")));
		if (a == null) return html(404, "文章不存在", "<p>文章不存在</p>");
		a.view++;
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(a.dateline * 1000L));
		return html(200, a.subject, "<h1>" + esc(a.subject) + "</h1><p>" + esc(a.author) + " " + date + " 浏览 " + a.view
				+ "</p>" + (a.attachment == null ? "" : "<img src=\"/data/attachment/forum/" + esc(a.attachment) + "\">")
				+ str(a.content));
	}

	// ---------------------------------------------------------------- helpers

	private Map<String, Object> signIn(User u, String msg) {
		String prev = u.last_time;
		u.last_time = now();
		Map<String, Object> acct = account(u);
		if (prev != null) acct.put("last_time", prev);
		String sid = newSession(u);
		return with(with(res(OK, msg), "obj", acct), "sessionid", sid);
	}

	private Map<String, Object> account(User u) {
		return map("id", u.id, "loginName", u.loginName, "phone", u.phone, "name", u.name, "headImg", u.headImg,
				"sex", u.sex, "type", u.type, "last_time", u.last_time);
	}

	private String newSession(User u) {
		String sid = hex(16);
		sessions.put(sid, u.id);
		return sid;
	}

	private String newCode() {
		while (true) {
			String c = "k" + hex(4);
			if (first(data.lessons, x -> x.code.equals(c)) == null) return c;
		}
	}

	private Page newPage(int num) {
		Page pg = new Page();
		pg.id = nextId++;
		pg.num = num;
		pg.img = pg.music = "";
		return pg;
	}

	private String store(byte[] bytes, String ext) {
		if (ext == null) ext = bytes.length > 1 && bytes[1] == 'P' ? ".png" : bytes.length > 0 && (bytes[0] & 0xff) == 0xff ? ".jpg" : ".bin";
		String name = "f" + (nextId++) + "_" + hex(3) + ext;
		uploads.put(name, bytes);
		return name;
	}

	private User user(int id) {
		return first(data.users, x -> x.id == id);
	}

	private User byPhone(String phone) {
		return first(data.users, x -> phone.equals(x.phone));
	}

	private List<Lesson> mine(User u) {
		return newest(data.lessons.stream().filter(l -> l.user == u.id).collect(Collectors.toList()));
	}

	private Lesson owned(User u, String id) {
		return first(data.lessons, x -> x.user == u.id && ("" + x.id).equals(id));
	}

	private static List<Lesson> newest(List<Lesson> lessons) {
		List<Lesson> l = new ArrayList<>(lessons);
		l.sort(Comparator.comparing((Lesson x) -> x.createTime).thenComparingInt(x -> x.id).reversed());
		return l;
	}

	private static <T> List<T> page(List<T> all, int pageNo, int size) {
		int from = Math.max(0, (pageNo - 1) * Math.max(size, 1));
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
	}

	private static <T> T first(List<T> list, java.util.function.Predicate<T> test) {
		for (T t : list) if (test.test(t)) return t;
		return null;
	}

	static Map<String, Object> res(int code, String msg) {
		return map("Success", code == OK, "code", code, "msg", msg);
	}

	static Map<String, Object> with(Map<String, Object> m, String key, Object value) {
		m.put(key, value);
		return m;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String str(String s) {
		return s == null ? "" : s;
	}

	/** Empty, or the text "null" a caller's null turned into. */
	static boolean blank(String s) {
		return s == null || s.trim().isEmpty() || s.equals("null");
	}

	static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02x", x));
		return s.toString();
	}

	static String esc(String s) {
		return str(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
			if (!k.isEmpty()) p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	static void multipart(byte[] body, String boundary, Req r) {
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, Arrays.copyOfRange(next, 2, next.length), 0);
		while (pos >= 0) {
			int start = pos + next.length - 2;
			if (start + 1 >= body.length || body[start] == '-') break;
			int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int end = head < 0 ? -1 : indexOf(body, next, head + 4);
			if (end < 0) break;
			String h = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, head + 4, end);
			String name = attr(h, "name"), fileName = attr(h, "filename");
			if (fileName != null) {
				r.file = content;
				r.fileName = fileName;
			} else if (name != null) {
				r.p.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = end + 2;
		}
	}

	static String attr(String head, String key) {
		Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
			return i;
		}
		return -1;
	}

	/** A small PNG whose colours come from the name, so each seeded picture differs. */
	static byte[] picture(String name) {
		try {
			int w = 160, h = 120, c = name.hashCode() | 0x404040;
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < h; y++) {
				raw.write(0);
				for (int x = 0; x < w; x++) {
					int v = (x / 20 + y / 20) % 2 == 0 ? c : c >> 1 & 0x7f7f7f;
					raw.write(v >> 16 & 0xff);
					raw.write(v >> 8 & 0xff);
					raw.write(v & 0xff);
				}
			}
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
				d.write(raw.toByteArray());
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ihdr);
			d.writeInt(w);
			d.writeInt(h);
			d.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		d.writeInt(body.length);
		d.write(t);
		d.write(body);
		d.writeInt((int) crc.getValue());
	}

	/** A placeholder APK (a zip) naming the version it stands for. */
	static byte[] apk(Version v) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			z.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			z.write("Manifest-Version: 1.0\r\nCreated-By: backend stand-in\r\n".getBytes(StandardCharsets.UTF_8));
			z.putNextEntry(new ZipEntry("version.txt"));
			z.write(("weixuebao " + v.version + " (" + v.version_code + ")\n").getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}
}
