// Replacement server: a stand-in for the app's own server. This part serves money: cash, carbon coin
// and points records, the fuel card exchange, cash withdrawal and the recharge order (never credited).
package replacement;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import org.landelin.web.dao.MUser;
import org.landelin.web.dao.XFjifen;
import org.landelin.web.dao.XFtanbi;
import org.landelin.web.dao.XFxianjin;

final class Money {
	static void register() {
		Server.on("GetMyXFxianjin", r -> Server.list(
				Store.page(Store.of(Store.cash, r.user().getObjid()), r.get("json"), XFxianjin::getObjid)));
		Server.on("GetMyXFtanbi", r -> Server.list(
				Store.page(Store.of(Store.coins, r.user().getObjid()), r.get("json"), XFtanbi::getObjid)));
		Server.on("GetMyXFjifen", r -> Server.list(
				Store.page(Store.of(Store.points, r.user().getObjid()), r.get("json"), XFjifen::getObjid)));
		Server.on("TixianTanbi", Money::tanbi);
		Server.on("TixianXianjin", Money::xianjin);
		Server.on("AlipayExec", Money::alipay);
	}

	/** json: item n, a fuel card of n × 50 yuan for n × 6250 coins; needs a real name and an address. */
	static Object tanbi(Server.Req r) {
		MUser u = r.user();
		int n = Server.toInt(r.get("json"), 0);
		if (n < 1)
			return Server.fail(101);
		if (Server.blank(u.getRname()) || Server.blank(u.getUadr()))
			return Server.fail(102);
		if (u.getUtanbi() < n * 6250)
			return Server.fail(103);
		Store.coins(u, -n * 6250, "兑换" + n * 50 + "元加油卡");
		return Server.ok(Server.json(Store.out(u)));
	}

	/** value: the amount in yuan, taken from the cash to the saved bank card. */
	static Object xianjin(Server.Req r) {
		MUser u = r.user();
		double v;
		try {
			v = Double.parseDouble(r.get("value").trim());
		} catch (RuntimeException e) {
			return Server.fail(101);
		}
		if (!(v > 0))
			return Server.fail(101);
		if (Server.blank(u.getRname()) || Server.blank(u.getRyinhangka()))
			return Server.fail(102);
		if (u.getXianjin() < v)
			return Server.fail(103);
		Store.cash(u, -v, "提现到银行卡 " + u.getRyinhangka());
		return Server.ok(Server.json(Store.out(u)));
	}

	/** json: the amount; value: the order text, other: its signature. Nothing ever pays it. */
	static Object alipay(Server.Req r) throws NoSuchAlgorithmException {
		MUser u = r.user();
		double v;
		try {
			v = Double.parseDouble(r.get("json").trim());
		} catch (RuntimeException e) {
			return Server.fail(101);
		}
		if (!(v > 0))
			return Server.fail(101);
		String order = "partner=\"REPLACEMENT_PARTNER\"&seller=\"REPLACEMENT_SELLER\"&out_trade_no=\"" + Store.id()
				+ "\"&subject=\"账户充值\"&body=\"用户 " + u.getObjid() + " 账户充值\"&total_fee=\"" + r.get("json").trim()
				+ "\"&notify_url=\"http://127.0.0.1/AlipayNotify\"";
		byte[] sign = MessageDigest.getInstance("SHA-256").digest(order.getBytes(StandardCharsets.UTF_8));
		return Server.reply(true, 0, order, Base64.getEncoder().encodeToString(sign));
	}
}
