/*
 * Stand-in for the app's backend: profile paths: personal pages, profile fields, avatar
 * upload, areas for the address wheels, a user's reviews.
 */
package backend;

import java.util.*;
import backend.Store.*;

public class ProfileApi {
	static void register() {
		StubServer.route("/techPraise/ua/queryTechPraiseCountByUserId", req -> {
			int id = req.intParam("userId", 0), n = 0;
			for (TechPraise p : st().techPraises) if (p.userId == id) n++;
			return Reply.ok(n);
		});
		StubServer.route("/user/getCenterUserInfo", req -> {
			Account me = req.user(), a = st().account(req.intParam("userid", 0));
			if (a == null) throw new Fail("用户不存在");
			if (me != null && me.id != a.id) {
				st().visit(me.id, a.id, 1);
			}
			boolean iFollow = me != null && follows(me.id, a.id), heFollows = me != null && follows(a.id, me.id), black = false;
			for (Black b : st().blacks) black |= me != null && b.userId == me.id && b.blackId == a.id;
			int reviews = 0, praises = 0, following = 0;
			for (Review r : st().reviews) if (r.userId == a.id) reviews++;
			for (Praise p : st().praises) for (Show w : st().shows) if (w.id == p.collectionId && w.userId == a.id) praises++;
			for (Follow f : st().follows) if (f.userId == a.id) following++;
			List<Object> visitors = new ArrayList<>();
			Set<Integer> seen = new HashSet<>();
			for (int i = st().visits.size() - 1; i >= 0 && visitors.size() < 8; i--) {
				Visit v = st().visits.get(i);
				if (v.respondent != a.id || v.visitType != 1 || !seen.add(v.visitorId)) continue;
				visitors.add(Reply.obj("visitId", v.id,
						"userInfo", Reply.obj("userId", v.visitorId, "nickName", st().nameOf(v.visitorId), "visitPath", st().logoOf(v.visitorId),
								"status", "1", "userType", st().typeOf(v.visitorId)),
						"visitor", Reply.obj("visitId", v.id, "visitorUserId", v.visitorId, "visitTimesTamp", v.time, "respondent", v.respondent,
								"visitType", v.visitType)));
			}
			return Reply.ok(Reply.obj("userLogin", Reply.obj("userId", a.id, "nickName", a.nickName, "userLogo", a.logo,
					"userType", a.userType, "signature", a.signature),
					"isFollow", iFollow && heFollows ? "11" : iFollow ? "01" : "00", "reId", me == null ? "" : Store.reId(me.id, a.id),
					"isRBL", black, "reviewCount", reviews, "pariseCount", praises, "eachFollowCount", following,
					"vVisitor", visitors, "collections", shows(a.id)));
		});
		StubServer.route("/user/getReviewList/p/", req -> {
			req.needUser();
			return Reply.page(shows(req.intParam("userid", 0)), req.page(), 10);
		});
		StubServer.route("/user/modHeadImg", req -> {
			Account a = req.needUser();
			String data = req.param("headImageData");
			if (data == null || data.isEmpty()) throw new Fail("请选择头像");
			String name = "head_" + a.id + "_" + st().nextId() + ".jpg";
			st().files.put(name, Base64.getMimeDecoder().decode(data));
			a.logo = st().url("/upload/" + name);
			return Reply.ok(userLogin(a, true)).msg("修改成功");
		});
		StubServer.route("/login/ua/getUser", req -> Reply.ok(userLogin(req.needUser(), true)));
		StubServer.route("/login/ua/getOtherUserInfo", req -> {
			req.needUser();
			Account a = st().account(req.intParam("userid", 0));
			if (a == null) throw new Fail("用户不存在");
			return Reply.ok(userLogin(a, false));
		});
		StubServer.route("/user/modUserInfoById", req -> {
			Account a = req.needUser();
			String col = String.valueOf(req.param("columnName")), v = req.param("columnValue");
			if (v == null) throw new Fail("内容不能为空");
			switch (col) {
			case "SEX":
				if (!v.equals("00") && !v.equals("01")) throw new Fail("性别不正确");
				if ("03".equals(a.checkStatus)) throw new Fail("已实名认证，不能修改性别");
				a.sex = v;
				break;
			case "NICKNAME":
				if (v.trim().isEmpty()) throw new Fail("昵称不能为空");
				a.nickName = v.trim();
				break;
			case "SIGNATURE":
				a.signature = v;
				break;
			case "MP":
				if (!v.matches(AccountApi.MOBILE)) throw new Fail("手机号格式不正确");
				if (st().accountByName(v) != null) throw new Fail("该手机号已注册");
				if (!st().checkSms(v, req.param("verifycode"))) throw new Fail("验证码错误");
				if (a.webName.equals(a.mp) || a.oauthSite == null) a.webName = v;
				a.mp = v;
				break;
			default:
				throw new Fail("不能修改该项");
			}
			return Reply.ok(userLogin(a, true)).msg("修改成功");
		});
		StubServer.route("/general/ua/queryProvinceAreaCantonBynationId", req -> {
			List<Object> out = new ArrayList<>();
			if (st().nationId.equals(req.param("nationId")))
				for (Province p : st().provinces) {
					List<Object> cities = new ArrayList<>();
					for (City c : p.cities) {
						List<Object> cantons = new ArrayList<>();
						for (Canton k : c.cantons) cantons.add(Reply.obj("cantonId", k.id, "cantonName", k.name, "cantonCode", k.code));
						cities.add(Reply.obj("areaId", c.areaId, "areaName", c.name, "proCantonList", cantons));
					}
					out.add(Reply.obj("provinceId", p.id, "provinceName", p.name, "proAreaList", cities));
				}
			return Reply.ok(out);
		});
		StubServer.route("/user/modProvinceById", req -> {
			Account a = req.needUser();
			Province p = st().province(String.valueOf(req.param("provinceid")));
			City c = st().city(String.valueOf(req.param("areaid")));
			Canton k = st().cantonByCode(String.valueOf(req.param("cantoncode")));
			if (p == null || c == null || k == null || !p.cities.contains(c) || !c.cantons.contains(k)) throw new Fail("地区不正确");
			a.provinceId = p.id;
			a.areaId = c.areaId;
			a.cantonCode = k.code;
			return Reply.ok(userLogin(a, true)).msg("修改成功");
		});
		StubServer.route("/review/ua/queryReviewUser/p/", req -> {
			req.needUser();
			int id = req.intParam("userId", 0);
			List<Object> out = new ArrayList<>();
			for (int i = st().reviews.size() - 1; i >= 0; i--) {
				Review r = st().reviews.get(i);
				if (r.userId != id) continue;
				Tech t = st().tech(r.techId);
				out.add(Reply.obj("orderId", r.orderId, "reviewUser", reviewUser(r),
						"userLogin", Reply.obj("nickName", t == null ? null : t.nickName, "userId", r.techId, "visitpath", t == null ? null : t.logo)));
			}
			return Reply.page(out, req.page(), 10);
		});
		StubServer.route("/review/ua/queryReviewImage", req -> {
			req.needUser();
			int orderId = req.intParam("orderId", 0);
			for (Review r : st().reviews)
				if (r.orderId == orderId) {
					List<Object> imgs = new ArrayList<>();
					for (int i = 0; i < r.images.size(); i++)
						imgs.add(Reply.obj("imgOrderNum", i + 1, "reviewImageType", "01", "uploadId", i + 1, "visitPath", r.images.get(i)));
					return Reply.ok(Reply.obj("revImgList", imgs, "reviewUser", Reply.obj("reviewUser", reviewUser(r),
							"userLogin", Reply.obj("nickName", st().nameOf(r.userId), "userId", r.userId))));
				}
			throw new Fail("该订单没有评价");
		});
	}

	static Store st() {
		return StubServer.store();
	}

	static boolean follows(int user, int other) {
		for (Follow f : st().follows) if (f.userId == user && f.followId == other) return true;
		return false;
	}

	/** A review as the app's ReviewUser (one of good/medium/bad set by the technician score; praises and replies of its shows). */
	public static Map<String, Object> reviewUser(Review r) {
		int praises = 0, replies = 0;
		for (Show w : st().shows)
			if (w.rsId == r.orderId) {
				for (Praise p : st().praises) if (p.collectionId == w.id) praises++;
				for (Comment c : st().comments) if (c.collectionId == w.id) replies++;
			}
		return Reply.obj("orderId", r.orderId, "userId", r.userId, "techUserId", "" + r.techId, "badReview", r.techScore <= 3 ? 1 : 0,
				"goodReview", r.techScore >= 5 ? 1 : 0, "mediumReview", r.techScore == 4 ? 1 : 0, "praisNum", praises, "replyNum", replies,
				"reviewContent", r.content, "siteScoreByUser", r.siteScore, "status", r.status, "techScoreByUser", r.techScore,
				"userTimesTamp", r.time, "visitpath", st().logoOf(r.userId));
	}

	/** A user's shows, newest first, as the app's Collection rows. */
	public static List<Object> shows(int userId) {
		List<Object> out = new ArrayList<>();
		for (int i = st().shows.size() - 1; i >= 0; i--) {
			Show w = st().shows.get(i);
			if (w.userId != userId) continue;
			int praises = 0, replies = 0;
			for (Praise p : st().praises) if (p.collectionId == w.id) praises++;
			for (Comment c : st().comments) if (c.collectionId == w.id) replies++;
			out.add(Reply.obj("collectionId", w.id, "collectionType", w.type, "userId", w.userId, "nickName", st().nameOf(w.userId),
					"visitPath", st().logoOf(w.userId), "createTime", w.time, "reviewContent", w.content, "rsId", w.rsId,
					"imageUploadId", w.id, "imagePath", w.image, "replyCount", replies, "prasieCount", praises));
		}
		return out;
	}

	/** The account as the app's UserLogin (the token only for its owner). */
	public static Map<String, Object> userLogin(Account a, boolean own) {
		Province p = a.provinceId == null ? null : st().province(a.provinceId);
		City c = a.areaId == null ? null : st().city(a.areaId);
		Canton k = a.cantonCode == null ? null : st().cantonByCode(a.cantonCode);
		return Reply.obj("realName", a.realName, "userId", (long) a.id, "mainUserId", (long) a.id, "checkStatus", a.checkStatus,
				"mp", a.mp, "webName", a.webName, "userType", a.userType, "loginType", a.loginType, "userLogo", a.logo, "visitpath", a.logo,
				"nickName", a.nickName, "token", own ? a.token : null, "useclient", "ua", "signature", a.signature, "instore", a.created,
				"idnumber", a.idNumber, "provincename", p == null ? null : p.name, "areaname", c == null ? null : c.name,
				"cantonname", k == null ? null : k.name, "sex", a.sex);
	}
}
