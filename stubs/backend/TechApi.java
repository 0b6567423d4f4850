/*
 * Stand-in for the app's backend: technician, store and works paths: technician homepage,
 * technician praise, follow / unfollow, blacklist, store detail, works gallery, praise of works and shows,
 * a technician's reviews, discounts, the technicians a user booked or praised, the order behind a show.
 */
package backend;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import backend.Store.*;

public class TechApi {
	static void register() {
		StubServer.route("/techIntro/techMain", req -> {
			Account me = req.user();
			Tech t = tech(req.intParam("techId", 0));
			Store s = st();
			Shop shop = s.shop(t.shopId);
			Trade trade = s.trade(t.tradeCode);
			if (me != null) {
				s.visit(me.id, t.id, 1);
			}
			int[] rv = s.reviewCounts(t);
			int reviews = rv[0] + rv[1] + rv[2], sum = 0, n = 0, praises = 0;
			boolean praised = false, black = false, yue = false;
			List<Object> cats = new ArrayList<>(), prefs = new ArrayList<>();
			for (Service v : s.services)
				if (v.techId == t.id) {
					sum += v.price;
					n++;
					Discount d = discountOf(v.id);
					cats.add(Reply.obj("secondCatalogId", v.id, "catalogName", v.name, "tradeCode", t.tradeCode, "topCatalogId", v.topId,
							"issue", d == null ? 0 : d.id, "maxPrice", v.price, "minPrice", d == null ? v.price : Math.min(d.price, v.price)));
					if (d != null && prefs.size() < 3)
						prefs.add(Reply.obj("ferentialId", d.id, "secondCatlog", Reply.obj("secondCatalogId", v.id),
								"ferentialNew", Reply.obj("preferentialId", d.id, "disCount", d.price, "disCountRate", d.rate,
										"disCountDay", dayText(d.days), "beginDate", d.beginDate, "endData", d.endDate,
										"beginTime", d.beginTime, "endTime", d.endTime, "userType", "11")));
				}
			for (TechPraise p : s.techPraises) {
				if (p.techId == t.id) praises++;
				praised |= me != null && p.techId == t.id && p.userId == me.id;
			}
			for (Black b : s.blacks) black |= me != null && b.userId == me.id && b.blackId == t.id;
			for (Order o : s.orders) yue |= me != null && o.userId == me.id && o.techId == t.id;
			boolean iFollow = me != null && ProfileApi.follows(me.id, t.id), heFollows = me != null && ProfileApi.follows(t.id, me.id);
			List<Show> works = works(t.id);
			List<Object> shows = new ArrayList<>();
			for (Show w : works.subList(0, Math.min(4, works.size())))
				shows.add(Reply.obj("imageShowId", w.id, "imgPath", w.image, "createTimestamp", w.time));
			Review last = null;
			for (Review r : s.reviews) if (r.techId == t.id) last = r;
			Cbd cbd = shop == null ? null : s.cbd(shop.cbdId);
			return Reply.ok(Reply.obj("star", t.level, "reviewCount", reviews, "introduction", t.introduction == null ? "" : t.introduction,
					"serveCount", s.served(t), "avgPrice", n == 0 ? 0 : Math.round(sum / (n * 100f)), "techPraised", praised ? "1" : "0",
					"follow", iFollow && heFollows ? "11" : iFollow ? "01" : "00", "relation", black, "preferentials", prefs,
					"shows", shows, "showCount", works.size(), "secondCatlog", cats, "yue", yue,
					"techAdress", shop == null ? null : Reply.obj("storeId", shop.id, "storeAdress", shop.address, "siteStoreFeature", shop.feature,
							"storeName", shop.name, "cbdName", cbd == null ? null : cbd.name),
					"techInfo", Reply.obj("userId", t.id, "userLogo", t.logo, "webName", t.mp, "nickName", t.nickName,
							"tradeImage", trade == null ? null : trade.img, "mp", t.mp, "userType", "11", "tradeName", trade == null ? null : trade.name,
							"signature", t.signature, "sex", t.sex, "checkStatus", "03", "useclient", "ua"),
					"reviewUser", last == null ? null : Reply.obj("orderId", last.orderId, "reviewUser", ProfileApi.reviewUser(last),
							"userLogin", Reply.obj("userId", last.userId, "nickName", s.nameOf(last.userId))),
					"techWorktime", Reply.obj("techUserId", t.id, "worktimeId", t.id, "beginTime", t.workBegin, "endTime", t.workEnd),
					"orderSite", shop == null ? null : shop.name, "favorableRate", reviews == 0 ? 0 : rv[0] * 100 / reviews,
					"techPraiseCount", praises, "reId", me == null ? "" : Store.reId(me.id, t.id)));
		});
		StubServer.route("/techPraise/ua/queryCountByTechUserId", req -> {
			int id = tech(req.intParam("techUserId", 0)).id, n = 0;
			for (TechPraise p : st().techPraises) if (p.techId == id) n++;
			return Reply.ok(n);
		});
		StubServer.route("/techPraise/ua/saveordelTechPraise", req -> {
			Account me = req.needUser();
			Tech t = tech(req.intParam("techUserId", 0));
			if (st().techPraises.removeIf(p -> p.userId == me.id && p.techId == t.id)) return Reply.ok(null).msg("已取消赞");
			TechPraise p = new TechPraise();
			p.userId = me.id;
			p.techId = t.id;
			p.time = Store.now();
			st().techPraises.add(p);
			return Reply.ok(null).msg("点赞成功");
		});
		StubServer.route("/techPraise/ua/queryTechPraiseListByUserId", req -> {
			req.needUser();
			int id = req.intParam("userId", 0);
			List<Object> out = new ArrayList<>();
			for (int i = st().techPraises.size() - 1; i >= 0; i--) {
				TechPraise p = st().techPraises.get(i);
				Tech t = st().tech(p.techId);
				if (p.userId != id || t == null) continue;
				Map<String, Object> row = HomeApi.searchBean(t, Double.NaN, Double.NaN);
				row.put("userId", t.id);
				out.add(row);
			}
			return Reply.ok(out);
		});
		StubServer.route("/pubFollow/saveFollow", req -> {
			Account me = req.needUser();
			int id = req.intParam("followUserid", 0);
			String type = st().typeOf(id);
			if (type == null) throw new Fail("用户不存在");
			if (id == me.id) throw new Fail("不能关注自己");
			if (ProfileApi.follows(me.id, id)) throw new Fail("已关注");
			Follow f = new Follow();
			f.userId = me.id;
			f.followId = id;
			f.followType = type;
			f.time = Store.now();
			st().follows.add(f);
			return Reply.ok(null).msg("关注成功");
		});
		StubServer.route("/pubFollow/modCancelFollow", req -> {
			Account me = req.needUser();
			int id = req.intParam("followUserid", 0);
			if (!st().follows.removeIf(f -> f.userId == me.id && f.followId == id)) throw new Fail("未关注该用户");
			return Reply.ok(null).msg("已取消关注");
		});
		StubServer.route("/relation/ua/addRBL", req -> {
			Account me = req.needUser();
			int id = req.intParam("userid", 0);
			if (st().typeOf(id) == null) throw new Fail("用户不存在");
			if (id == me.id) throw new Fail("不能拉黑自己");
			for (Black b : st().blacks) if (b.userId == me.id && b.blackId == id) throw new Fail("已在黑名单中");
			Black b = new Black();
			b.userId = me.id;
			b.blackId = id;
			st().blacks.add(b);
			return Reply.ok(null).msg("已加入黑名单");
		});
		StubServer.route("/relation/ua/celRBL", req -> {
			Account me = req.needUser();
			int id = req.intParam("userid", 0);
			if (!st().blacks.removeIf(b -> b.userId == me.id && b.blackId == id)) throw new Fail("不在黑名单中");
			return Reply.ok(null).msg("已移出黑名单");
		});
		StubServer.route("/store/ua/queryStoreInfoByStoreId", req -> {
			Shop shop = shop(req);
			Store s = st();
			int good = 0, all = 0, served = 0, works = 0;
			String min = null, max = null;
			for (Tech t : s.techs)
				if (t.shopId == shop.id) {
					int[] rv = s.reviewCounts(t);
					good += rv[0];
					all += rv[0] + rv[1] + rv[2];
					served += s.served(t);
					works += works(t.id).size();
					if (t.workBegin != null && (min == null || t.workBegin.compareTo(min) < 0)) min = t.workBegin;
					if (t.workEnd != null && (max == null || t.workEnd.compareTo(max) > 0)) max = t.workEnd;
				}
			Canton k = s.canton(shop.cantonId);
			Cbd cbd = s.cbd(shop.cbdId);
			return Reply.ok(Reply.obj("storeId", shop.id, "storeName", shop.name, "brandName", shop.brandName, "storeAdress", shop.address,
					"telPhone", shop.tel, "storeLevel", shop.level, "seatNum", shop.seatNum, "siteStoreFeature", shop.feature,
					"openBusinessHours", shop.open, "closeBusinessHours", shop.close, "lng", "" + shop.lng, "lat", "" + shop.lat,
					"cantonId", shop.cantonId, "cantonName", k == null ? null : k.name, "cbdId", shop.cbdId, "cbdName", cbd == null ? null : cbd.name,
					"status", "01", "goodReview", (all == 0 ? 0 : good * 100 / all) + "%", "count", served, "showCount", works,
					"visitPathCount", shop.photos.size(), "minDate", min, "maxDate", max));
		});
		StubServer.route("/store/ua/queryTechUserInfo", req -> {
			Shop shop = shop(req);
			List<Object> out = new ArrayList<>();
			for (Tech t : st().techs) if (t.shopId == shop.id) out.add(Reply.obj("userId", t.id, "nickName", t.nickName, "visitPath", t.logo));
			return Reply.ok(out);
		});
		StubServer.route("/store/ua/queryPageVisitPath", req -> Reply.page(shop(req).photos, Math.max(1, req.intParam("currNum", 1)), 10));
		StubServer.route("/up/ua/getByUI/p/", req -> Reply.page(workBeans(req.intParam("userId", 0)), req.page(), 12));
		StubServer.route("/up/ua/getBigByUI", req -> Reply.ok(workBeans(req.intParam("userId", 0))));
		StubServer.route("/praise/ua/praise", req -> {
			Account me = req.needUser();
			int id = req.intParam("collectionid", 0), type = req.intParam("collectionType", 0);
			Show target = null;
			for (Show w : st().shows) if (w.id == id && (type == 1) == (w.type == 1)) target = w;
			if (target == null) throw new Fail(type == 1 ? "作品不存在" : "该秀场不存在");
			for (Praise p : st().praises) if (p.userId == me.id && p.collectionId == id) throw new Fail("您已经赞过了");
			Praise p = new Praise();
			p.id = st().nextId();
			p.userId = me.id;
			p.collectionId = id;
			p.collectionType = type;
			p.time = Store.now();
			st().praises.add(p);
			return Reply.ok(null).msg("点赞成功");
		});
		StubServer.route("/review/techCount", req -> {
			int[] rv = st().reviewCounts(tech(req.intParam("techId", 0)));
			return Reply.ok(Reply.obj("allReview", rv[0] + rv[1] + rv[2], "goodReview", rv[0], "mediumReview", rv[1], "badReview", rv[2]));
		});
		StubServer.route("/review/ua/reviewTech/p/", req -> {
			int id = tech(req.intParam("techId", 0)).id, score = req.intParam("reviewStatus", 0);
			List<Object> out = new ArrayList<>();
			for (int i = st().reviews.size() - 1; i >= 0; i--) {
				Review r = st().reviews.get(i);
				if (r.techId != id || (score >= 5 && r.techScore < 5) || (score == 4 && r.techScore != 4) || (score == 3 && r.techScore > 3))
					continue;
				out.add(Reply.obj("orderId", r.orderId, "reviewUser", ProfileApi.reviewUser(r),
						"userLogin", Reply.obj("userId", r.userId, "nickName", st().nameOf(r.userId))));
			}
			return Reply.page(out, req.page(), 10);
		});
		StubServer.route("/ferenNewCat/ua/queryferenByUserId/p/", req -> {
			req.needUser();
			int id = tech(req.intParam("UserId", 0)).id;
			List<Object> out = new ArrayList<>();
			for (Service v : st().services) {
				Discount d = v.techId == id ? discountOf(v.id) : null;
				if (d == null) continue;
				out.add(Reply.obj("ferentialId", d.id,
						"ferentialNew", Reply.obj("preferentialId", d.id, "disCount", d.price, "disCountRate", d.rate, "disCountDay", d.days,
								"beginDate", date(d.beginDate), "endData", date(d.endDate), "beginTime", hm(d.beginTime), "endTime", hm(d.endTime),
								"isShow", 1, "userType", 11),
						"secondCatlog", Reply.obj("secondCatalogId", v.id, "catalogName", v.name, "price", v.price,
								"consumeTime", "" + v.consumeTime, "isShow", 1)));
			}
			return Reply.page(out, req.page(), 10);
		});
		StubServer.route("/ferenNewCat/ua/queryferenId", req -> {
			req.needUser();
			Service v = service(req.intParam("secCataCogId", 0));
			Discount d = discountOf(v.id);
			return Reply.ok(Reply.obj("ferentialId", d == null ? null : (long) d.id,
					"ferentialNew", d == null ? null : Reply.obj("preferentialId", "" + d.id, "disCount", d.price, "disCountRate", d.rate,
							"disCountDay", d.days, "beginDate", date(d.beginDate), "endData", date(d.endDate), "beginTime", hm(d.beginTime),
							"endTime", hm(d.endTime), "isShow", "1", "userType", "11"),
					"secondCatlog", Reply.obj("secondCatalogId", v.id, "catalogName", v.name, "price", v.price, "consumeTime", v.consumeTime,
							"getChangeTime", v.consumeTime + "分钟", "isShow", "1")));
		});
		StubServer.route("/search/ua/queryOrderedTechUserInfo", req -> {
			Account me = req.needUser();
			double lng = req.doubleParam("lng", Double.NaN), lat = req.doubleParam("lat", Double.NaN);
			String trade = req.param("trade");
			Set<Integer> ids = new LinkedHashSet<>();
			for (Order o : st().orders) if (o.userId == me.id) ids.add(o.techId);
			if (ids.isEmpty()) throw new Fail("还没有约过的技师");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (int id : ids) {
				Tech t = st().tech(id);
				if (t != null && (trade == null || trade.isEmpty() || trade.equals(t.tradeCode))) rows.add(HomeApi.searchBean(t, lng, lat));
			}
			return HomeApi.sortAndPage(rows, req.param("sorts"), Math.max(1, req.intParam("currNum", 1)));
		});
		StubServer.route("/user/getOrderInfo", req -> {
			Order o = null;
			for (Order x : st().orders) if (x.id == req.intParam("orderid", 0)) o = x;
			if (o == null) throw new Fail("订单不存在");
			Tech t = st().tech(o.techId);
			Shop shop = st().shop(o.shopId);
			Service v = st().service(o.serviceId);
			Trade trade = t == null ? null : st().trade(t.tradeCode);
			Review r = null;
			for (Review x : st().reviews) if (x.orderId == o.id) r = x;
			return Reply.ok(Reply.obj("userId", o.techId, "storeId", o.shopId, "storeStar", r != null ? r.siteScore : shop == null ? 0 : shop.level,
					"brandName", shop == null ? null : shop.brandName, "storeName", shop == null ? null : shop.name,
					"confirmtimestamp", o.date == null || o.date.isEmpty() ? "" : date(o.date) + " " + hm(o.begin),
					"catalogName", v == null ? null : v.name, "orderTimeStamp", o.created, "actualPrice", o.actualPrice / 100.0,
					"techLogo", t == null ? null : t.logo, "techNickName", t == null ? null : t.nickName, "tradeCode", trade == null ? null : trade.code,
					"tradeName", trade == null ? null : trade.name, "tradeImage", trade == null ? null : trade.img));
		});
	}

	static Store st() {
		return StubServer.store();
	}

	static Tech tech(int id) throws Fail {
		Tech t = st().tech(id);
		if (t == null) throw new Fail("技师不存在");
		return t;
	}

	static Service service(int id) throws Fail {
		Service v = st().service(id);
		if (v == null) throw new Fail("服务项目不存在");
		return v;
	}

	static Shop shop(Req req) throws Fail {
		Shop s = st().shop(req.intParam("storeId", 0));
		if (s == null) throw new Fail("门店不存在");
		return s;
	}

	static Top top(int id) {
		for (Trade t : st().trades) for (Top p : t.tops) if (p.id == id) return p;
		return null;
	}

	static String today() {
		return LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	/** The discount of a service still running (status 01, not ended), null when none. */
	static Discount discountOf(int serviceId) {
		for (Discount d : st().discounts) if (d.serviceId == serviceId && "01".equals(d.status) && d.endDate.compareTo(today()) >= 0) return d;
		return null;
	}

	/** A technician's works (shows of collection type 1), newest first. */
	static List<Show> works(int techId) {
		List<Show> out = new ArrayList<>();
		for (Show w : st().shows) if (w.userId == techId && w.type == 1) out.add(0, w);
		return out;
	}

	static List<Object> workBeans(int techId) {
		List<Object> out = new ArrayList<>();
		for (Show w : works(techId)) out.add(Reply.obj("imageShowId", w.id, "imgPath", w.image, "instructions", w.content, "createTimestamp", w.time));
		return out;
	}

	/** Weekday mask (Sunday first) as text. */
	static String dayText(String mask) {
		if ("1111111".equals(mask)) return "每天";
		String[] names = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 7 && i < mask.length(); i++) if (mask.charAt(i) == '1') sb.append(sb.length() > 0 ? "、" : "").append(names[i]);
		return sb.toString();
	}

	/** yyyyMMdd as yyyy-MM-dd. */
	static String date(String d) {
		return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8);
	}

	/** HHmmss as HH:mm. */
	static String hm(String t) {
		return t.substring(0, 2) + ":" + t.substring(2, 4);
	}
}
