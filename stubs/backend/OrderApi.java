/*
 * Stand-in for the app's backend: booking and order paths: price lists, discounts, a technician's
 * month calendar and day slots (work hours in 60-minute slots, days from Tech.workDays / offDates, busy where
 * an order holds them; a booking may start on any half hour within the hours), orders and their statuses, booking vouchers, reviews.
 * Order statuses: 01 created, 05 submitted unpaid, 06 paid awaiting the technician, 13 confirmed (voucher),
 * 16 time changed awaiting the technician (passUser 1 when it had been confirmed), 07 served, 10 reviewed,
 * 11 quick booking awaiting the technician, 02 closed by the user, 12 cancelled, 14 refund after the user's
 * cancel (refundUser 1).
 */
package backend;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import backend.Store.*;

public class OrderApi {
	static final List<String> BUSY = Arrays.asList("01", "05", "06", "09", "13", "16", "07", "10");
	static final List<String> UNDERWAY = Arrays.asList("01", "05", "06", "09", "11", "13", "16");

	static void register() {
		StubServer.route("/secondCat/ua/querySecCatUserId", req -> {
			Tech t = TechApi.tech(req.intParam("techUserId", 0));
			Map<Integer, Map<String, Object>> groups = new LinkedHashMap<>();
			Map<Integer, List<Object>> items = new HashMap<>();
			for (Service v : st().services) {
				if (v.techId != t.id) continue;
				Top top = TechApi.top(v.topId);
				Map<String, Object> g = groups.get(v.topId);
				if (g == null) {
					List<Object> list = new ArrayList<>();
					g = Reply.obj("topCatalogId", v.topId, "catalog", top == null ? null : top.name, "imgPath", top == null ? null : top.img,
							"tradeCode", t.tradeCode, "status", "01", "userType", "11", "secondCatlog", list);
					groups.put(v.topId, g);
					items.put(v.topId, list);
				}
				Discount d = TechApi.discountOf(v.id);
				items.get(v.topId).add(Reply.obj("secondCatalogId", v.id, "catalogName", v.name, "catalogExplain", v.explain,
						"consumeTime", v.consumeTime, "getChangeTime", v.consumeTime + "分钟", "isShow", "1", "price", v.price, "techUserId", t.id,
						"createUserId", t.id, "topCatalogId", v.topId, "tradeCode", t.tradeCode, "userType", "11",
						"ferentialNew", d == null ? null : Reply.obj("preferentialId", d.id, "secondCatalogId", v.id, "disCount", d.price,
								"disCountRate", d.rate, "disCountDay", d.days, "beginDate", d.beginDate, "endData", d.endDate,
								"beginTime", d.beginTime, "endTime", d.endTime, "status", d.status, "userId", t.id, "userType", "11")));
			}
			return groups.isEmpty() ? Reply.ok(null).msg("该技师无价目信息") : Reply.ok(Reply.obj("topCatalogs", new ArrayList<>(groups.values())));
		});
		StubServer.route("/ferenNewCat/ua/queryferenUser", req -> {
			Service v = TechApi.service(req.intParam("secCataCogId", 0));
			Tech t = st().tech(v.techId);
			Discount d = TechApi.discountOf(v.id);
			int[] rv = t == null ? new int[3] : st().reviewCounts(t);
			int all = rv[0] + rv[1] + rv[2];
			return Reply.ok(Reply.obj("ferentialId", d == null ? null : d.id,
					"ferentialNew", d == null ? null : Reply.obj("preferentialId", d.id, "disCount", d.price, "disCountRate", d.rate,
							"disCountDay", d.days, "beginDate", d.beginDate, "endData", d.endDate, "beginTime", d.beginTime, "endTime", d.endTime,
							"userType", "11"),
					"secondCatlog", Reply.obj("secondCatalogId", v.id, "topCatalogId", v.topId, "tradeCode", t == null ? null : t.tradeCode,
							"techUserId", v.techId, "consumeTime", "" + v.consumeTime, "catalogName", v.name, "remarks", v.explain, "isShow", "1",
							"price", v.price),
					"techMap", Reply.obj("opusSum", TechApi.works(v.techId).size(), "TechCount", t == null ? 0 : st().served(t),
							"goodReview", (all == 0 ? 0 : rv[0] * 100 / all) + "%")));
		});
		StubServer.route("/userOrder/ua/queryServiceDateCountUserId", req -> {
			Tech t = TechApi.tech(req.intParam("techUserId", 0));
			LocalDate first;
			try {
				first = LocalDate.parse(req.param("orderDateMonth") + "01", DateTimeFormatter.BASIC_ISO_DATE);
			} catch (Exception e) {
				throw new Fail("月份不正确");
			}
			List<Object> out = new ArrayList<>();
			for (LocalDate d = first; d.getMonthValue() == first.getMonthValue(); d = d.plusDays(1)) {
				String day = d.format(DateTimeFormatter.BASIC_ISO_DATE);
				int free = 0, issue = 0, cat = 0;
				for (int m : slots(t)) if (busy(t, day, m, m + 60, 0) == null) free++;
				for (Service v : st().services) {
					Discount x = v.techId == t.id ? discountOn(v, day, -1) : null;
					if (x != null && issue == 0) {
						issue = x.id;
						cat = v.id;
					}
				}
				String status = day.compareTo(TechApi.today()) < 0 ? "02" : !works(t, day) ? "03" : free == 0 ? "04" : "01";
				out.add(Reply.obj("serverDate", day, "status", status, "countuserId", "01".equals(status) ? free : 0, "issue", issue,
						"secondCataLogId", cat));
			}
			return Reply.ok(out);
		});
		StubServer.route("/userOrder/ua/queryTechIssueServiceResult", req -> {
			req.needUser();
			Tech t = TechApi.tech(req.intParam("techUserID", 0));
			Service v = TechApi.service(req.intParam("secondCataLogId", 0));
			String day = day(req.param("serviceDate"));
			if (day.compareTo(TechApi.today()) < 0) throw new Fail("该日期已过，不可预约");
			if (!works(t, day)) throw new Fail("技师当天休息，不可预约");
			List<Object> morning = new ArrayList<>(), afternoon = new ArrayList<>(), night = new ArrayList<>(), windows = new ArrayList<>();
			for (int m : slots(t)) {
				Discount d = discountOn(v, day, m);
				Map<String, Object> slot = Reply.obj("status", busy(t, day, m, m + v.consumeTime, 0) == null ? "01" : "02",
						"orderTime", day + " " + hhmmss(m).substring(0, 4),
						"pubPreferentialNew", Reply.obj("beginTime", d == null ? null : d.beginTime, "disCount", d == null ? 0 : d.price,
								"disCountRate", d == null ? 0 : d.rate));
				(m < 720 ? morning : m < 1140 ? afternoon : night).add(slot);
			}
			Discount today = discountOn(v, day, -1);
			if (today != null) windows.add(Reply.obj("beginTime", today.beginTime, "endTime", today.endTime));
			List<Object> program = new ArrayList<>();
			for (Order o : st().orders)
				if (o.techId == t.id && day.equals(o.date) && BUSY.contains(o.status)) {
					Service ov = st().service(o.serviceId);
					program.add(Reply.obj("orderId", o.id, "orderUserId", o.userId, "nickName", st().nameOf(o.userId), "techUserId", "" + t.id,
							"techNickName", t.nickName, "orderBeginTime", o.begin, "orderEndTime", o.end, "storeId", "" + o.shopId,
							"consumeSumTime", ov == null ? 0 : ov.consumeTime));
				}
			int issue = today == null ? 0 : today.id;
			return Reply.ok(Reply.obj("serviceDate", day, "beginTime", t.workBegin, "status", "01", "issue", issue, "siteRatio", 0,
					"pubPreNewTime", windows, "pubProgramList", program,
					"techIssueServiceDetailList", Collections.singletonList(Reply.obj("secondCataLogId", v.id, "cataLogName", v.name,
							"consumeTime", v.consumeTime, "price", v.price, "disCountprice", today == null ? v.price : today.price, "issue", issue,
							"storeId", t.shopId, "techOrderCanTime", Reply.obj("morning", morning, "afternoon", afternoon, "night", night)))));
		});
		StubServer.route("/userOrder/ua/savePubOrder", req -> {
			Account me = req.needUser();
			String ids = String.valueOf(req.param("secondCataLogIds"));
			Service v;
			try {
				v = TechApi.service(Integer.parseInt(ids.split(",")[0].trim()));
			} catch (NumberFormatException e) {
				throw new Fail("请选择服务项目");
			}
			Tech t = TechApi.tech(v.techId);
			String day = day(req.param("orderDate"));
			int m = begin(req);
			for (Order o : st().orders)
				if (o.userId == me.id && "01".equals(o.status) && o.serviceId == v.id && day.equals(o.date) && hhmmss(m).equals(o.begin))
					return Reply.ok(o.id).msg("下单成功");
			check(t, v, day, m, 0);
			Discount d = discountOn(v, day, m);
			Order o = new Order();
			o.id = st().nextId();
			o.userId = me.id;
			o.techId = t.id;
			o.serviceId = v.id;
			o.shopId = t.shopId;
			o.issue = d == null ? 0 : d.id;
			o.price = v.price;
			o.actualPrice = d == null ? v.price : d.price;
			o.date = day;
			o.begin = hhmmss(m);
			o.end = hhmmss(m + v.consumeTime);
			o.remarks = req.param("remarks");
			o.status = "01";
			o.created = Store.now();
			st().orders.add(o);
			return Reply.ok(o.id).msg("下单成功");
		});
		StubServer.route("/userOrder/ua/saveSimplePubOrder", req -> {
			Account me = req.needUser();
			Tech t = TechApi.tech(req.intParam("techUserId", 0));
			for (Order o : st().orders)
				if (o.userId == me.id && o.techId == t.id && "11".equals(o.status)) throw new Fail("您已约过该技师，请等待技师回复");
			Order o = new Order();
			o.id = st().nextId();
			o.userId = me.id;
			o.techId = t.id;
			o.shopId = t.shopId;
			o.date = "";
			o.begin = "";
			o.end = "";
			o.status = "11";
			o.created = Store.now();
			st().orders.add(o);
			return Reply.ok(o.id).msg("约单已发送，请等待技师联系您");
		});
		StubServer.route("/userOrder/ua/queryPubOrderInfo", req -> {
			Account me = req.needUser();
			Order o = order(req, me);
			Tech t = st().tech(o.techId);
			Shop shop = st().shop(o.shopId);
			Service v = st().service(o.serviceId);
			long canPay = Math.min(me.balance, o.actualPrice);
			return Reply.ok(Reply.obj("orderId", o.id, "orderUserId", o.userId, "techUserId", o.techId, "nickName", t == null ? null : t.nickName,
					"brandName", shop == null ? null : shop.brandName, "storeName", shop == null ? null : shop.name,
					"storeAdress", shop == null ? null : shop.address, "cataLogNameList", catalogs(o, v), "cataLogName", catalogName(o, v),
					"price", "" + o.actualPrice / 100, "balancePayPrice", (o.payTime != null ? o.balancePay : canPay) / 100.0,
					"orderDate", o.date, "orderBeginTime", stamp(o.date, o.begin), "orderEndTime", stamp(o.date, o.end),
					"payNotifyTimeStamp", o.payTime));
		});
		StubServer.route("/userOrder/ua/queryPubOrderingByUserId", req -> orders(req.needUser(), true));
		StubServer.route("/userOrder/ua/queryPubOrderEndByUserId", req -> orders(req.needUser(), false));
		StubServer.route("/userOrder/ua/updatePubOrderSubmitStatusPass", req -> {
			Account me = req.needUser();
			Order o = order(req, me);
			if (!"01".equals(o.status)) throw new Fail("订单状态已改变，请刷新");
			if (minutesFrom(o.date, o.begin) <= 0) throw new Fail("预约时间已过，请重新预约");
			o.status = "05";
			StubServer.push(me, o.techId, "10202", "您的订单" + o.id + "已提交，请尽快付款");
			return Reply.ok(o.id).msg("订单已提交");
		});
		StubServer.route("/userOrder/ua/modOrderDateBeginTimeByOrderIdStatus06", req -> reschedule(req, false));
		StubServer.route("/userOrder/ua/modOrderDateBeginTimeByOrderIdStatus13", req -> reschedule(req, true));
		StubServer.route("/userOrder/ua/updatePubOrderStatusUserBack", req -> {
			Account me = req.needUser();
			Order o = order(req, me);
			if (Arrays.asList("06", "13", "16").contains(o.status)) {
				o.status = "14";
				o.refundUser = 1;
				o.backReason = "用户主动取消";
				StubServer.push(me, o.techId, "10213", "您的订单" + o.id + "已取消，退款处理中");
			} else if (Arrays.asList("01", "05", "09").contains(o.status)) {
				o.status = "02";
			} else {
				throw new Fail("该订单不能取消");
			}
			return Reply.ok(null).msg("订单已取消");
		});
		StubServer.route("/userOrder/ua/updatePubOrderStatus12", req -> {
			Order o = order(req, req.needUser());
			if (!Arrays.asList("01", "05", "09").contains(o.status)) throw new Fail("该订单不能取消");
			o.status = "12";
			return Reply.ok(null).msg("订单已取消");
		});
		StubServer.route("/userOrder/ua/showConfirmAtioncodeAndUrl", req -> {
			Order o = order(req, req.needUser());
			if (!"13".equals(o.status)) throw new Fail("技师确认后才有预约凭证");
			if (o.code == null) o.code = String.format("%08d", new Random().nextInt(100000000));
			return Reply.ok(Arrays.asList(o.code, st().url("/wap/order/" + o.id + "/" + o.code)));
		});
		StubServer.route("/review/ua/addReview", req -> {
			Account me = req.needUser();
			Order o = order(req, me);
			String text = req.param("reviewCon"), img = req.param("imgData1");
			if (!"07".equals(o.status)) throw new Fail("该订单不能点评");
			if (text == null || text.trim().isEmpty()) throw new Fail("请填写点评内容");
			Review r = new Review();
			r.orderId = o.id;
			r.userId = me.id;
			r.techId = o.techId;
			r.techScore = Math.max(1, Math.min(5, req.intParam("techUser", 5)));
			r.siteScore = Math.max(0, Math.min(5, req.intParam("siteUser", 0)));
			r.content = text.trim();
			r.time = Store.now();
			if (img != null && !img.isEmpty()) {
				String name = "review_" + o.id + "_" + st().nextId() + ".jpg";
				st().files.put(name, Base64.getMimeDecoder().decode(img));
				r.images.add(st().url("/upload/" + name));
			}
			st().reviews.add(r);
			Show w = new Show();
			w.id = st().nextId();
			w.userId = me.id;
			w.type = 2;
			w.rsId = o.id;
			w.userType = me.userType;
			w.content = r.content;
			w.image = r.images.isEmpty() ? null : r.images.get(0);
			w.time = r.time;
			st().shows.add(w);
			o.status = "10";
			return Reply.ok(null).msg("点评成功");
		});
	}

	static Store st() {
		return StubServer.store();
	}

	/** One of the user's orders by the orderId param. */
	static Order order(Req req, Account me) throws Fail {
		int id = req.intParam("orderId", 0);
		for (Order o : st().orders) if (o.id == id && o.userId == me.id) return o;
		throw new Fail("订单不存在");
	}

	static Reply orders(Account me, boolean underway) {
		List<Object> out = new ArrayList<>();
		for (int i = st().orders.size() - 1; i >= 0; i--) {
			Order o = st().orders.get(i);
			if (o.userId != me.id || UNDERWAY.contains(o.status) != underway) continue;
			Tech t = st().tech(o.techId);
			Shop shop = "11".equals(o.status) ? null : st().shop(o.shopId);
			Service v = st().service(o.serviceId);
			out.add(Reply.obj("orderId", o.id, "status", o.status, "orderUserId", o.userId, "techUserId", o.techId,
					"nickName", t == null ? null : t.nickName, "brandName", shop == null ? null : shop.brandName,
					"storeName", shop == null ? null : shop.name, "storeAdress", shop == null ? null : shop.address,
					"cataLogNameList", catalogs(o, v), "price", o.price / 100f, "actualPrice", o.actualPrice / 100, "orderDate", o.date,
					"orderBeginTime", o.begin, "orderEndTime", o.end, "refundUser", o.refundUser, "passUser", o.passUser,
					"backReason", o.backReason, "payNotifyTimeStamp", o.payTime, "confirmTimeStamp", o.confirmTime));
		}
		return Reply.ok(out);
	}

	static List<Object> catalogs(Order o, Service v) {
		return Collections.singletonList(Reply.obj("catalogName", catalogName(o, v), "secondCatalogId", o.serviceId,
				"consumeTime", v == null ? 0 : v.consumeTime));
	}

	/** The service name; a quick booking without one shows the technician's trade. */
	static String catalogName(Order o, Service v) {
		if (v != null) return v.name;
		Tech t = st().tech(o.techId);
		Trade tr = t == null ? null : st().trade(t.tradeCode);
		return tr == null ? "约一下" : tr.name;
	}

	static Reply reschedule(Req req, boolean confirmed) throws Fail {
		Account me = req.needUser();
		Order o = order(req, me);
		boolean ok = confirmed ? "13".equals(o.status) || ("16".equals(o.status) && o.passUser > 0)
				: "06".equals(o.status) || ("16".equals(o.status) && o.passUser == 0);
		if (!ok) throw new Fail("该订单不能修改时间");
		Service v = TechApi.service(o.serviceId);
		Tech t = TechApi.tech(o.techId);
		String day = day(req.param("orderDate"));
		int m = begin(req);
		check(t, v, day, m, o.id);
		Discount d = discountOn(v, day, m);
		if ((d == null ? v.price : d.price) != o.actualPrice) throw new Fail("所选时段的价格与原订单不同，请重新选择");
		o.date = day;
		o.begin = hhmmss(m);
		o.end = hhmmss(m + v.consumeTime);
		o.issue = d == null ? 0 : d.id;
		o.status = "16";
		o.passUser = confirmed ? 1 : 0;
		StubServer.push(me, o.techId, "10210", "您的订单" + o.id + "已改到" + TechApi.date(day) + " " + TechApi.hm(o.begin) + "，请等待技师确认");
		return Reply.ok(o.id).msg("修改成功，请等待技师确认");
	}

	/** Refuses a booking of service v at day / minute m that the schedule does not allow (order except may hold it). */
	static void check(Tech t, Service v, String day, int m, int except) throws Fail {
		if (day.compareTo(TechApi.today()) < 0) throw new Fail("该日期已过，请重新选择");
		if (!works(t, day)) throw new Fail("技师当天休息，请选择其他日期");
		int free = 0;
		for (int s : slots(t)) if (busy(t, day, s, s + 60, except) == null) free++;
		if (free == 0) throw new Fail("当天预约已满，请选择其他日期");
		if (m < slots(t).get(0) || m % 30 != 0 || m + v.consumeTime > end(t) || minutesFrom(day, hhmmss(m)) <= 0)
			throw new Fail("该时间段不可预约，请重新选择");
		if (busy(t, day, m, m + v.consumeTime, except) != null) throw new Fail("该时间段已被预约，请重新选择");
	}

	/** The order (other than except) holding the technician in [from, to) minutes of day, or a marker when that time has passed; null when free. */
	static Object busy(Tech t, String day, int from, int to, int except) {
		if (minutesFrom(day, hhmmss(from)) <= 0) return Boolean.TRUE;
		if (to > end(t)) return Boolean.TRUE;
		for (Order o : st().orders)
			if (o.techId == t.id && o.id != except && day.equals(o.date) && BUSY.contains(o.status) && minutes(o.begin) < to
					&& minutes(o.end) > from)
				return o;
		return null;
	}

	/** Slot starts (minutes of the day) within the technician's work hours, 60 minutes apart. */
	static List<Integer> slots(Tech t) {
		List<Integer> out = new ArrayList<>();
		for (int m = t.workBegin == null ? 600 : minutes(t.workBegin); m + 60 <= end(t); m += 60) out.add(m);
		return out;
	}

	static int end(Tech t) {
		return t.workEnd == null ? 1320 : minutes(t.workEnd);
	}

	/** True when day is one of the technician's working days. */
	static boolean works(Tech t, String day) {
		int w = LocalDate.parse(day, DateTimeFormatter.BASIC_ISO_DATE).getDayOfWeek().getValue() % 7;
		return t.workDays.charAt(w) == '1' && !t.offDates.contains(day);
	}

	/** The discount of service v on day (at minute m of it, any time when m < 0), null when none applies. */
	static Discount discountOn(Service v, String day, int m) {
		Discount d = TechApi.discountOf(v.id);
		if (d == null || day.compareTo(d.beginDate) < 0 || day.compareTo(d.endDate) > 0) return null;
		int w = LocalDate.parse(day, DateTimeFormatter.BASIC_ISO_DATE).getDayOfWeek().getValue() % 7;
		if (d.days.charAt(w) != '1') return null;
		return m < 0 || (m >= minutes(d.beginTime) && m < minutes(d.endTime)) ? d : null;
	}

	/** A yyyyMMdd param, refused when it is not a date. */
	static String day(String s) throws Fail {
		try {
			return LocalDate.parse(s, DateTimeFormatter.BASIC_ISO_DATE).format(DateTimeFormatter.BASIC_ISO_DATE);
		} catch (Exception e) {
			throw new Fail("日期不正确");
		}
	}

	/** The orderBeginTime param (HHmmss) as minutes of the day. */
	static int begin(Req req) throws Fail {
		try {
			return minutes(req.param("orderBeginTime"));
		} catch (RuntimeException e) {
			throw new Fail("时间不正确");
		}
	}

	/** HHmm or HHmmss as minutes of the day. */
	static int minutes(String s) {
		return Integer.parseInt(s.substring(0, 2)) * 60 + Integer.parseInt(s.substring(2, 4));
	}

	static String hhmmss(int m) {
		return String.format("%02d%02d00", m / 60, m % 60);
	}

	/** Minutes from now until day / HHmmss (negative when past). */
	static long minutesFrom(String day, String time) {
		LocalDate d = LocalDate.parse(day, DateTimeFormatter.BASIC_ISO_DATE);
		long days = d.toEpochDay() - LocalDate.now().toEpochDay();
		LocalTime now = LocalTime.now();
		return days * 1440 + minutes(time) - (now.getHour() * 60 + now.getMinute());
	}

	/** yyyyMMdd + HHmmss as "yyyy-MM-dd HH:mm:ss" ("" for a quick booking without a time). */
	static String stamp(String day, String time) {
		if (day == null || day.isEmpty() || time == null || time.isEmpty()) return "";
		return TechApi.date(day) + " " + time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
	}
}
