/*
 * Stand-in for the app's backend: home and search paths: areas, ads, trades, business
 * districts, technician search.
 */
package backend;

import java.util.*;
import backend.Store.*;

public class HomeApi {
	static void register() {
		StubServer.route("/general/ua/queryAreaInfoByAreaName", req -> {
			double lng = req.doubleParam("lng", Double.NaN), lat = req.doubleParam("lat", Double.NaN);
			if (Double.isNaN(lng) || Double.isNaN(lat)) throw new Fail("缺少经纬度");
			City best = null;
			for (Province p : st().provinces)
				for (City c : p.cities)
					if (best == null || meters(lng, lat, c.lng, c.lat) < meters(lng, lat, best.lng, best.lat)) best = c;
			return Reply.ok(cityArea(best));
		});
		StubServer.route("/general/ua/queryAllArea", req -> {
			List<Object> out = new ArrayList<>();
			if (st().nationId.equals(req.param("nationId")))
				for (Province p : st().provinces) for (City c : p.cities) out.add(cityArea(c));
			return Reply.ok(out);
		});
		StubServer.route("/general/ua/ad", req -> {
			List<Object> out = new ArrayList<>();
			for (Ad a : st().ads)
				if (a.areaCode.equals(req.param("areaCode")) && a.type.equals(req.param("adType")))
					out.add(Reply.obj("adId", a.id, "imgUrl", a.imgUrl, "adText", a.text, "dyncEvent", a.event));
			return Reply.ok(out);
		});
		StubServer.route("/general/ua/trade", req -> {
			List<Trade> ts = new ArrayList<>(st().trades);
			ts.sort(Comparator.comparingInt(t -> t.orderNum));
			List<Object> out = new ArrayList<>();
			for (Trade t : ts) out.add(Reply.obj("tradeImg", t.img, "tradeName", t.name, "orderNum", t.orderNum, "tradeCode", t.code));
			return Reply.ok(out);
		});
		StubServer.route("/general/ua/queryCantonCbdByAreaid", req -> {
			City c = st().city(String.valueOf(req.param("areaId")));
			if (c == null) throw new Fail("城市不存在");
			List<Object> out = new ArrayList<>();
			for (Canton k : c.cantons) {
				List<Object> cbds = new ArrayList<>();
				for (Cbd b : k.cbds) cbds.add(Reply.obj("cbdId", b.id, "cbdName", b.name));
				out.add(Reply.obj("cantonId", k.id, "cantonName", k.name, "proCbdList", cbds));
			}
			return Reply.ok(out);
		});
		StubServer.route("/search/ua/queryTechUserList", req -> search(req, false));
		StubServer.route("/search/ua/querySolrEntityToTechByTradeTopCataLog", req -> search(req, true));
		StubServer.route("/trade/ua/queryTradeTopcatalog", req -> {
			List<Object> out = new ArrayList<>();
			for (Trade t : st().trades) {
				List<Object> tops = new ArrayList<>();
				for (Top p : t.tops) tops.add(Reply.obj("catalog", p.name, "topCatalogId", p.id, "uploadId", p.id));
				out.add(Reply.obj("tradeCode", t.code, "tradeName", t.name, "proTopCatalogList", tops));
			}
			return Reply.ok(out);
		});
	}

	static Store st() {
		return StubServer.store();
	}

	static Map<String, Object> cityArea(City c) {
		return Reply.obj("areaId", c.areaId, "areaCode", c.areaCode, "firstPinyin", c.pinyin, "areaName", c.name, "status", "1",
				"nationalId", st().nationId, "provinceId", st().provinceOf(c).id);
	}

	/** Great-circle distance in metres. */
	public static double meters(double lng1, double lat1, double lng2, double lat2) {
		double a = Math.toRadians(lat1), b = Math.toRadians(lat2), dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin((b - a) / 2) * Math.sin((b - a) / 2) + Math.cos(a) * Math.cos(b) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** A technician as the app's JsSearchBean (distance in km from lng/lat, 0 when they are NaN; avgprice in fen, avgpriceshow in yuan). */
	public static Map<String, Object> searchBean(Tech t, double lng, double lat) {
		Store s = st();
		Shop shop = s.shop(t.shopId);
		Trade trade = s.trade(t.tradeCode);
		City city = shop == null ? null : s.city(shop.areaId);
		Canton canton = shop == null ? null : s.canton(shop.cantonId);
		Cbd cbd = shop == null ? null : s.cbd(shop.cbdId);
		int[] rv = s.reviewCounts(t);
		int sum = 0, n = 0, praises = 0;
		StringBuilder names = new StringBuilder();
		for (Service v : s.services)
			if (v.techId == t.id) {
				sum += v.price;
				n++;
				names.append(names.length() > 0 ? "," : "").append(v.name);
			}
		for (TechPraise p : s.techPraises) if (p.techId == t.id) praises++;
		List<Object> shows = new ArrayList<>();
		for (int i = s.shows.size() - 1; i >= 0; i--) {
			Show w = s.shows.get(i);
			if (w.userId == t.id && shows.size() < 4) shows.add(Reply.obj("visitPath", w.image, "imageShowId", w.id));
		}
		int showCount = 0;
		for (Show w : s.shows) if (w.userId == t.id) showCount++;
		double avg = n == 0 ? 0 : (double) sum / n;
		double km = Double.isNaN(lng) || Double.isNaN(lat) ? 0 : Math.round(meters(lng, lat, t.lng, t.lat)) / 1000.0;
		int reviews = rv[0] + rv[1] + rv[2];
		return Reply.obj("trade", t.tradeCode, "tradeName", trade == null ? null : trade.name, "distance", km,
				"cbd", cbd == null ? null : cbd.name, "serType", trade == null ? null : trade.name, "area", canton == null ? null : canton.name,
				"id", t.id, "sernum", s.served(t), "seqId", "" + t.id, "showCount", showCount, "techpraisecount", praises,
				"dbdname", cbd == null ? null : cbd.name, "addr", shop == null ? null : shop.address,
				"tradeImage", trade == null ? null : trade.img, "avgpriceshow", (int) Math.round(avg / 100), "nickName", t.nickName,
				"areaname", city == null ? null : city.name, "storeName", shop == null ? null : shop.name,
				"goodnumPercent", reviews == 0 ? 0 : rv[0] * 100 / reviews, "goodnum", rv[0], "level", t.level, "visitPath", t.logo,
				"sername", names.toString(), "latlng", t.lat + "," + t.lng, "storeAdress", shop == null ? null : shop.address,
				"city", city == null ? null : city.name, "avgprice", avg, "brandName", shop == null ? null : shop.brandName,
				"sexStr", "01".equals(t.sex) ? "男" : "女", "showList", shows);
	}

	/** Orders the search rows by the app's sort key (distance when none), then takes page currNum (10 a page). */
	public static Reply sortAndPage(List<Map<String, Object>> rows, String sorts, int page) {
		String key = sorts == null || sorts.isEmpty() ? "distance" : sorts;
		boolean up = key.equals("distance") || key.equals("avgprice");
		rows.sort((a, b) -> {
			double x = ((Number) a.getOrDefault(key, 0)).doubleValue(), y = ((Number) b.getOrDefault(key, 0)).doubleValue();
			return up ? Double.compare(x, y) : Double.compare(y, x);
		});
		return Reply.page(rows, page, 10);
	}

	static Reply search(Req req, boolean byPrice) {
		Store s = st();
		double lng = req.doubleParam("lng", Double.NaN), lat = req.doubleParam("lat", Double.NaN);
		int d = req.intParam("d", 70000), cbdId = req.intParam("cbdId", 0), top = req.intParam("topCatalogId", 0);
		int begin = req.intParam("beginPrice", 0) * 100, end = req.intParam("endPrice", Integer.MAX_VALUE / 100) * 100;
		String trade = req.param("trade"), word = req.param("keyWord");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Tech t : s.techs) {
			Shop shop = s.shop(t.shopId);
			Trade tr = s.trade(t.tradeCode);
			if (trade != null && !trade.isEmpty() && !trade.equals(t.tradeCode)) continue;
			if (!Double.isNaN(lng) && !Double.isNaN(lat) && meters(lng, lat, t.lng, t.lat) > d) continue;
			if (cbdId != 0 && (shop == null || shop.cbdId != cbdId)) continue;
			boolean priced = false, named = false;
			for (Service v : s.services)
				if (v.techId == t.id) {
					priced |= (top == 0 || v.topId == top) && v.price >= begin && v.price <= end;
					named |= word != null && v.name.contains(word);
				}
			if (byPrice && !priced) continue;
			if (word != null && !word.isEmpty() && !named && !t.nickName.contains(word) && !(tr != null && tr.name.contains(word))
					&& !(shop != null && (shop.name.contains(word) || shop.address.contains(word) || shop.brandName.contains(word))))
				continue;
			rows.add(searchBean(t, lng, lat));
		}
		return sortAndPage(rows, req.param("sorts"), Math.max(1, req.intParam("currNum", 1)));
	}
}
