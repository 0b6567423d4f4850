/*
 * Stand-in for the app's backend: account paths: login, third-party login, registration,
 * SMS codes (kept in Store per mobile, never sent), passwords, notification settings, version, logout,
 * feedback.
 */
package backend;

import java.util.Map;
import backend.Store.*;

public class AccountApi {
	static final String MOBILE = "^[1][3-8]+\\d{9}";

	static void register() {
		StubServer.route("/login/ua/doLogin", req -> {
			Account a = st().accountByName(req.param("webName"));
			if (a == null) throw new Fail("用户不存在");
			if (a.pwd == null || !a.pwd.equalsIgnoreCase(String.valueOf(req.param("pwd")))) throw new Fail("密码错误");
			a.token = Store.newToken();
			return Reply.ok(loginResult(a)).msg("登录成功");
		});
		StubServer.route("/phoneOauth/ua/saveOauth", req -> {
			String site = req.param("website"), uid = req.param("userId");
			if (site == null || uid == null || uid.isEmpty()) throw new Fail("授权信息不完整");
			Account a = null;
			for (Account x : st().accounts) if (site.equals(x.oauthSite) && uid.equals(x.oauthUid)) a = x;
			if (a == null) {
				a = newAccount(site + "_" + uid);
				a.oauthSite = site;
				a.oauthUid = uid;
				a.loginType = "02";
				a.nickName = req.param("nickName");
				a.logo = req.param("headImgUrl");
			}
			a.token = Store.newToken();
			return Reply.ok(loginResult(a)).msg("登录成功");
		});
		StubServer.route("/Reg/isVerification", req -> Reply.ok(null).msg(st().smsVerify ? "1" : "0"));
		StubServer.route("/Reg/ua/sendSn", req -> {
			String mp = mobile(req);
			if (st().accountByName(mp) != null) throw new Fail("该手机号已注册");
			st().newSmsCode(mp);
			return Reply.ok(null).msg("验证码已发送");
		});
		StubServer.route("/Reg/ua/userReg", req -> {
			String mp = req.param("webName"), cipher = req.param("cipher"), invite = req.param("inviteId");
			if (mp == null || !mp.matches(MOBILE)) throw new Fail("手机号格式不正确");
			if (st().accountByName(mp) != null) throw new Fail("该手机号已注册");
			if (cipher == null || cipher.isEmpty()) throw new Fail("请输入密码");
			Account inviter = null;
			if (invite != null && !invite.isEmpty()) {
				for (Account x : st().accounts) if (invite.equals(x.inviteCode)) inviter = x;
				if (inviter == null) throw new Fail("邀请码不存在");
			}
			if (st().smsVerify && !st().checkSms(mp, req.param("sn"))) throw new Fail("验证码错误");
			Account a = newAccount(mp);
			a.mp = mp;
			a.pwd = cipher;
			a.invitedBy = inviter == null ? 0 : inviter.id;
			a.token = Store.newToken();
			return Reply.ok(loginResult(a)).msg("注册成功");
		});
		StubServer.route("/login/ua/sendSn02", req -> {
			String mp = mobile(req);
			if (st().accountByName(mp) == null) throw new Fail("该手机号未注册");
			st().newSmsCode(mp);
			return Reply.ok(null).msg("验证码已发送");
		});
		StubServer.route("/login/ua/setPwd", req -> {
			String mp = mobile(req), pwd = req.param("pwd");
			Account a = st().accountByName(mp);
			if (a == null) throw new Fail("该手机号未注册");
			if (pwd == null || pwd.isEmpty()) throw new Fail("请输入新的登录密码");
			if (!st().checkSms(mp, req.param("verifyCode"))) throw new Fail("验证码错误");
			a.pwd = pwd;
			return Reply.ok(null).msg("登录密码已重置");
		});
		StubServer.route("/login/ua/sendSn03", req -> {
			Account a = req.needUser();
			String mp = mobile(req);
			if (!mp.equals(a.mp)) throw new Fail("手机号与账号不符");
			st().newSmsCode(mp);
			return Reply.ok(null).msg("验证码已发送");
		});
		StubServer.route("/login/ua/setPayPwd", req -> {
			Account a = req.needUser();
			String mp = mobile(req), pwd = req.param("payPwd");
			if (!mp.equals(a.mp)) throw new Fail("手机号与账号不符");
			if (pwd == null || pwd.isEmpty()) throw new Fail("请输入新的支付密码");
			if (!st().checkSms(mp, req.param("verifyCode"))) throw new Fail("验证码错误");
			a.payPwd = pwd;
			return Reply.ok(null).msg("支付密码已重置");
		});
		StubServer.route("/install/ua/getInstall", req -> Reply.ok(setOauth(req.needUser())));
		StubServer.route("/install/ua/modInstall", req -> {
			Account a = req.needUser();
			a.sound = flag(req.param("sound"), a.sound);
			a.shake = flag(req.param("shake"), a.shake);
			a.notice = flag(req.param("notice"), a.notice);
			a.receiveImg = flag(req.param("receiveimg"), a.receiveImg);
			a.inStore = flag(req.param("instore"), a.inStore);
			return Reply.ok(setOauth(a)).msg("设置已保存");
		});
		StubServer.route("/general/ua/checkVersion/", req -> {
			int v;
			try {
				v = Integer.parseInt(req.rest());
			} catch (NumberFormatException e) {
				throw new Fail("版本号不正确");
			}
			return Reply.ok(st().version).msg(v >= st().version ? "已是最新版本" : "发现新版本");
		});
		StubServer.route("/login/ua/loginout", req -> {
			req.needUser().token = null;
			return Reply.ok(null).msg("已注销");
		});
		StubServer.route("/idea/add", req -> {
			String text = req.param("ideaContent");
			if (text == null || text.trim().isEmpty()) throw new Fail("内容不能为空");
			Account a = req.user();
			Idea i = new Idea();
			i.userId = a != null ? a.id : req.intParam("userId", 0);
			i.content = text.trim();
			i.time = Store.now();
			st().ideas.add(i);
			return Reply.ok(null).msg("感谢您的反馈");
		});
	}

	static Store st() {
		return StubServer.store();
	}

	static String mobile(Req req) throws Fail {
		String mp = req.param("mp");
		if (mp == null || !mp.trim().matches(MOBILE)) throw new Fail("手机号格式不正确");
		return mp.trim();
	}

	static String flag(String v, String old) {
		return "1".equals(v) || "0".equals(v) ? v : old;
	}

	/** A new user account (userType 21) added to the store. */
	public static Account newAccount(String webName) {
		Account a = new Account();
		a.id = st().nextId();
		a.webName = webName;
		a.inviteCode = "YQ" + a.id;
		a.created = Store.now();
		st().accounts.add(a);
		return a;
	}

	/** The account as the app's LoginResult (token included). */
	public static Map<String, Object> loginResult(Account a) {
		return Reply.obj("loginType", a.loginType, "mp", a.mp, "token", a.token, "useclient", "ua", "userId", "" + a.id,
				"userType", a.userType, "webName", a.webName, "checkStatus", a.checkStatus, "status", a.checkStatus, "cardno", a.cardNo,
				"bankcode", a.bankCode, "cardtype", a.cardType, "instore", a.created, "nickName", a.nickName, "signature", a.signature,
				"userLogo", a.logo, "realName", a.realName);
	}

	static Map<String, Object> setOauth(Account a) {
		return Reply.obj("userId", a.id, "isOpenSound", a.sound, "isReceiveNewNotice", a.notice, "isOpenShake", a.shake,
				"isReceiveImg", a.receiveImg, "userType", "0", "isInStore", a.inStore);
	}
}
