/*
 * Stand-in for the app's backend: real-name certification (name, ID number and pay password; checkStatus
 * becomes "03") and the change of the pay ("01") or login ("02") password.
 */
package backend;

import backend.Store.*;

public class SecurityApi {
	static void register() {
		StubServer.route("/user/ua/certification", req -> {
			Account a = req.needUser();
			String name = req.param("realName"), id = req.param("idNumber"), pwd = req.param("payPwd");
			if ("03".equals(a.checkStatus)) throw new Fail("您已通过实名认证");
			if (name == null || name.trim().isEmpty()) throw new Fail("请输入真实姓名");
			if (id == null || !id.trim().matches("\\d{15}|\\d{17}[0-9Xx]")) throw new Fail("身份证号码不正确");
			if (pwd == null || pwd.isEmpty()) throw new Fail("请输入支付密码");
			a.realName = name.trim();
			a.idNumber = id.trim().toUpperCase();
			a.payPwd = pwd;
			a.checkStatus = "03";
			return Reply.ok(null).msg("实名认证成功");
		});
		StubServer.route("/login/ua/modPwd", req -> {
			Account a = req.needUser();
			String type = req.param("type"), old = req.param("oldPwd"), pwd = req.param("newPwd");
			boolean pay = "01".equals(type);
			if (!pay && !"02".equals(type)) throw new Fail("密码类型不正确");
			String stored = pay ? a.payPwd : a.pwd;
			if (stored == null || !stored.equalsIgnoreCase(String.valueOf(old))) throw new Fail("原密码错误");
			if (pwd == null || pwd.isEmpty()) throw new Fail("请输入新密码");
			if (pay) a.payPwd = pwd;
			else a.pwd = pwd;
			return Reply.ok(null).msg(pay ? "支付密码修改成功" : "登录密码修改成功");
		});
	}
}
