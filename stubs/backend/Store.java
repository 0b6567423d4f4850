/*
 * Stand-in for the app's backend: the data the stub server keeps in memory.
 * Seeded from seed.json (same field names as below): accounts (app users, userType "21"), techs
 * (technicians, "11"), shops (stores), trades with their top catalogues, services (second catalogues,
 * one technician each) and their discounts, provinces -> cities -> cantons -> cbds, ads, banks. Filled at run time
 * (some seeded too: works are shows of type 1, sample orders and reviews): follows,
 * visits, shows (collections), praises, comments (replies), techPraises, blacks, orders, reviews, ideas,
 * pushes, SMS codes (per mobile; no SMS leaves, tests read smsCode()), uploaded files, follow groups, letters,
 * system messages, withdrawals; invite codes (red packets) are seeded.
 * Users and technicians share one id space; new ids come from nextId(). Money is in fen, passwords are
 * lowercase hex MD5 of the UTF-8 password (as the app's PasswordUtil sends them), times "yyyy-MM-dd HH:mm:ss".
 * Handlers run synchronized on the store; Tech counters (serNum, goodNum...) hold the seeded history.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;

public class Store {
	public static class Account {
		public int id, invitedBy, cardId;
		public String webName, mp, pwd, payPwd, token, nickName, sex = "90", logo, signature, provinceId, areaId,
				cantonCode, realName, idNumber, checkStatus = "01", inviteCode, cardNo, bankCode, cardType, regAddress,
				userType = "21", loginType = "01", oauthSite, oauthUid, created;
		public long balance;
		public String sound = "1", shake = "1", notice = "1", receiveImg = "1", inStore = "1";
	}
	public static class Tech {
		public int id, level, shopId, serNum, goodNum, midNum, badNum;
		public String nickName, sex, mp, tradeCode, logo, signature, introduction, workBegin, workEnd;
		/** Working weekdays, Sunday first ("1" works), and days off (yyyyMMdd). */
		public String workDays = "1111111";
		public List<String> offDates = new ArrayList<>();
		public double lng, lat;
	}
	public static class Shop {
		public int id, cantonId, cbdId, level, seatNum;
		public String name, brandName, address, tel, areaId, open, close, feature;
		public double lng, lat;
		public List<String> photos = new ArrayList<>();
	}
	public static class Trade { public String code, name, img; public int orderNum; public List<Top> tops = new ArrayList<>(); }
	public static class Top { public int id; public String name, img; }
	public static class Service { public int id, techId, topId, price, consumeTime; public String name, explain; }
	public static class Province { public String id, name; public List<City> cities = new ArrayList<>(); }
	public static class City {
		public String areaId, areaCode, name, pinyin;
		public double lng, lat;
		public List<Canton> cantons = new ArrayList<>();
	}
	public static class Canton { public int id; public String code, name; public List<Cbd> cbds = new ArrayList<>(); }
	public static class Cbd { public int id; public String name; }
	public static class Ad { public long id; public String areaCode, type, imgUrl, text, event; }
	public static class Bank { public String code, name, logo; }
	public static class Follow { public int userId, followId; public String followType, time; public List<Integer> groupIds = new ArrayList<>(); }
	public static class Visit { public int id, visitorId, visitType; public long respondent; public String time; }
	public static class Show { public int id, userId, type = 1, rsId; public String userType, content, image, time; }
	public static class Praise { public int id, userId, collectionId, collectionType; public String time; }
	public static class Comment { public int id, userId, collectionId, collectionType; public String content, time; }
	public static class TechPraise { public int userId, techId; public String time; }
	public static class Black { public int userId, blackId; }
	public static class Order {
		public int id, userId, techId, serviceId, shopId, issue, price, actualPrice, balancePay, refundUser, passUser;
		public String date, begin, status, code, remarks, created, tn, payTime, end, confirmTime, backReason;
	}
	public static class Review {
		public int orderId, userId, techId, techScore, siteScore;
		public String content, time, status = "01";
		public List<String> images = new ArrayList<>();
	}
	/** A technician's discount on one service: price in fen, dates yyyyMMdd, times HHmmss, days a weekday mask (Sunday first). */
	public static class Discount { public int id, serviceId, price; public float rate; public String beginDate, endDate, beginTime, endTime, days = "1111111", status = "01"; }
	public static class Idea { public int userId; public String content, time; }
	public static class Group { public int id, userId; public String name; }
	public static class Letter { public int id, fromId, toId; public String type, content; public long time; public boolean fromDel, toDel; }
	public static class SysMsg { public int id, userId; public String content, status = "0"; public long time; }
	public static class Invite { public String code; public int amount, usedBy; public String usedTime; }
	public static class Withdraw { public int id, userId, amount, fee; public long balance; public String bankName, cardNo, status, time; }
	public static class PushMsg { public int mid, userid, fromid; public String message, mtype, time; public boolean sent; }

	public List<Account> accounts = new ArrayList<>();
	public List<Tech> techs = new ArrayList<>();
	public List<Shop> shops = new ArrayList<>();
	public List<Trade> trades = new ArrayList<>();
	public List<Service> services = new ArrayList<>();
	public List<Discount> discounts = new ArrayList<>();
	public List<Province> provinces = new ArrayList<>();
	public List<Ad> ads = new ArrayList<>();
	public List<Bank> banks = new ArrayList<>();
	public List<Follow> follows = new ArrayList<>();
	public List<Visit> visits = new ArrayList<>();
	public List<Show> shows = new ArrayList<>();
	public List<Praise> praises = new ArrayList<>();
	public List<Comment> comments = new ArrayList<>();
	public List<TechPraise> techPraises = new ArrayList<>();
	public List<Black> blacks = new ArrayList<>();
	public List<Order> orders = new ArrayList<>();
	public List<Review> reviews = new ArrayList<>();
	public List<Idea> ideas = new ArrayList<>();
	public List<PushMsg> pushes = new ArrayList<>();
	public List<Group> groups = new ArrayList<>();
	public List<Letter> letters = new ArrayList<>();
	public List<SysMsg> sysMsgs = new ArrayList<>();
	public List<Invite> invites = new ArrayList<>();
	public List<Withdraw> withdraws = new ArrayList<>();
	public String nationId = "NL00000037", imgBase = "http://img.app-server.example";
	public int version = 10;
	public boolean smsVerify = true;
	public transient Map<String, String> smsCodes = new HashMap<>();
	public transient Map<String, byte[]> files = new HashMap<>();
	private int lastId = 10000;

	public synchronized int nextId() { return ++lastId; }

	public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

	/** Records that visitorId looked at respondent's page (type 1) or shows (type 2). */
	public void visit(int visitorId, long respondent, int visitType) {
		Visit v = new Visit();
		v.id = nextId();
		v.visitorId = visitorId;
		v.respondent = respondent;
		v.visitType = visitType;
		v.time = now();
		visits.add(v);
	}

	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String newToken() { return UUID.randomUUID().toString().replace("-", ""); }

	/** Conversation id of two users, the same from both sides. */
	public static String reId(int a, int b) { return Math.min(a, b) + "_" + Math.max(a, b); }

	public String url(String path) { return imgBase + path; }

	public synchronized Account account(int id) {
		for (Account a : accounts) if (a.id == id) return a;
		return null;
	}

	/** By webName or mobile. */
	public synchronized Account accountByName(String name) {
		if (name == null || name.isEmpty()) return null;
		for (Account a : accounts) if (name.equals(a.webName) || name.equals(a.mp)) return a;
		return null;
	}

	public synchronized Account accountByToken(String token) {
		if (token == null || token.isEmpty()) return null;
		for (Account a : accounts) if (token.equals(a.token)) return a;
		return null;
	}

	public Tech tech(int id) {
		for (Tech t : techs) if (t.id == id) return t;
		return null;
	}

	public Shop shop(int id) {
		for (Shop s : shops) if (s.id == id) return s;
		return null;
	}

	public Trade trade(String code) {
		for (Trade t : trades) if (t.code.equals(code)) return t;
		return null;
	}

	public Service service(int id) {
		for (Service s : services) if (s.id == id) return s;
		return null;
	}

	public Province province(String id) {
		for (Province p : provinces) if (p.id.equals(id)) return p;
		return null;
	}

	/** By areaId or areaCode. */
	public City city(String id) {
		for (Province p : provinces) for (City c : p.cities) if (c.areaId.equals(id) || c.areaCode.equals(id)) return c;
		return null;
	}

	public Province provinceOf(City c) {
		for (Province p : provinces) if (p.cities.contains(c)) return p;
		return null;
	}

	public Canton canton(int id) {
		for (Province p : provinces) for (City c : p.cities) for (Canton k : c.cantons) if (k.id == id) return k;
		return null;
	}

	public Canton cantonByCode(String code) {
		for (Province p : provinces) for (City c : p.cities) for (Canton k : c.cantons) if (k.code.equals(code)) return k;
		return null;
	}

	public Cbd cbd(int id) {
		for (Province p : provinces) for (City c : p.cities) for (Canton k : c.cantons) for (Cbd b : k.cbds) if (b.id == id) return b;
		return null;
	}

	/** "11" for a technician id, "21" for a user id, null when neither. */
	public String typeOf(int id) { return tech(id) != null ? "11" : account(id) != null ? "21" : null; }

	public String nameOf(int id) { Tech t = tech(id); if (t != null) return t.nickName; Account a = account(id); return a == null ? null : a.nickName; }

	public String logoOf(int id) { Tech t = tech(id); if (t != null) return t.logo; Account a = account(id); return a == null ? null : a.logo; }

	/** Orders served (status 07 awaiting review, 10 reviewed) plus the seeded count. */
	public int served(Tech t) {
		int n = t.serNum;
		for (Order o : orders) if (o.techId == t.id && ("07".equals(o.status) || "10".equals(o.status))) n++;
		return n;
	}

	/** [good, medium, bad] reviews of a technician (score 5+, 4, 3-), seeded ones included. */
	public int[] reviewCounts(Tech t) {
		int[] n = { t.goodNum, t.midNum, t.badNum };
		for (Review r : reviews) if (r.techId == t.id) n[r.techScore >= 5 ? 0 : r.techScore == 4 ? 1 : 2]++;
		return n;
	}

	public synchronized String newSmsCode(String mobile) {
		String code = String.format("%06d", new Random().nextInt(1000000));
		smsCodes.put(mobile, code);
		return code;
	}

	/** The last code sent to that mobile (tests read it here), null when none. */
	public synchronized String smsCode(String mobile) { return smsCodes.get(mobile); }

	/** True and used up when the code is the one sent to that mobile. */
	public synchronized boolean checkSms(String mobile, String code) {
		if (code == null || !code.equals(smsCodes.get(mobile))) return false;
		smsCodes.remove(mobile);
		return true;
	}

	void init() {
		for (Account a : accounts) lastId = Math.max(lastId, a.id);
		for (Tech t : techs) lastId = Math.max(lastId, t.id);
		if (smsCodes == null) smsCodes = new HashMap<>();
		if (files == null) files = new HashMap<>();
	}
}
