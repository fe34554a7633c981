// Replacement server: a stand-in for the app's own server. This part serves accounts: register, login,
// the user, profile and photo, passwords, codes "sent by SMS" (printed), member verification, mail
// verification (printed), bank details and the two picture downloads.
package replacement;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Random;

import org.landelin.web.dao.MUser;
import org.landelin.web.dao.MUserId;

final class Accounts {
	private static final Random RANDOM = new Random();

	static void register() {
		Server.on("UserReg", Accounts::reg);
		Server.on("UserLogin", Accounts::login);
		Server.on("UserGet", r -> Server.ok(Server.json(Store.out(r.user()))));
		Server.on("UserEdit", Accounts::edit);
		Server.on("UserRePw", Accounts::rePw);
		Server.on("FindMyPw", Accounts::findPw);
		Server.on("SystemHuiyuanReg", Accounts::huiyuan);
		Server.on("UserWebEditRenZhen", Accounts::renzheng);
		Server.on("AuthEmailSend", Accounts::mail);
		Server.on("ChangeYhk", Accounts::yhk);
		Server.on("DownUphPhoto", r -> Store.photos.get(String.valueOf(r.get("json"))));
		Server.on("DownUserPhoto", r -> {
			MUser u = Store.users.get(r.get("json"));
			return u == null || u.getUputo() == null ? null : Store.photos.get(u.getUputo());
		});
	}

	/** json: MUser with uid (phone, mail), upw, unid, umif. 102: phone taken. */
	static Object reg(Server.Req r) {
		MUser in = Server.parse(r.get("json"), MUser.class);
		if (in == null || in.getUid() == null || Server.blank(in.getUid().getUphnum()) || Server.blank(in.getUpw()))
			return Server.fail(101);
		if (Store.byPhone(in.getUid().getUphnum()) != null || Store.byMail(in.getUid().getUemail()) != null)
			return Server.fail(102);
		MUser u = new MUser();
		u.setObjid(Store.id());
		MUserId id = new MUserId();
		id.setUphnum(in.getUid().getUphnum());
		id.setUemail(in.getUid().getUemail());
		u.setUid(id);
		u.setUpw(in.getUpw());
		u.setUnid(in.getUnid());
		u.setUmif(in.getUmif() == null ? 0 : in.getUmif());
		u.setIshuiyuan(0);
		u.setIsshouji(0);
		u.setIsemail(0);
		u.setXianjin(0.0);
		u.setUtanbi(0);
		u.setJifen(0);
		u.setXinyu(0);
		u.setHaoping(0);
		u.setZhongping(0);
		u.setChaping(0);
		Store.users.put(u.getObjid(), u);
		r.login(u);
		return Server.ok(Server.json(Store.out(u)));
	}

	/** json: MUser with uid.uphnum or uid.uemail and upw. 101001 missing, 101002 unreadable, 101003 wrong. */
	static Object login(Server.Req r) {
		if (Server.blank(r.get("json")))
			return Server.fail(101001);
		MUser in = Server.parse(r.get("json"), MUser.class);
		if (in == null)
			return Server.fail(101002);
		String ph = in.getUid() == null ? null : in.getUid().getUphnum();
		String em = in.getUid() == null ? null : in.getUid().getUemail();
		if (Server.blank(ph) && Server.blank(em) || Server.blank(in.getUpw()))
			return Server.fail(101001);
		MUser u = Server.blank(ph) ? Store.byMail(em) : Store.byPhone(ph);
		if (u == null || !in.getUpw().equals(u.getUpw()))
			return Server.fail(101003);
		r.login(u);
		String value = Server.json(Store.out(u));
		if (Server.newestVersion > Server.toInt(r.get("version"), 0))
			return Server.reply(true, 8086, value, "发现新版本（版本号 " + Server.newestVersion + "），请更新后使用。");
		return Server.ok(value);
	}

	/** json: nickname, sex, birthday, address; or file: a Base64 picture that becomes the photo. */
	static Object edit(Server.Req r) {
		MUser u = r.user();
		if (r.get("file") != null) {
			byte[] b;
			try {
				b = Base64.getMimeDecoder().decode(r.get("file"));
			} catch (IllegalArgumentException e) {
				return Server.fail(101);
			}
			if (b.length == 0)
				return Server.fail(101);
			String pid = Store.id();
			Store.photos.put(pid, b);
			u.setUputo(pid);
			return Server.ok(Server.json(Store.out(u)));
		}
		MUser in = Server.parse(r.get("json"), MUser.class);
		if (in == null)
			return Server.fail(101);
		if (in.getUnid() != null)
			u.setUnid(in.getUnid());
		if (in.getUmif() != null)
			u.setUmif(in.getUmif());
		if (in.getUbir() != null)
			u.setUbir(in.getUbir());
		if (in.getUadr() != null)
			u.setUadr(in.getUadr());
		return Server.ok(Server.json(Store.out(u)));
	}

	/** json1: old password, json: new one. */
	static Object rePw(Server.Req r) {
		MUser u = r.user();
		if (!u.getUpw().equals(r.get("json1")))
			return Server.fail(101);
		if (Server.blank(r.get("json")))
			return Server.fail(102);
		u.setUpw(r.get("json"));
		return Server.ok("");
	}

	/** json {type:0, uphnum}: send a code; {type:1, uphnum, code, newpw}: set the password. */
	static Object findPw(Server.Req r) {
		JsonObject j = Server.obj(r.get("json"));
		String ph = Server.str(j, "uphnum");
		MUser u = Store.byPhone(ph);
		if (u == null)
			return Server.fail(102);
		if ("0".equals(Server.str(j, "type")))
			return send("FindMyPw", u, "找回密码") ? Server.ok("") : Server.fail(104);
		if (!check("FindMyPw", u, Server.str(j, "code")))
			return Server.fail(105);
		if (Server.blank(Server.str(j, "newpw")))
			return Server.fail(103);
		u.setUpw(Server.str(j, "newpw"));
		return Server.ok("");
	}

	/** json {type:'0'}: send a code to the user's phone; {type:'1',code}: verify it, making him a member. */
	static Object huiyuan(Server.Req r) {
		MUser u = r.user();
		JsonObject j = Server.obj(r.get("json"));
		if ("0".equals(Server.str(j, "type")))
			return send("SystemHuiyuanReg", u, "手机认证") ? Server.ok("") : Server.fail(104);
		if (!check("SystemHuiyuanReg", u, Server.str(j, "code")))
			return Server.fail(105);
		u.setIshuiyuan(1);
		u.setIsshouji(1);
		return Server.ok(Server.json(Store.out(u)));
	}

	/** json: MUser with real name, employer, ID card, driving licence, bank type and card. */
	static Object renzheng(Server.Req r) {
		MUser u = r.user();
		MUser in = Server.parse(r.get("json"), MUser.class);
		if (in == null)
			return Server.fail(101);
		if (in.getRname() != null)
			u.setRname(in.getRname());
		if (in.getRdanwei() != null)
			u.setRdanwei(in.getRdanwei());
		if (in.getMuncode() != null)
			u.setMuncode(in.getMuncode());
		if (in.getRxingshizheng() != null)
			u.setRxingshizheng(in.getRxingshizheng());
		if (in.getRyinhangtype() != null)
			u.setRyinhangtype(in.getRyinhangtype());
		if (in.getRyinhangka() != null)
			u.setRyinhangka(in.getRyinhangka());
		return Server.ok(Server.json(Store.out(u)));
	}

	/** Prints the verification mail to the user's address. */
	static Object mail(Server.Req r) {
		MUser u = r.user();
		String to = u.getUid().getUemail();
		if (Server.blank(to))
			return Server.fail(101);
		String code = code();
		Server.print("[MAIL] to " + to + " 主题: 邮箱认证 内容: " + u.getUnid() + "，您的邮箱认证码是 " + code, code, to,
				u.getObjid());
		return Server.ok("");
	}

	/** json {type:0}: send a code; {type:1, code, num, num_type, rname}: save the bank details. */
	static Object yhk(Server.Req r) {
		MUser u = r.user();
		JsonObject j = Server.obj(r.get("json"));
		if ("0".equals(Server.str(j, "type"))) {
			if (Server.blank(u.getUid().getUphnum()))
				return Server.fail(102);
			return send("ChangeYhk", u, "修改银行卡") ? Server.ok("") : Server.fail(103);
		}
		if (Server.blank(Server.str(j, "num")))
			return Server.fail(104);
		if (Server.blank(Server.str(j, "num_type")))
			return Server.fail(105);
		if (!check("ChangeYhk", u, Server.str(j, "code")))
			return Server.fail(106);
		u.setRname(Server.str(j, "rname"));
		u.setRyinhangtype(Server.str(j, "num_type"));
		u.setRyinhangka(Server.str(j, "num"));
		return Server.ok(Server.json(Store.out(u)));
	}

	private static String code() {
		return String.format("%04d", RANDOM.nextInt(10000));
	}

	/** Prints a 4-digit code as the SMS to the user's phone; false within 5 minutes of the last one. */
	private static boolean send(String purpose, MUser u, String what) {
		String ph = u.getUid().getUphnum();
		Store.Code last = Store.codes.get(purpose + ":" + ph);
		if (last != null && System.currentTimeMillis() - last.time < 5 * 60 * 1000)
			return false;
		String code = code();
		Store.codes.put(purpose + ":" + ph, new Store.Code(code));
		Server.print("[SMS] to " + ph + ": 您的" + what + "验证码是 " + code + "。", code, ph, u.getObjid());
		return true;
	}

	/** True (and the code used up) when it is the last code sent for this purpose. */
	private static boolean check(String purpose, MUser u, String code) {
		Store.Code c = Store.codes.get(purpose + ":" + u.getUid().getUphnum());
		if (c == null || !c.code.equals(code))
			return false;
		Store.codes.remove(purpose + ":" + u.getUid().getUphnum());
		return true;
	}
}
