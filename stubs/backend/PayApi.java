/*
 * Stand-in for the app's backend: payment, wallet and bank-card paths: wallet balance, order
 * payment (balance, or a trade number for the UnionPay stand-in, which answers unpaid), bank cards (pay password
 * from SecurityApi's certification), withdrawals, invite codes (red packets), order statistics.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.*;
import backend.Store.*;

public class PayApi {
	/** Statuses an order can be paid in (05 waiting, 08 payment failed, 09 unpaid), the status it gets once paid. */
	static final List<String> PAYABLE = Arrays.asList("05", "08", "09");
	static final String PAID = "06";
	/** Paid orders counted by the statistics (paid, served, reviewed, voucher, in progress). */
	static final List<String> SPENT = Arrays.asList("06", "07", "10", "13", "16");
	static final String[] COLORS = { "#E8524F", "#F5A623", "#4A90E2", "#7ED321", "#9013FE", "#50E3C2", "#8B572A", "#417505" };

	static void register() {
		StubServer.route("/wallets/info", req -> Reply.ok(Reply.obj("wallte", req.needUser().balance)));
		StubServer.route("/pay/apply/", req -> {
			Account a = req.needUser();
			Order o = order(a, req.rest().matches("\\d{1,9}") ? Integer.parseInt(req.rest()) : 0);
			if (!PAYABLE.contains(o.status)) throw new Fail(o.payTime != null ? "订单已支付" : "订单当前状态不能支付");
			int due = due(o);
			boolean useBalance = "1".equals(req.param("isBalancePay"));
			if (useBalance && a.balance >= due) {
				a.balance -= due;
				o.balancePay = due;
				o.status = PAID;
				o.tn = null;
				o.payTime = Store.now();
				notice(a, "订单" + o.id + "已用余额支付" + yuan(due) + "元");
				return Reply.ok(null).msg("支付成功");
			}
			o.balancePay = useBalance ? (int) Math.max(0, a.balance) : 0;
			o.tn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", st().nextId() % 1000000);
			return Reply.ok(Reply.obj("tn", o.tn, "orderId", o.id)).msg("请完成银联支付");
		});
		StubServer.route("/userOrder/ua/updatePubOrderClosedBySubmit", req -> {
			Order o = order(req.needUser(), req.intParam("orderId", 0));
			if (!PAYABLE.contains(o.status)) throw new Fail("订单当前状态不能关闭");
			o.status = "02";
			o.tn = null;
			return Reply.ok(null).msg("订单已关闭");
		});
		StubServer.route("/pubBindCard/BankList", req -> {
			List<Object> out = new ArrayList<>();
			for (Bank b : st().banks) out.add(Reply.obj("bankName", b.name, "bankCode", b.code));
			return Reply.ok(out);
		});
		StubServer.route("/general/searchProvince", req -> {
			List<Object> out = new ArrayList<>();
			for (Province p : st().provinces) out.add(Reply.obj("provinceid", p.id, "provincename", p.name));
			return Reply.ok(out);
		});
		StubServer.route("/pubBindCard/sendBindCardMsg", req -> sms(req));
		StubServer.route("/withdraw/sendWithdrawMsg", req -> sms(req));
		StubServer.route("/pubBindCard/bindCard", req -> {
			Account a = req.needUser();
			if (a.cardNo != null) throw new Fail("您已绑定银行卡");
			if (!String.valueOf(req.param("payPwd")).equals(req.param("payPwdOK"))) throw new Fail("两次输入支付密码不一致");
			card(req, a);
			return Reply.ok(null).msg("银行卡绑定成功");
		});
		StubServer.route("/pubBindCard/modBankcard", req -> {
			Account a = req.needUser();
			if (a.cardNo == null) throw new Fail("您还没有绑定银行卡");
			checkPayPwd(a, req.param("payPwd"));
			if (!st().checkSms(a.mp, req.param("verifycode"))) throw new Fail("验证码错误");
			card(req, a);
			return Reply.ok(null).msg("银行卡修改成功");
		});
		StubServer.route("/pubBindCard/searchCardInfo", req -> {
			Account a = req.needUser();
			if (a.cardNo == null) throw new Fail("您还没有绑定银行卡");
			return Reply.ok(Reply.obj("bindcardid", "" + a.cardId, "cardno", masked(a.cardNo), "logoPath", bank(a.bankCode).logo));
		});
		StubServer.route("/withdraw/ua/saveWithdraw", req -> {
			Account a = req.needUser();
			int amount = req.intParam("amount", 0), fee = amount < 5000000 ? 200 : 550;
			if (a.cardNo == null || !("" + a.cardId).equals(req.param("bindcardid"))) throw new Fail("请先绑定银行卡");
			if (amount <= fee) throw new Fail("提现金额须大于手续费" + yuan(fee) + "元");
			if (amount > a.balance) throw new Fail("余额不足");
			checkPayPwd(a, req.param("payPwd"));
			if (!st().checkSms(a.mp, req.param("verifycode"))) throw new Fail("验证码错误");
			a.balance -= amount;
			Withdraw w = new Withdraw();
			w.id = st().nextId();
			w.userId = a.id;
			w.amount = amount;
			w.fee = fee;
			w.balance = a.balance;
			w.bankName = bank(a.bankCode).name;
			w.cardNo = masked(a.cardNo);
			w.status = "审核中";
			w.time = Store.now();
			st().withdraws.add(w);
			notice(a, "您申请提现" + yuan(amount) + "元（手续费" + yuan(fee) + "元），正在审核");
			return Reply.ok(null).msg("提现申请已提交");
		});
		StubServer.route("/withdraw/searchWithdrawList/p/", req -> {
			Account a = req.needUser();
			List<Object> out = new ArrayList<>();
			for (int i = st().withdraws.size() - 1; i >= 0; i--) {
				Withdraw w = st().withdraws.get(i);
				if (w.userId == a.id)
					out.add(Reply.obj("withdrawid", w.id, "createtimestamp", w.time, "amount", w.amount, "amountShow", w.amount - w.fee,
							"balance", w.balance, "bankname", w.bankName, "cardno", w.cardNo, "auditstatus", w.status));
			}
			return Reply.page(out, req.page(), 10);
		});
		StubServer.route("/pubUserInvite/modPubUserInviteByInviteId/", req -> {
			Account a = req.needUser();
			for (Invite v : st().invites)
				if (v.code.equalsIgnoreCase(req.rest().trim())) {
					if (v.usedBy != 0) throw new Fail("邀请码已使用");
					v.usedBy = a.id;
					v.usedTime = Store.now();
					a.balance += v.amount;
					notice(a, "红包充值" + yuan(v.amount) + "元已到账");
					return Reply.ok(null).msg("充值成功");
				}
			throw new Fail("邀请码不存在");
		});
		StubServer.route("/orderP/uTotal", req -> {
			Map<String, Map<String, Object>> byTrade = new LinkedHashMap<>();
			long sum = 0;
			for (Order o : spent(req)) {
				Tech t = st().tech(o.techId);
				Trade tr = t == null ? null : st().trade(t.tradeCode);
				String name = tr == null ? "其他" : tr.name;
				Map<String, Object> row = byTrade.computeIfAbsent(name,
						k -> Reply.obj("tradeName", k, "actualPrice", 0L, "color", COLORS[byTrade.size() % COLORS.length]));
				row.put("actualPrice", (Long) row.get("actualPrice") + due(o));
				sum += due(o);
			}
			return Reply.ok(Reply.obj("profitList", new ArrayList<>(byTrade.values()), "priceSum", sum));
		});
		StubServer.route("/orderP/uList/p/", req -> {
			List<Object> out = new ArrayList<>();
			for (Order o : spent(req)) {
				Tech t = st().tech(o.techId);
				Service v = st().service(o.serviceId);
				Shop s = st().shop(o.shopId != 0 ? o.shopId : t == null ? 0 : t.shopId);
				out.add(Reply.obj("orderId", o.id, "actualPrice", due(o), "catalogName", v == null ? null : v.name, "orderDate", o.date,
						"createTimeStamp", o.created, "techName", t == null ? null : t.nickName, "storeName", s == null ? null : s.name));
			}
			return Reply.page(out, req.page(), 10);
		});
	}

	static Store st() {
		return StubServer.store();
	}

	static String yuan(long fen) {
		return String.format("%.2f", fen / 100.0);
	}

	/** What the order costs, in fen. */
	static int due(Order o) {
		return o.actualPrice > 0 ? o.actualPrice : o.price;
	}

	static Order order(Account a, int id) throws Fail {
		for (Order o : st().orders) if (o.id == id && o.userId == a.id) return o;
		throw new Fail("订单不存在");
	}

	static Bank bank(String code) throws Fail {
		for (Bank b : st().banks) if (b.code.equals(code)) return b;
		throw new Fail("请选择所属银行");
	}

	static String masked(String card) {
		return card.length() <= 8 ? card : card.substring(0, 4) + " **** **** " + card.substring(card.length() - 4);
	}

	/** A system message for that user, pushed as type 10102. */
	static void notice(Account a, String text) {
		SysMsg m = new SysMsg();
		m.id = st().nextId();
		m.userId = a.id;
		m.content = text;
		m.time = System.currentTimeMillis();
		st().sysMsgs.add(m);
		StubServer.push(a, 0, "10102", text);
	}

	static Reply sms(Req req) throws Fail {
		Account a = st().accountByName(req.param("webName"));
		if (a == null || a.mp == null) throw new Fail("请先绑定手机号");
		st().newSmsCode(a.mp);
		return Reply.ok(null).msg("验证码已发送至" + a.mp.substring(0, 3) + "****" + a.mp.substring(a.mp.length() - 4));
	}

	static void checkPayPwd(Account a, String pwd) throws Fail {
		if (a.payPwd == null) throw new Fail("请先实名认证并设置支付密码");
		if (!a.payPwd.equalsIgnoreCase(String.valueOf(pwd))) throw new Fail("支付密码错误");
	}

	/** Binds the card the request names to the account (pay password checked). */
	static void card(Req req, Account a) throws Fail {
		String no = req.param("cardno"), region = req.param("regaddress");
		if (no == null || !no.trim().matches("\\d{12,19}")) throw new Fail("银行卡号格式不正确");
		if (!no.equals(req.param("cardnoOK"))) throw new Fail("两次输入银行卡号不一致");
		Bank b = bank(req.param("bankcode"));
		if (region == null || st().province(region) == null) throw new Fail("请选择银行卡所在地");
		checkPayPwd(a, req.param("payPwd"));
		a.cardNo = no.trim();
		a.bankCode = b.code;
		a.cardType = req.param("cardtype");
		a.regAddress = region;
		a.cardId = st().nextId();
	}

	/** The user's paid orders whose service date (or creation) falls within startTime..endTime (yyyy-MM-dd), newest first. */
	static List<Order> spent(Req req) throws Fail {
		Account a = req.needUser();
		String from = String.valueOf(req.param("startTime")).replace("-", ""), to = String.valueOf(req.param("endTime")).replace("-", "");
		List<Order> out = new ArrayList<>();
		for (int i = st().orders.size() - 1; i >= 0; i--) {
			Order o = st().orders.get(i);
			String day = (o.date != null ? o.date : String.valueOf(o.created)).replace("-", "");
			day = day.length() >= 8 ? day.substring(0, 8) : day;
			if (o.userId == a.id && SPENT.contains(o.status) && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) out.add(o);
		}
		return out;
	}
}
