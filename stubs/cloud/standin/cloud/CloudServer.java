// Stand-in for the cloud server (accounts, social feed, messages) that CloudController and
// NetDiskController talk to. Plain JDK HTTP on 127.0.0.1, data in memory. Protocol: POST
// /api/<method> with a JSON object of the arguments and "sid"; answer {"code":int,"data":{...}},
// code 1 = success. SMS and e-mail codes that it "sends" are printed and kept (getSentCodes).
// It also keeps the users' files (bytes PUT to /upload/<session>, served at /file/<id> with an
// expiring hash, stills at /snapshot/<id>) and cuts videos with /usr/bin/ffmpeg when present.
package standin.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

@SuppressWarnings("unchecked")
public class CloudServer {
	public static final int OK = 1;
	public static final int ERR_NOT_LOGGED_IN = -10000001;
	public static final int ERR_BAD_ARGS = -10000002;
	public static final int ERR_UNKNOWN_METHOD = -10000003;
	public static final int ERR_EXISTS = -10000010;
	public static final int ERR_NO_USER = -10000021;
	public static final int ERR_BAD_PASSWORD = -10000022;
	public static final int ERR_NOT_FOUND = -10000030;
	public static final int ERR_BAD_CODE = -10000052;
	public static final int ERR_TOO_FREQUENT = -10000070;
	public static final int ERR_BAD_OAUTH = -10000080;
	public static final int ERR_OFFLINE = -10000040;
	public static final int ERR_NO_SPACE = -10000060;
	public static final int ERR_NO_TOOL = -10000090;
	/** Upload space of a user without a "quota" in the seed. */
	public static final long DEFAULT_QUOTA = 2L << 30;
	/** The platforms that a live can be relayed to. */
	static final String[] RELAYS = {"youtube", "douyu", "bilibili", "huya"};
	static final String FFMPEG = "/usr/bin/ffmpeg";
	static final String FFPROBE = "/usr/bin/ffprobe";

	private final HttpServer http;
	private final Random random = new Random();
	private int nextId = 1;
	private final Map<Integer, Map<String, Object>> users = new LinkedHashMap<Integer, Map<String, Object>>();
	private final Map<String, Integer> sessions = new HashMap<String, Integer>();
	private final Map<Integer, Map<String, Object>> posts = new LinkedHashMap<Integer, Map<String, Object>>();
	/** The tags that posts are filed under (a post's "categoryId" is a tag's "id"), each with "nameEn" and "nameCh"; from the seed's "tags". */
	private final List<Map<String, Object>> tags = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> modules = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> cameras = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> feedbacks = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> complaints = new ArrayList<Map<String, Object>>();
	/** Users' files (userId 0: the cloud's background music), with their "path" on disk. */
	private final Map<Integer, Map<String, Object>> files = new LinkedHashMap<Integer, Map<String, Object>>();
	private final Map<String, Map<String, Object>> uploads = new HashMap<String, Map<String, Object>>();
	private final Map<Integer, Map<String, Object>> pks = new LinkedHashMap<Integer, Map<String, Object>>();
	private final List<Map<String, Object>> clientLogs = new ArrayList<Map<String, Object>>();
	private final File dataDir;
	private final String secret = UUID.randomUUID().toString();
	private File seedDir = new File(".");
	/** host[:port] that the current request was sent to; the addresses it answers are built on it. */
	private String host = "127.0.0.1";
	/** The codes sent, by phone number or e-mail address. */
	private final Map<String, String> sentCodes = new LinkedHashMap<String, String>();
	private final Map<String, Long> sentTimes = new HashMap<String, Long>();

	private CloudServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/api/", new HttpHandler() {
			public void handle(HttpExchange ex) {
				answer(ex);
			}
		});
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) {
				serve(ex);
			}
		});
		dataDir = Files.createTempDirectory("cloud-standin").toFile();
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	public static CloudServer start(int port) {
		try {
			return new CloudServer(port);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Starts and loads a seed file: {"users":[{username,email,phone,pwd,quota}], "posts":[{writer,title,...}], "modules":[{modal_name,version,versionInt,desc_en,path}],
	 * "cameras":[{user,camera_id,status}], "files":[{user,path,cover}], "music":[{path,artist}], "pks":[{initiator,target,minutes}]}.
	 * Paths are relative to the seed file.
	 */
	public static CloudServer start(int port, String seedFile) throws Exception {
		CloudServer s = start(port);
		s.seedDir = new File(seedFile).getAbsoluteFile().getParentFile();
		s.loadSeed(new String(Files.readAllBytes(Paths.get(seedFile)), "UTF-8"));
		return s;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** Stops and drops the files that it kept. */
	public void stop() {
		http.stop(0);
		delete(dataDir);
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		f.delete();
	}

	/** The last code sent to a phone number or e-mail address, or null. */
	public synchronized String getSentCode(String phoneOrEmail) {
		return sentCodes.get(phoneOrEmail);
	}

	/** The feedback received: equipment, appVersion, contact, problem and userId (null when anonymous). */
	public synchronized List<Map<String, Object>> getFeedbacks() {
		return new ArrayList<Map<String, Object>>(feedbacks);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8123;
		CloudServer s = args.length > 1 ? start(port, args[1]) : start(port);
		System.out.println("cloud stand-in on 127.0.0.1:" + s.getPort());
	}

	public synchronized void loadSeed(String json) {
		Map<String, Object> seed = (Map<String, Object>) Json.parse(json);
		for (Object o : list(seed.get("users"))) {
			Map<String, Object> u = (Map<String, Object>) o;
			newUser(str(u, "username"), str(u, "email"), str(u, "phone"), str(u, "pwd"));
		}
		for (Object o : list(seed.get("posts"))) {
			Map<String, Object> p = new LinkedHashMap<String, Object>((Map<String, Object>) o);
			Map<String, Object> w = byName(str(p, "writer"));
			p.remove("writer");
			newPost(w, p);
		}
		for (Object o : list(seed.get("modules"))) {
			modules.add((Map<String, Object>) o);
		}
		for (Object o : list(seed.get("cameras"))) {
			Map<String, Object> c = new LinkedHashMap<String, Object>((Map<String, Object>) o);
			c.put("userId", byName(str(c, "user")).get("id"));
			cameras.add(c);
		}
		for (Object o : list(seed.get("files"))) {
			Map<String, Object> f = (Map<String, Object>) o;
			Map<String, Object> file = newFile((Integer) byName(str(f, "user")).get("id"), seedFile(str(f, "path")).getName(), seedFile(str(f, "path")), false);
			file.put("cover", f.containsKey("cover") ? seedFile(str(f, "cover")).getPath() : null);
		}
		for (Object o : list(seed.get("music"))) {
			Map<String, Object> f = (Map<String, Object>) o;
			newFile(0, seedFile(str(f, "path")).getName(), seedFile(str(f, "path")), false).put("artist", str(f, "artist"));
		}
		for (Object o : list(seed.get("pks"))) {
			Map<String, Object> p = (Map<String, Object>) o;
			Map<String, Object> from = byName(str(p, "initiator"));
			Map<String, Object> to = byName(str(p, "target"));
			Map<String, Object> pk = map("id", nextId++, "status", 0, "initiatorUserId", from.get("id"), "initiatorUsername", from.get("username"),
					"targetUserId", to.get("id"), "targetUsername", to.get("username"), "minutes", p.containsKey("minutes") ? toInt(p.get("minutes")) : 1440);
			pks.put((Integer) pk.get("id"), pk);
			message(to, 208, "pkEventId", pk.get("id"), "initiatorUsername", from.get("username"), "userId", from.get("id"), "username", from.get("username"));
		}
		for (Object o : list(seed.get("tags"))) {
			tags.add((Map<String, Object>) o);
		}
	}

	private File seedFile(String path) {
		File f = new File(path);
		return f.isAbsolute() ? f : new File(seedDir, path);
	}

	// ---- HTTP

	private void answer(HttpExchange ex) {
		Map<String, Object> res = new LinkedHashMap<String, Object>();
		try {
			String method = ex.getRequestURI().getPath().substring("/api/".length());
			Map<String, Object> a = (Map<String, Object>) Json.parse(read(ex.getRequestBody()));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			int code;
			synchronized (this) {
				host = ex.getRequestHeaders().getFirst("Host") != null ? ex.getRequestHeaders().getFirst("Host") : host;
				code = call(method, a, data);
			}
			res.put("code", code);
			res.put("data", data);
		} catch (Exception e) {
			res.put("code", ERR_BAD_ARGS);
			res.put("data", new LinkedHashMap<String, Object>());
		}
		try {
			byte[] out = Json.write(res).getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			ex.close();
		}
	}

	/** A seeded module's package: GET /firmware/<file name>. A live's stream arriving: GET /live/<streamKey>. Files: PUT /upload/<session>; GET /file/<id>?...&expire=&hash=, /public/file/<id>, /snapshot/<id>?t=&size=, /public/thumb/<id>. */
	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (path.startsWith("/upload/")) {
				String id = path.substring("/upload/".length());
				Map<String, Object> up;
				synchronized (this) {
					up = uploads.get(id);
				}
				if (up == null || up.containsKey("fileId")) {
					reply(ex, 404, null, null);
					return;
				}
				File dst = new File(dataDir, id);
				long n = copy(ex.getRequestBody(), up.containsKey("test") ? null : new FileOutputStream(dst));
				if (!up.containsKey("test") && n != toLong(up.get("length"))) {
					dst.delete();
					reply(ex, 400, null, null);
					return;
				}
				synchronized (this) {
					if (!up.containsKey("test")) {
						up.put("fileId", newFile((Integer) up.get("userId"), str(up, "name"), dst, true).get("id"));
					}
					reply(ex, 200, "application/json", Json.write(map("code", OK, "data", map("fileId", up.get("fileId"), "length", n))).getBytes("UTF-8"));
				}
				return;
			}
			if (path.startsWith("/firmware/")) {
				byte[] out = null;
				synchronized (this) {
					for (Map<String, Object> mod : modules) {
						File f = mod.containsKey("path") ? seedFile(str(mod, "path")) : null;
						out = f != null && f.getName().equals(path.substring("/firmware/".length())) ? Files.readAllBytes(f.toPath()) : out;
					}
				}
				reply(ex, out == null ? 404 : 200, out == null ? null : "application/zip", out);
				return;
			}
			if (path.startsWith("/live/")) {
				synchronized (this) {
					for (Map<String, Object> p : posts.values()) {
						if (path.substring("/live/".length()).equals(p.get("streamKey")) && toInt(p.get("status")) == 0) {
							p.put("status", 1);
							p.put("createTime", now());
							shifts(p).add(map("start", System.currentTimeMillis(), "end", 0));
							reply(ex, 200, null, null);
							return;
						}
					}
				}
				reply(ex, 404, null, null);
				return;
			}
			Map<String, Object> f;
			boolean allowed;
			synchronized (this) {
				f = files.get(toInt(path.substring(path.lastIndexOf('/') + 1)));
				allowed = f != null && (path.startsWith("/snapshot/") || path.startsWith("/public/thumb/") || f.get("userId").equals(0)
						|| Boolean.TRUE.equals(f.get("published")) || path.startsWith("/file/") && q.containsKey("expire")
						&& Long.parseLong(q.get("expire")) >= System.currentTimeMillis() / 1000 && sign(f.get("id"), q.get("expire")).equals(q.get("hash")));
			}
			byte[] out = null;
			if (allowed && (path.startsWith("/file/") || path.startsWith("/public/file/"))) {
				out = Files.readAllBytes(Paths.get(str(f, "path")));
			} else if (allowed) {
				out = still(f, q.containsKey("t") ? Integer.parseInt(q.get("t")) : 0, "SAMLL".equals(q.get("size")) ? 240 : 720);
			}
			reply(ex, out == null ? 404 : 200, out == null ? null : contentType(path.contains("/file/") ? str(f, "ext") : "jpg"), out);
		} catch (Exception e) {
			reply(ex, 400, null, null);
		}
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) {
		try {
			if (type != null) {
				ex.getResponseHeaders().set("Content-Type", type);
			}
			ex.sendResponseHeaders(status, body == null ? -1 : body.length);
			if (body != null) {
				ex.getResponseBody().write(body);
			}
		} catch (Exception e) {
			// the client went away
		}
		ex.close();
	}

	private static String contentType(String ext) {
		String e = ext == null ? "" : ext.toLowerCase();
		return e.matches("jpe?g") ? "image/jpeg" : e.equals("png") ? "image/png" : e.matches("mp4|mov") ? "video/mp4" : e.equals("mp3") ? "audio/mpeg"
				: "application/octet-stream";
	}

	private static Map<String, String> query(String raw) throws Exception {
		Map<String, String> q = new HashMap<String, String>();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				q.put(kv.substring(0, i), java.net.URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
		return q;
	}

	/** Copies the stream into out (or drops it when out is null) and answers the byte count. */
	private static long copy(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[65536];
		long total = 0;
		int n;
		while ((n = in.read(buf)) > 0) {
			total += n;
			if (out != null) {
				out.write(buf, 0, n);
			}
		}
		if (out != null) {
			out.close();
		}
		return total;
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			b.write(buf, 0, n);
		}
		return b.toString("UTF-8");
	}

	// ---- methods

	private int call(String m, Map<String, Object> a, Map<String, Object> d) {
		Map<String, Object> me = sessions.containsKey(str(a, "sid")) ? users.get(sessions.get(str(a, "sid"))) : null;
		switch (m) {
		case "userLogin": {
			Map<String, Object> u = byName(str(a, "name"));
			if (u == null) {
				u = byKey("email", str(a, "name"));
			}
			if (u == null) {
				u = byKey("phone", str(a, "name"));
			}
			if (u == null) {
				return ERR_NO_USER;
			}
			if (!md5_16(str(a, "pwd")).equals(u.get("pwd"))) {
				return ERR_BAD_PASSWORD;
			}
			String sid = UUID.randomUUID().toString();
			sessions.put(sid, (Integer) u.get("id"));
			daily(u, 203, 5);
			d.putAll(session(u, sid));
			return OK;
		}
		case "userRegister":
			if (byName(str(a, "username")) != null || byKey("email", str(a, "email")) != null) {
				return ERR_EXISTS;
			}
			d.put("userId", newUser(str(a, "username"), str(a, "email"), null, str(a, "pwd")).get("id"));
			return OK;
		case "userExist":
		case "userPhoneExist": {
			String k = str(a, "key");
			Map<String, Object> u = m.equals("userPhoneExist") ? byKey("phone", k) : byName(k) != null ? byName(k) : byKey("email", k);
			d.put("exist", u == null ? 0 : 1);
			d.put("userId", u == null ? 0 : u.get("id"));
			return OK;
		}
		case "forgotPwdByEmail": {
			Map<String, Object> u = byKey("email", str(a, "account"));
			if (u == null) {
				return ERR_NO_USER;
			}
			send(str(a, "account"), "e-mail");
			d.put("userId", "" + u.get("id"));
			return OK;
		}
		case "resetPasswordByEmail": {
			Map<String, Object> u = users.get(toInt(a.get("userId")));
			if (u == null) {
				return ERR_NO_USER;
			}
			if (!checkCode((String) u.get("email"), str(a, "code"))) {
				return ERR_BAD_CODE;
			}
			u.put("pwd", md5_16(str(a, "pwd")));
			return OK;
		}
		case "sendMobVerifyCodeSMS": {
			String phone = str(a, "phone");
			if (phone == null || !phone.matches("1[0-9]{10}")) {
				return -1;
			}
			Long last = sentTimes.get(phone);
			if (last != null && System.currentTimeMillis() - last < 59000) {
				return ERR_TOO_FREQUENT;
			}
			send(phone, "SMS");
			d.put("codeId", phone);
			return OK;
		}
		case "quickMobilePhoneRegisterByMob": {
			String phone = str(a, "phone");
			if (byKey("phone", phone) != null) {
				return ERR_EXISTS;
			}
			if (!checkCode(phone, str(a, "code"))) {
				return ERR_BAD_CODE;
			}
			Map<String, Object> u = newUser(phone, null, phone, str(a, "pwd"));
			d.put("userId", "" + u.get("id"));
			d.put("username", u.get("username"));
			return OK;
		}
		case "resetPasswordByMobSMS": {
			Map<String, Object> u = byKey("phone", str(a, "phone"));
			if (u == null) {
				return ERR_NO_USER;
			}
			if (!checkCode(str(a, "phone"), str(a, "code"))) {
				return ERR_BAD_CODE;
			}
			u.put("pwd", md5_16(str(a, "pwd")));
			d.put("userId", "" + u.get("id"));
			d.put("username", u.get("username"));
			return OK;
		}
		case "userFeedback":
			// Feedback is taken from anyone; a logged-in sender is noted.
			a.remove("sid");
			a.put("userId", me == null ? null : me.get("id"));
			feedbacks.add(a);
			return OK;
		case "bindToUserByOAuth":
			// No OAuth provider is known to the stand-in: every code is refused.
			d.put("errVal", "unknown code");
			return ERR_BAD_OAUTH;
		case "queryPublicUserInfo": {
			Map<String, Object> u = users.get(toInt(a.get("userId")));
			if (u == null) {
				return ERR_NO_USER;
			}
			d.putAll(publicUser(u, me));
			d.put("gender", u.get("gender"));
			d.put("mobile_number", u.get("phone"));
			d.put("email", u.get("email"));
			return OK;
		}
		case "getSoft": {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> mod : modules) {
				Map<String, Object> v = new LinkedHashMap<String, Object>(mod);
				if (mod.containsKey("path")) {
					File f = seedFile(str(mod, "path"));
					v.remove("path");
					v.put("url", url("/firmware/" + f.getName()));
					v.put("filesize", f.length());
				}
				out.add(v);
			}
			d.put("list", out);
			d.put("total", modules.size());
			return OK;
		}
		case "fetchUserList": {
			List<Object> found = new ArrayList<Object>();
			String key = str(a, "key");
			int id = a.containsKey("userId") ? toInt(a.get("userId")) : -1;
			for (Map<String, Object> u : users.values()) {
				if (key != null ? ((String) u.get("username")).toLowerCase().contains(key.toLowerCase()) : id == -1 || u.get("id").equals(id)) {
					found.add(publicUser(u, me));
				}
			}
			return page(found, a, d);
		}
		case "fetchMonthlyRankList": {
			List<Object> all = new ArrayList<Object>();
			for (Map<String, Object> u : users.values()) {
				all.add(publicUser(u, me));
			}
			Collections.sort(all, (x, y) -> toInt(((Map<String, Object>) x).get("position")) - toInt(((Map<String, Object>) y).get("position")));
			return page(all, a, d);
		}
		case "findFriendListOfFollower": {
			Map<String, Object> u = users.get(toInt(a.get("userId")));
			if (u == null) {
				return ERR_NO_USER;
			}
			Set<Integer> alike = new LinkedHashSet<Integer>();
			for (Map<String, Object> f : users.values()) {
				if (follows(f).contains(u.get("id"))) {
					alike.addAll(follows(f));
				}
			}
			alike.remove(u.get("id"));
			List<Object> out = new ArrayList<Object>();
			for (Integer i : alike) {
				out.add(publicUser(users.get(i), me));
			}
			return page(out, a, d);
		}
		case "fetchFriendList": {
			Map<String, Object> u = users.get(toInt(a.get("userId")));
			if (u == null) {
				return ERR_NO_USER;
			}
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> f : users.values()) {
				if (toInt(a.get("mode")) == 0 ? follows(u).contains(f.get("id")) : follows(f).contains(u.get("id"))) {
					out.add(publicUser(f, me));
				}
			}
			return page(out, a, d);
		}
		case "fetchPublishedPostList": {
			List<Object> out = new ArrayList<Object>();
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(posts.values());
			Collections.reverse(all);
			long postId = a.containsKey("postId") ? toInt(a.get("postId")) : -1;
			String key = str(a, "key");
			for (Map<String, Object> p : all) {
				if (toInt(p.get("status")) != 1 || postId != -1 && !p.get("id").equals((int) postId)
						|| toInt(a.get("userId")) > 0 && !p.get("writerId").equals(toInt(a.get("userId")))
						|| toInt(a.get("categoryId")) > 0 && toInt(p.get("categoryId")) != toInt(a.get("categoryId"))
						|| toInt(a.get("objectType")) > 0 && toInt(p.get("attachedObjectType")) != toInt(a.get("objectType"))
						|| key != null && !(p.get("title") + " " + p.get("content")).toLowerCase().contains(key.toLowerCase())) {
					continue;
				}
				out.add(postView(p, me));
			}
			if (postId != -1 && out.isEmpty()) {
				return ERR_NOT_FOUND;
			}
			if (postId != -1) {
				Map<String, Object> p = posts.get((int) postId);
				p.put("viewCount", toInt(p.get("viewCount")) + 1);
			}
			return page(out, a, d);
		}
		case "fetchTagList":
			d.put("list", tags);
			return OK;
		case "videoGetCommonBGMusic": {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> f : files.values()) {
				if (f.get("userId").equals(0)) {
					out.add(fileView(f));
				}
			}
			return page(out, a, d);
		}
		case "batchAddCommonClientLog":
			for (Object o : list(a.get("logs"))) {
				clientLogs.add(map("userId", me == null ? 0 : me.get("id"), "time", now(), "log", o));
			}
			d.put("count", list(a.get("logs")).size());
			return OK;
		case "getStreamUploadTestUrl": {
			String id = "test-" + UUID.randomUUID();
			uploads.put(id, map("test", true));
			d.put("url", url("/upload/" + id));
			return OK;
		}
		case "setUsername":
		case "modifyUserPwd":
		case "addFriend":
		case "removeFriend":
		case "modifyFriendIsSpecial":
		case "fetchMyPostList":
		case "refreshMyPostList":
		case "fetchFavPostList":
		case "fetchFriendPostList":
		case "removePost":
		case "addFavourite":
		case "removeFavourite":
		case "votePost":
		case "addPostComment":
		case "sharePost":
		case "fetchReceivedMessageList":
		case "markMessageAsRead":
		case "userTousu":
		case "camGetCameralist":
		case "camSyncWifiList":
		case "fetchPostCommentList":
		case "uploadPutFile":
		case "fetchFileList":
		case "deleteFiles":
		case "renameFile":
		case "publishFile":
		case "generateTempUrlInfo":
		case "getUserFlowQuota":
		case "findVideoSnapshotInfo":
		case "acceptPK":
		case "rejectPK":
		case "findPKEvent":
		case "searchPKEventList":
		case "fetchPointTransactionList":
		case "camPublish":
		case "camUnpublish":
		case "connectChannel":
		case "disconnectChannel":
		case "publishCameraPost":
		case "create":
		case "getRelay":
		case "videoAddTask":
			if (me == null) {
				return ERR_NOT_LOGGED_IN;
			}
			return callLoggedIn(m, a, d, me);
		default:
			return ERR_UNKNOWN_METHOD;
		}
	}

	private int callLoggedIn(String m, Map<String, Object> a, Map<String, Object> d, Map<String, Object> me) {
		int myId = (Integer) me.get("id");
		switch (m) {
		case "setUsername":
			if (byName(str(a, "username")) != null) {
				return ERR_EXISTS;
			}
			me.put("username", str(a, "username"));
			return OK;
		case "modifyUserPwd":
			if (!me.get("pwd").equals(str(a, "oldPwd"))) {
				return ERR_BAD_PASSWORD;
			}
			me.put("pwd", str(a, "newPwd"));
			return OK;
		case "addFriend":
		case "removeFriend": {
			Map<String, Object> u = users.get(toInt(a.get("userId")));
			if (u == null) {
				return ERR_NO_USER;
			}
			if (m.equals("addFriend")) {
				if (follows(me).add((Integer) u.get("id"))) {
					message(u, 204, "userId", myId, "username", me.get("username"));
				}
			} else {
				follows(me).remove(u.get("id"));
			}
			return OK;
		}
		case "modifyFriendIsSpecial":
			if (!follows(me).contains(toInt(a.get("userId")))) {
				return ERR_NOT_FOUND;
			}
			if (toInt(a.get("isSpecial")) == 1) {
				set(me, "special").add(toInt(a.get("userId")));
			} else {
				set(me, "special").remove(toInt(a.get("userId")));
			}
			return OK;
		case "fetchMyPostList":
		case "refreshMyPostList": {
			List<Object> out = new ArrayList<Object>();
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(posts.values());
			Collections.reverse(all);
			for (Map<String, Object> p : all) {
				if (!p.get("writerId").equals(myId) || a.containsKey("postId") && !p.get("id").equals(toInt(a.get("postId")))
						|| toInt(a.get("exceptChannel")) != 1 && toInt(a.get("objectType")) > 0 && toInt(p.get("attachedObjectType")) != toInt(a.get("objectType"))
						|| toInt(a.get("exceptChannel")) == 1 && toInt(p.get("attachedObjectType")) == 100) {
					continue;
				}
				out.add(postView(p, me));
			}
			return a.containsKey("postId") && out.isEmpty() ? ERR_NOT_FOUND : page(out, a, d);
		}
		case "fetchFavPostList": {
			List<Object> out = new ArrayList<Object>();
			for (Integer id : set(me, "favourites")) {
				if (posts.containsKey(id)) {
					out.add(postView(posts.get(id), me));
				}
			}
			return page(out, a, d);
		}
		case "fetchFriendPostList": {
			List<Object> out = new ArrayList<Object>();
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(posts.values());
			Collections.reverse(all);
			for (Map<String, Object> p : all) {
				if (toInt(p.get("status")) == 1 && follows(me).contains(p.get("writerId"))) {
					out.add(postView(p, me));
				}
			}
			return page(out, a, d);
		}
		case "removePost":
			for (Object id : list(a.get("postIds"))) {
				Map<String, Object> p = posts.get(toInt(id));
				if (p == null || !p.get("writerId").equals(myId)) {
					return ERR_NOT_FOUND;
				}
			}
			for (Object id : list(a.get("postIds"))) {
				posts.remove(toInt(id));
			}
			return OK;
		case "addFavourite":
		case "removeFavourite":
		case "votePost":
		case "addPostComment": {
			Map<String, Object> p = posts.get(toInt(a.get("postId")));
			if (p == null) {
				return ERR_NOT_FOUND;
			}
			Map<String, Object> writer = users.get(p.get("writerId"));
			if (m.equals("addFavourite") && set(me, "favourites").add((Integer) p.get("id"))) {
				message(writer, 203, "postId", p.get("id"), "userId", myId, "username", me.get("username"));
			} else if (m.equals("removeFavourite")) {
				set(me, "favourites").remove(p.get("id"));
			} else if (m.equals("votePost") && set(me, "votes").add((Integer) p.get("id"))) {
				message(writer, 202, "postId", p.get("id"), "userId", myId, "username", me.get("username"));
			} else if (m.equals("addPostComment")) {
				Map<String, Object> c = new LinkedHashMap<String, Object>();
				c.put("id", nextId++);
				c.put("postId", p.get("id"));
				c.put("userId", myId);
				c.put("username", me.get("username"));
				c.put("content", str(a, "content"));
				c.put("createTime", now());
				comments.add(c);
				d.put("commentId", c.get("id"));
				point(me, 4, 2);
				if (!writer.get("id").equals(myId)) {
					point(writer, 5, 1);
				}
				message(writer, 201, "postId", p.get("id"), "userId", myId, "username", me.get("username"), "content", str(a, "content"));
			}
			return OK;
		}
		case "fetchPostCommentList": {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> c : comments) {
				if (c.get("postId").equals(toInt(a.get("postId")))) {
					out.add(c);
				}
			}
			if (toInt(a.get("order")) == 3) {
				Collections.reverse(out);
			}
			return page(out, a, d);
		}
		case "sharePost": {
			Map<String, Object> p = posts.get(toInt(a.get("postId")));
			if (p == null) {
				return ERR_NOT_FOUND;
			}
			for (Object id : list(a.get("userIds"))) {
				if (users.containsKey(toInt(id))) {
					message(users.get(toInt(id)), 206, "postId", p.get("id"), "userId", myId, "username", me.get("username"));
				}
			}
			return OK;
		}
		case "fetchReceivedMessageList": {
			List<Object> out = new ArrayList<Object>();
			int msgId = toInt(a.get("msgId"));
			String op = str(a, "op");
			for (int i = messages.size() - 1; i >= 0; i--) {
				Map<String, Object> msg = messages.get(i);
				int id = (Integer) msg.get("id");
				int type = (Integer) msg.get("type");
				if (!msg.get("to").equals(myId) || toInt(a.get("state")) != -1 && toInt(msg.get("state")) != toInt(a.get("state"))
						|| toInt(a.get("msgType")) != -1 && category(type) != toInt(a.get("msgType"))
						|| msgId != -1 && !(op.equals(">") ? id > msgId : op.equals(">=") ? id >= msgId : op.equals("<") ? id < msgId : id <= msgId)) {
					continue;
				}
				Map<String, Object> view = new LinkedHashMap<String, Object>(msg);
				view.remove("to");
				out.add(view);
			}
			return page(out, a, d);
		}
		case "markMessageAsRead":
			for (Object id : list(a.get("msgIds"))) {
				for (Map<String, Object> msg : messages) {
					if (msg.get("id").equals(toInt(id)) && msg.get("to").equals(myId)) {
						msg.put("state", 1);
					}
				}
			}
			return OK;
		case "userTousu":
			a.remove("sid");
			a.put("userId", myId);
			complaints.add(a);
			return OK;
		case "camSyncWifiList":
			// the routers the user saved for the camera: the list sent replaces the one held
			if (a.containsKey("list")) {
				me.put("wifiList", list(a.get("list")));
			}
			d.put("list", list(me.get("wifiList")));
			return OK;
		case "camGetCameralist": {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> c : cameras) {
				if (c.get("userId").equals(myId)) {
					Map<String, Object> v = new LinkedHashMap<String, Object>(c);
					Map<String, Object> p = posts.get(c.get("channelPostId"));
					v.put("current_channel_data", toInt(c.get("status")) == 2 && p != null ? p.get("channel") : null);
					out.add(v);
				}
			}
			return page(out, a, d);
		}
		default:
			return callFiles(m, a, d, me);
		}
	}

	/** Files, PK, points, cameras and lives, and video tasks of the logged-in user me. */
	private int callFiles(String m, Map<String, Object> a, Map<String, Object> d, Map<String, Object> me) {
		int myId = (Integer) me.get("id");
		switch (m) {
		case "uploadPutFile": {
			long len = toLong(a.get("length"));
			if (len < 0) {
				return ERR_BAD_ARGS;
			}
			if (used(myId) + len > quota(me)) {
				return ERR_NO_SPACE;
			}
			String id = UUID.randomUUID().toString();
			uploads.put(id, map("userId", myId, "name", str(a, "name"), "length", len));
			d.put("url", url("/upload/" + id));
			d.put("uploadSessionId", id);
			return OK;
		}
		case "fetchFileList": {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> f : files.values()) {
				if (f.get("userId").equals(myId)) {
					out.add(0, fileView(f));
				}
			}
			return page(out, a, d);
		}
		case "deleteFiles":
			for (Object id : list(a.get("fileIds"))) {
				if (!files.containsKey(toInt(id)) || !files.get(toInt(id)).get("userId").equals(myId)) {
					return ERR_NOT_FOUND;
				}
			}
			for (Object id : list(a.get("fileIds"))) {
				Map<String, Object> f = files.remove(toInt(id));
				if (Boolean.TRUE.equals(f.get("stored"))) {
					new File(str(f, "path")).delete();
				}
			}
			return OK;
		case "renameFile":
		case "publishFile": {
			Map<String, Object> f = files.get(toInt(a.get("fileId")));
			String name = str(a, "name");
			if (f == null || !f.get("userId").equals(myId)) {
				return ERR_NOT_FOUND;
			}
			if (name == null || name.trim().isEmpty()) {
				return ERR_BAD_ARGS;
			}
			if (m.equals("renameFile")) {
				f.put("name", name);
				return OK;
			}
			boolean video = toInt(f.get("type")) == 2;
			Map<String, Object> size = (Map<String, Object>) f.get("extraData");
			String cover = url("/public/thumb/" + f.get("id") + "?type=1");
			Map<String, Object> extra = new LinkedHashMap<String, Object>(size);
			extra.put("thumbnailList", Arrays.asList(map("type", 1, "width", size.get("mediaWidth"))));
			Map<String, Object> p = newPost(me, map("title", name, "content", name, "attachedObjectType", video ? 2 : 6, "attachedObjectReferenceId",
					f.get("id"), "categoryId", toInt(a.get("columnId")), "coverImageUrl", cover, "coverImage", map("url", cover, "width", size.get("mediaWidth"),
					"height", size.get("mediaHeight")), "extraData", extra));
			f.put("published", true);
			point(me, video ? 1 : 3, 10);
			daily(me, 204, 5);
			d.put("postId", p.get("id"));
			return OK;
		}
		case "generateTempUrlInfo":
		case "findVideoSnapshotInfo": {
			Map<String, Object> f = files.get(toInt(a.get("fileId")));
			if (f == null || !(f.get("userId").equals(myId) || f.get("userId").equals(0) || Boolean.TRUE.equals(f.get("published")))) {
				return ERR_NOT_FOUND;
			}
			if (m.equals("generateTempUrlInfo")) {
				long expire = System.currentTimeMillis() / 1000 + Math.max(1, toInt(a.get("seconds")));
				d.put("expire", "" + expire);
				d.put("hash", sign(f.get("id"), "" + expire));
				return OK;
			}
			int second = toInt(a.get("second"));
			if (second < 0 || toInt(f.get("type")) == 2 && second > toInt(f.get("mediaDuration"))) {
				return ERR_BAD_ARGS;
			}
			d.put("time", second);
			d.put("downloadUrl", url("/snapshot/" + f.get("id") + "?t=" + second + "&size=" + str(a, "type")));
			return OK;
		}
		case "getUserFlowQuota":
			d.put("usedUploadSpace", used(myId));
			d.put("totalUploadSpace", quota(me));
			return OK;
		case "acceptPK":
		case "rejectPK": {
			Map<String, Object> pk = pks.get(toInt(a.get("pkEventId")));
			if (pk == null || !pk.get("targetUserId").equals(myId)) {
				return ERR_NOT_FOUND;
			}
			if (toInt(pk.get("status")) != 0) {
				return ERR_EXISTS;
			}
			pk.put("status", m.equals("acceptPK") ? 1 : 2);
			if (m.equals("acceptPK")) {
				pk.put("start", System.currentTimeMillis());
				message(users.get(pk.get("initiatorUserId")), 209, "pkEventId", pk.get("id"), "userId", myId, "username", me.get("username"));
			}
			return OK;
		}
		case "findPKEvent":
			if (!pks.containsKey(toInt(a.get("pkEventId")))) {
				return ERR_NOT_FOUND;
			}
			d.putAll(pkView(pks.get(toInt(a.get("pkEventId")))));
			return OK;
		case "searchPKEventList": {
			List<Object> out = new ArrayList<Object>();
			Integer userId = toInt(a.get("userId"));
			for (Map<String, Object> pk : pks.values()) {
				Map<String, Object> v = pkView(pk);
				if ((userId.equals(pk.get("initiatorUserId")) || userId.equals(pk.get("targetUserId")))
						&& (toInt(a.get("status")) < 0 || toInt(a.get("status")) == toInt(v.get("status")))) {
					out.add(v);
				}
			}
			return page(out, a, d);
		}
		case "fetchPointTransactionList": {
			List<Object> out = new ArrayList<Object>(points(me));
			Collections.reverse(out);
			return page(out, a, d);
		}
		case "camPublish":
		case "camUnpublish":
		case "connectChannel":
		case "disconnectChannel":
		case "publishCameraPost": {
			Map<String, Object> c = null;
			for (Map<String, Object> o : cameras) {
				c = o.get("userId").equals(myId) && o.get("camera_id").equals(str(a, "cameraId")) ? o : c;
			}
			if (c == null) {
				return ERR_NOT_FOUND;
			}
			if (m.equals("camUnpublish") || m.equals("disconnectChannel")) {
				endShift(c);
				if (m.equals("camUnpublish")) {
					c.put("status", Math.min(1, toInt(c.get("status"))));
				} else {
					c.remove("channelPostId");
					c.remove("selection");
				}
				return OK;
			}
			if (toInt(c.get("status")) < (m.equals("camPublish") ? 1 : 2)) {
				return ERR_OFFLINE;
			}
			c.put("status", 2);
			Map<String, Object> p = posts.get(toInt(a.get("channelId")));
			if (m.equals("connectChannel") && (p == null || !p.get("writerId").equals(myId) || toInt(p.get("attachedObjectType")) != 100)) {
				return ERR_NOT_FOUND;
			}
			if (m.equals("publishCameraPost")) {
				p = newLive(me, str(a, "title"), str(a, "content"), 100, toInt(a.get("isPublish")) == 1 ? 1 : 0, str(a, "coverUploadSessionId"));
				point(me, 2, 10);
				d.put("postId", p.get("id"));
			}
			if (!m.equals("camPublish")) {
				endShift(c);
				c.put("channelPostId", p.get("id"));
				c.put("selection", str(a, "selection"));
				shifts(p).add(map("start", System.currentTimeMillis(), "end", 0));
			}
			return OK;
		}
		case "create": {
			// The post is published when the stream reaches /live/<streamKey> (see serve).
			Map<String, Object> p = newLive(me, str(a, "title"), str(a, "title"), 701, 0, str(a, "coverUploadSessionId"));
			String hostName = host.replaceAll(":\\d+$", "");
			d.put("rtmp", "rtmp://" + host + "/live/" + p.get("streamKey"));
			d.put("stream_host", hostName);
			d.put("createtime", p.get("createTime"));
			return OK;
		}
		case "getRelay":
			for (Map<String, Object> c : cameras) {
				if (c.get("userId").equals(myId) && (c.get("camera_id").equals(str(a, "streamId")) || ("" + c.get("channelPostId")).equals(str(a, "streamId")))) {
					List<Object> out = new ArrayList<Object>();
					for (String r : RELAYS) {
						out.add(map("name", r, "inuse", r.equals(c.get("selection")) ? "1" : "0"));
					}
					return page(out, a, d);
				}
			}
			return ERR_NOT_FOUND;
		case "videoAddTask": {
			if (!new File(FFMPEG).canExecute()) {
				return ERR_NO_TOOL;
			}
			List<Map<String, Object>> cuts = new ArrayList<Map<String, Object>>();
			Map<String, Object> music = files.get(toInt(str(a, "musicId") == null || !str(a, "musicId").matches("\\d+") ? -1 : a.get("musicId")));
			for (Object o : list(a.get("actions"))) {
				Map<String, Object> act = (Map<String, Object>) o;
				if ("cut".equals(act.get("action"))) {
					cuts.add(map("fileId", act.get("fileId"), "start", act.get("start"), "end", act.get("end"), "speed", act.get("speed")));
				} else if ("addMusic".equals(act.get("action"))) {
					music = files.get(toInt(act.get("musicFileId")));
				}
			}
			if (cuts.isEmpty()) {
				cuts.add(map("fileId", a.get("fileId"), "start", 0, "end", toInt(files.containsKey(toInt(a.get("fileId"))) ? files.get(toInt(a.get("fileId"))).get("mediaDuration") : 0) * 1000L));
			}
			for (Map<String, Object> cut : cuts) {
				Map<String, Object> f = files.get(toInt(cut.get("fileId")));
				if (f == null || toInt(f.get("type")) != 2 || !(f.get("userId").equals(myId) || Boolean.TRUE.equals(f.get("published")))) {
					return ERR_NOT_FOUND;
				}
				double speed = cut.get("speed") == null || str(cut, "speed").isEmpty() ? 1 : Double.parseDouble(str(cut, "speed"));
				if (toLong(cut.get("end")) <= toLong(cut.get("start")) || speed < 0.5 || speed > 100) {
					return ERR_BAD_ARGS;
				}
				cut.put("speed", speed);
				cut.put("file", f);
			}
			final String taskId = "" + nextId++;
			final String title = str(a, "title") == null || str(a, "title").isEmpty() ? "task-" + taskId : str(a, "title");
			final String musicPath = music == null ? null : str(music, "path");
			final List<Map<String, Object>> fCuts = cuts;
			new Thread(() -> runTask(myId, taskId, title, fCuts, musicPath)).start();
			d.put("taskId", taskId);
			return OK;
		}
		default:
			return ERR_UNKNOWN_METHOD;
		}
	}

	// ---- data helpers

	private Map<String, Object> newUser(String name, String email, String phone, String pwd) {
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("id", nextId++);
		u.put("username", name);
		u.put("email", email);
		u.put("phone", phone);
		u.put("pwd", md5_16(pwd));
		u.put("gender", 0);
		users.put((Integer) u.get("id"), u);
		return u;
	}

	private Map<String, Object> newPost(Map<String, Object> writer, Map<String, Object> fields) {
		Map<String, Object> p = new LinkedHashMap<String, Object>(fields);
		p.put("id", nextId++);
		p.put("writerId", writer.get("id"));
		if (!p.containsKey("status")) {
			p.put("status", 1);
		}
		p.put("createTime", now());
		posts.put((Integer) p.get("id"), p);
		return p;
	}

	/** Keeps a file of the user (0: the cloud's music) with what ffprobe tells of its media. */
	private Map<String, Object> newFile(int userId, String fullName, File path, boolean stored) {
		int dot = fullName == null ? -1 : fullName.lastIndexOf('.');
		String ext = dot > 0 ? fullName.substring(dot + 1).toLowerCase() : "";
		Map<String, Object> media = probe(path);
		int type = ext.matches("mp4|mov|avi|mkv|3gp") ? 2 : ext.matches("jpe?g|png|gif|bmp") ? 1 : ext.matches("mp3|aac|m4a|wav|ogg") ? 3
				: str(media, "format_name").matches(".*(image2|_pipe).*") ? 1 : media.containsKey("video") ? 2 : media.containsKey("audio") ? 3 : 0;
		Map<String, Object> f = map("id", nextId++, "userId", userId, "status", 1, "type", type, "name", dot > 0 ? fullName.substring(0, dot) : fullName,
				"ext", ext, "createTime", now(), "fullSize", path.length(), "mediaDuration", (int) Math.round(Double.parseDouble(str(media, "duration"))),
				"extraData", map("mediaWidth", toInt(media.get("width")), "mediaHeight", toInt(media.get("height"))), "path", path.getPath(),
				"stored", stored, "audio", media.containsKey("audio"));
		files.put((Integer) f.get("id"), f);
		return f;
	}

	/** ffprobe's codec types, first width and height, duration (s) and format name of a file; zeros without ffprobe. */
	private static Map<String, Object> probe(File file) {
		Map<String, Object> m = map("duration", "0", "format_name", "", "width", 0, "height", 0);
		byte[] out = run(FFPROBE, "-v", "error", "-show_entries", "stream=codec_type,width,height:format=duration,format_name", "-of", "default=nw=1", file.getPath());
		for (String line : out == null ? new String[0] : new String(out).split("\n")) {
			String[] kv = line.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals("codec_type")) {
				m.put(kv[1], true);
			} else if (kv.length == 2 && kv[1].matches("[0-9.]+") && (!kv[0].matches("width|height") || toInt(m.get(kv[0])) == 0)) {
				m.put(kv[0], kv[0].equals("duration") ? kv[1] : (Object) Integer.parseInt(kv[1]));
			} else if (kv.length == 2 && kv[0].equals("format_name")) {
				m.put(kv[0], kv[1]);
			}
		}
		return m;
	}

	/** Runs a program and answers what it wrote, or null when it is missing or fails. */
	static byte[] run(String... cmd) {
		try {
			if (!new File(cmd[0]).canExecute()) {
				return null;
			}
			Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.appendTo(new File(System.getProperty("java.io.tmpdir"), "cloud-standin-ffmpeg.log"))).start();
			p.getOutputStream().close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(p.getInputStream(), out);
			return p.waitFor() == 0 ? out.toByteArray() : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** A JPEG of a video at a second (ffmpeg), else the file's cover, or the picture itself. */
	private static byte[] still(Map<String, Object> f, int second, int width) throws Exception {
		int type = toInt(f.get("type"));
		byte[] out = type == 1 || type == 2 ? run(FFMPEG, "-v", "error", "-ss", "" + (type == 2 ? second : 0), "-i", str(f, "path"), "-frames:v", "1",
				"-vf", "scale='min(" + width + ",iw)':-2", "-f", "image2pipe", "-c:v", "mjpeg", "-") : null;
		if (out != null && out.length > 0) {
			return out;
		}
		String cover = f.get("cover") != null ? str(f, "cover") : type == 1 ? str(f, "path") : null;
		return cover == null ? null : Files.readAllBytes(Paths.get(cover));
	}

	/** Cuts each clip (start/end ms, speed) to one size, joins them and lays the music under them; the result is a new file of the user. */
	private void runTask(int userId, String taskId, String title, List<Map<String, Object>> cuts, String musicPath) {
		File dir = new File(dataDir, "task-" + taskId);
		dir.mkdirs();
		Map<String, Object> size = (Map<String, Object>) ((Map<String, Object>) cuts.get(0).get("file")).get("extraData");
		int w = toInt(size.get("mediaWidth")) > 0 ? toInt(size.get("mediaWidth")) / 2 * 2 : 1280;
		int h = toInt(size.get("mediaHeight")) > 0 ? toInt(size.get("mediaHeight")) / 2 * 2 : 720;
		StringBuilder list = new StringBuilder();
		boolean ok = true;
		for (int i = 0; i < cuts.size() && ok; i++) {
			Map<String, Object> cut = cuts.get(i);
			Map<String, Object> f = (Map<String, Object>) cut.get("file");
			String start = "" + toLong(cut.get("start")) / 1000.0;
			String length = "" + (toLong(cut.get("end")) - toLong(cut.get("start"))) / 1000.0;
			File part = new File(dir, "part" + i + ".mp4");
			ok = run(FFMPEG, "-y", "-v", "error", "-ss", start, "-t", length, "-i", str(f, "path"), "-f", "lavfi", "-t", length, "-i", "anullsrc=r=44100:cl=stereo",
					"-filter_complex", "[0:v]setpts=PTS/" + cut.get("speed") + ",scale=" + w + ":" + h + ":force_original_aspect_ratio=decrease,pad=" + w + ":" + h
							+ ":(ow-iw)/2:(oh-ih)/2,setsar=1,fps=30[v];[" + (Boolean.TRUE.equals(f.get("audio")) ? "0:a" : "1:a") + "]atempo=" + cut.get("speed")
							+ ",aresample=44100[a]", "-map", "[v]", "-map", "[a]", "-c:v", "libx264", "-preset", "veryfast", "-pix_fmt", "yuv420p", "-c:a", "aac",
					"-ac", "2", "-shortest", part.getPath()) != null;
			list.append("file '").append(part.getPath()).append("'\n");
		}
		File joined = new File(dir, "joined.mp4");
		File result = new File(dir, title.replaceAll("[^\\w.-]", "_") + ".mp4");
		try {
			Files.write(new File(dir, "list.txt").toPath(), list.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			ok = false;
		}
		ok = ok && run(FFMPEG, "-y", "-v", "error", "-f", "concat", "-safe", "0", "-i", new File(dir, "list.txt").getPath(), "-c", "copy", joined.getPath()) != null;
		ok = ok && (musicPath == null ? joined.renameTo(result) : run(FFMPEG, "-y", "-v", "error", "-i", joined.getPath(), "-stream_loop", "-1", "-i", musicPath,
				"-map", "0:v", "-map", "1:a", "-c:v", "copy", "-c:a", "aac", "-shortest", result.getPath()) != null);
		synchronized (this) {
			if (!ok) {
				System.out.println("[cloud stand-in] video task " + taskId + " failed");
				return;
			}
			Map<String, Object> f = newFile(userId, title + ".mp4", result, true);
			message(users.get(userId), 601, "fileId", f.get("id"), "taskId", taskId);
		}
	}

	/** A file as NetdiskFile reads it, with a download address that holds for an hour (always, for music and published files). */
	private Map<String, Object> fileView(Map<String, Object> f) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(f);
		for (String k : new String[] {"userId", "path", "stored", "audio", "cover", "published"}) {
			v.remove(k);
		}
		long expire = System.currentTimeMillis() / 1000 + 3600;
		String name;
		try {
			name = URLEncoder.encode(f.get("name") + (str(f, "ext").isEmpty() ? "" : "." + f.get("ext")), "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		v.put("downloadUrl", url("/file/" + f.get("id") + (f.get("userId").equals(0) || Boolean.TRUE.equals(f.get("published")) ? "?name=" + name
				: "?u=" + f.get("userId") + "&expire=" + expire + "&hash=" + sign(f.get("id"), "" + expire) + "&name=" + name)));
		v.put("thumbnailUrl", url("/snapshot/" + f.get("id") + "?t=0&size=SAMLL"));
		return v;
	}

	private String url(String path) {
		return "http://" + host + path;
	}

	private String sign(Object fileId, String expire) {
		return md5_16(fileId + ":" + expire + ":" + secret);
	}

	private long used(int userId) {
		long n = 0;
		for (Map<String, Object> f : files.values()) {
			n += f.get("userId").equals(userId) ? toLong(f.get("fullSize")) : 0;
		}
		return n;
	}

	private static long quota(Map<String, Object> u) {
		return u.containsKey("quota") ? toLong(u.get("quota")) : DEFAULT_QUOTA;
	}

	/** A live post (100 a camera's, 701 an outside encoder's) whose cover is the upload of that session. */
	private Map<String, Object> newLive(Map<String, Object> me, String title, String content, int type, int status, String coverSession) {
		Map<String, Object> up = uploads.get(coverSession);
		String cover = up != null && up.containsKey("fileId") ? url("/snapshot/" + up.get("fileId") + "?t=0&size=LARGE") : null;
		Map<String, Object> p = newPost(me, map("title", title, "content", content, "attachedObjectType", type, "status", status, "coverImageUrl", cover,
				"streamKey", UUID.randomUUID().toString().replace("-", "")));
		p.put("attachedObjectReferenceId", p.get("id"));
		p.put("channel", map("post_id", "" + p.get("id"), "snapshot", cover, "shifts", new ArrayList<Object>()));
		daily(me, 205, 5);
		return p;
	}

	private static List<Object> shifts(Map<String, Object> post) {
		return (List<Object>) ((Map<String, Object>) post.get("channel")).get("shifts");
	}

	/** Ends the running shift of the camera's channel. */
	private void endShift(Map<String, Object> camera) {
		Map<String, Object> p = posts.get(camera.get("channelPostId"));
		for (Object o : p == null ? new ArrayList<Object>() : shifts(p)) {
			if (toLong(((Map<String, Object>) o).get("end")) == 0) {
				((Map<String, Object>) o).put("end", System.currentTimeMillis());
			}
		}
	}

	/** The PK as PkEventInfo reads it; a PK past its minutes ends, won by the better monthly rating. */
	private Map<String, Object> pkView(Map<String, Object> pk) {
		if (toInt(pk.get("status")) == 1 && System.currentTimeMillis() > toLong(pk.get("start")) + toLong(pk.get("minutes")) * 60000) {
			Map<String, Object> from = users.get(pk.get("initiatorUserId"));
			Map<String, Object> to = users.get(pk.get("targetUserId"));
			Map<String, Object> winner = toInt(publicUser(from, null).get("monthlyRating")) >= toInt(publicUser(to, null).get("monthlyRating")) ? from : to;
			pk.put("status", 3);
			pk.put("winnerUserId", winner.get("id"));
			message(from, 212, "pkEventId", pk.get("id"), "winnerUserId", winner.get("id"));
			message(to, 212, "pkEventId", pk.get("id"), "winnerUserId", winner.get("id"));
		}
		Map<String, Object> v = new LinkedHashMap<String, Object>(pk);
		v.remove("minutes");
		v.remove("start");
		return v;
	}

	private static List<Object> points(Map<String, Object> u) {
		if (!u.containsKey("points")) {
			u.put("points", new ArrayList<Object>());
		}
		return (List<Object>) u.get("points");
	}

	/** Points of a rule type (IntegralRuleBar's: 1 video, 2 live, 3 photo post, 4 comment, 5 got a comment, 203-205 daily). */
	private static void point(Map<String, Object> u, int type, int value) {
		points(u).add(map("type", type, "pointValue", "" + value, "createTimeInTimeStamp", System.currentTimeMillis()));
	}

	/** Points of a daily rule, once a day. */
	private static void daily(Map<String, Object> u, int type, int value) {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		for (Object o : points(u)) {
			Map<String, Object> t = (Map<String, Object>) o;
			if (toInt(t.get("type")) == type && new SimpleDateFormat("yyyyMMdd").format(new Date(toLong(t.get("createTimeInTimeStamp")))).equals(today)) {
				return;
			}
		}
		point(u, type, value);
	}

	private static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	private Map<String, Object> session(Map<String, Object> u, String sid) {
		Map<String, Object> s = new LinkedHashMap<String, Object>();
		s.put("userId", u.get("id"));
		s.put("username", u.get("username"));
		s.put("email", u.get("email"));
		s.put("avatarPicHash", u.get("avatarPicHash"));
		s.put("rank", counts(u).get("rank"));
		s.put("sid", sid);
		return s;
	}

	private Map<String, Object> publicUser(Map<String, Object> u, Map<String, Object> me) {
		Map<String, Object> f = counts(u);
		int position = 1;
		for (Map<String, Object> o : users.values()) {
			position += toInt(counts(o).get("monthlyRating")) > toInt(f.get("monthlyRating")) ? 1 : 0;
		}
		f.put("position", position);
		f.put("isMyFriend", me != null && follows(me).contains(f.get("id")));
		f.put("isSpecial", me != null && set(me, "special").contains(f.get("id")) ? 1 : 0);
		return f;
	}

	/** A user's card with the monthly counts and rating (the same for every viewer). */
	private Map<String, Object> counts(Map<String, Object> u) {
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		int id = (Integer) u.get("id");
		int followers = 0;
		for (Map<String, Object> o : users.values()) {
			followers += follows(o).contains(id) ? 1 : 0;
		}
		int postCount = 0;
		int views = 0;
		int votes = 0;
		for (Map<String, Object> p : posts.values()) {
			if (p.get("writerId").equals(id)) {
				postCount++;
				views += Math.max(0, toInt(p.get("viewCount")));
			}
		}
		int favs = 0;
		for (Map<String, Object> o : users.values()) {
			for (Integer pid : set(o, "votes")) {
				votes += posts.containsKey(pid) && posts.get(pid).get("writerId").equals(id) ? 1 : 0;
			}
			for (Integer pid : set(o, "favourites")) {
				favs += posts.containsKey(pid) && posts.get(pid).get("writerId").equals(id) ? 1 : 0;
			}
		}
		int commented = 0;
		for (Map<String, Object> c : comments) {
			commented += posts.containsKey(c.get("postId")) && posts.get(c.get("postId")).get("writerId").equals(id) ? 1 : 0;
		}
		f.put("id", id);
		f.put("username", u.get("username"));
		f.put("avatarPicHash", u.get("avatarPicHash"));
		f.put("friendsCount", follows(u).size());
		f.put("followersCount", followers);
		f.put("monthlyPostCount", postCount);
		f.put("monthlyPostGotViewedCount", views);
		f.put("monthlyPostGotPositiveVotedCount", votes);
		f.put("monthlyGotFollowedCount", followers);
		f.put("monthlyPostGotCommentedCount", commented);
		f.put("monthlyPostGotFavouredCount", favs);
		int rating = postCount * 10 + votes * 2 + followers * 5 + views;
		f.put("monthlyRating", rating);
		// The user's level, 1 to 10: one more for each 100 points of the monthly rating.
		f.put("rank", Math.min(10, 1 + rating / 100));
		return f;
	}

	private Map<String, Object> postView(Map<String, Object> p, Map<String, Object> me) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(p);
		Map<String, Object> w = users.get(p.get("writerId"));
		int id = (Integer) p.get("id");
		v.remove("streamKey");
		int favs = 0;
		int likes = 0;
		int followers = 0;
		for (Map<String, Object> u : users.values()) {
			favs += set(u, "favourites").contains(id) ? 1 : 0;
			likes += set(u, "votes").contains(id) ? 1 : 0;
			followers += follows(u).contains(w.get("id")) ? 1 : 0;
		}
		int commentCount = 0;
		for (Map<String, Object> c : comments) {
			commentCount += c.get("postId").equals(id) ? 1 : 0;
		}
		v.put("writerUsername", w.get("username"));
		v.put("writerAvatarPicHash", w.get("avatarPicHash"));
		v.put("writerFollowersCount", followers);
		v.put("isWriterMyFriend", me != null && follows(me).contains(w.get("id")));
		v.put("favouriteCount", favs);
		v.put("positiveVotes", likes);
		v.put("commentCount", commentCount);
		return v;
	}

	private void message(Map<String, Object> to, int type, Object... content) {
		if (to == null) {
			return;
		}
		Map<String, Object> c = map(content);
		if (to.get("id").equals(c.get("userId"))) {
			return;
		}
		Map<String, Object> msg = new LinkedHashMap<String, Object>();
		msg.put("id", nextId++);
		msg.put("to", to.get("id"));
		msg.put("type", type);
		msg.put("state", 0);
		msg.put("createTime", now());
		msg.put("content", c);
		messages.add(msg);
	}

	/** Category of a message type, as NetdiskMsg.categoryOf: 1 comment, 2 notice. */
	private static int category(int type) {
		return type >= 201 && type <= 206 ? 1 : 2;
	}

	private void send(String to, String how) {
		String code = String.format("%06d", random.nextInt(1000000));
		sentCodes.put(to, code);
		sentTimes.put(to, System.currentTimeMillis());
		System.out.println("[cloud stand-in] " + how + " code for " + to + ": " + code);
	}

	private boolean checkCode(String to, String code) {
		return to != null && code != null && code.equals(sentCodes.get(to));
	}

	private int page(List<Object> all, Map<String, Object> a, Map<String, Object> d) {
		int page = a.containsKey("page") ? Math.max(1, toInt(a.get("page"))) : 1;
		int size = a.containsKey("pageSize") ? toInt(a.get("pageSize")) : all.size();
		int from = Math.min(all.size(), (page - 1) * size);
		d.put("list", new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size))));
		d.put("total", all.size());
		return OK;
	}

	private Map<String, Object> byName(String name) {
		return byKey("username", name);
	}

	private Map<String, Object> byKey(String key, String value) {
		for (Map<String, Object> u : users.values()) {
			if (value != null && value.equals(u.get(key))) {
				return u;
			}
		}
		return null;
	}

	private static Set<Integer> follows(Map<String, Object> u) {
		return set(u, "follows");
	}

	private static Set<Integer> set(Map<String, Object> u, String key) {
		if (!u.containsKey(key)) {
			u.put(key, new LinkedHashSet<Integer>());
		}
		return (Set<Integer>) u.get(key);
	}

	private static List<Object> list(Object o) {
		return o == null ? new ArrayList<Object>() : (List<Object>) o;
	}

	private static String str(Map<String, Object> m, String k) {
		Object o = m.get(k);
		return o == null ? null : o.toString();
	}

	private static int toInt(Object o) {
		if (o == null) {
			return -1;
		}
		return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(o.toString().trim());
	}

	private static long toLong(Object o) {
		if (o == null) {
			return -1;
		}
		return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(o.toString().trim());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String md5_16(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.substring(8, 24);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
