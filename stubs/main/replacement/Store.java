// Replacement server: a stand-in for the app's own server. This part is the in-memory data of all
// areas (the app's beans), ids, balances with their records, paging and distances.
package replacement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.landelin.web.dao.LocalMessage;
import org.landelin.web.dao.MUser;
import org.landelin.web.dao.PCar;
import org.landelin.web.dao.PCarHiAction;
import org.landelin.web.dao.PingJia;
import org.landelin.web.dao.SMessage;
import org.landelin.web.dao.XFjifen;
import org.landelin.web.dao.XFtanbi;
import org.landelin.web.dao.XFxianjin;

final class Store {
	/** never reset, so ids (and photo ids cached by the app) are not reused */
	private static long seq = 1000;

	static final Map<String, MUser> users = new LinkedHashMap<String, MUser>();
	/** user id to his one route */
	static final Map<String, PCar> routes = new LinkedHashMap<String, PCar>();
	static final List<PCarHiAction> actions = new ArrayList<PCarHiAction>();
	/** action id to the reason of its cancel or complaint */
	static final Map<String, String> cancelled = new HashMap<String, String>();
	static final Map<String, String> complained = new HashMap<String, String>();
	/** passengers' action ids seen within 200 m of their driver */
	static final Set<String> met = new HashSet<String>();
	static final List<LocalMessage> letters = new ArrayList<LocalMessage>();
	static final Set<String> read = new HashSet<String>();
	static final List<SMessage> chat = new ArrayList<SMessage>();
	static final List<Rec<XFxianjin>> cash = new ArrayList<Rec<XFxianjin>>();
	static final List<Rec<XFtanbi>> coins = new ArrayList<Rec<XFtanbi>>();
	static final List<Rec<XFjifen>> points = new ArrayList<Rec<XFjifen>>();
	/** reviews: uid is the reviewed user, type 1 given by a driver, 2 by a passenger */
	static final List<Rec<PingJia>> reviews = new ArrayList<Rec<PingJia>>();
	static final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	/** purpose:phone to the code sent and when */
	static final Map<String, Code> codes = new HashMap<String, Code>();

	/** A record that belongs to a user. */
	static final class Rec<T> {
		final String uid;
		final int type;
		final T v;

		Rec(String uid, int type, T v) {
			this.uid = uid;
			this.type = type;
			this.v = v;
		}
	}

	static final class Code {
		final String code;
		final long time = System.currentTimeMillis();

		Code(String code) {
			this.code = code;
		}
	}

	static void clear() {
		users.clear();
		routes.clear();
		actions.clear();
		cancelled.clear();
		complained.clear();
		met.clear();
		letters.clear();
		read.clear();
		chat.clear();
		cash.clear();
		coins.clear();
		points.clear();
		reviews.clear();
		photos.clear();
		codes.clear();
	}

	static String id() {
		return String.valueOf(++seq);
	}

	static int pcode() {
		return (int) ++seq;
	}

	static MUser byPhone(String phone) {
		for (MUser u : users.values())
			if (phone != null && phone.equals(u.getUid().getUphnum()))
				return u;
		return null;
	}

	static MUser byMail(String mail) {
		for (MUser u : users.values())
			if (mail != null && mail.equalsIgnoreCase(u.getUid().getUemail()))
				return u;
		return null;
	}

	/** A copy of the user as replies carry it: without the password. */
	static MUser out(MUser u) {
		MUser c = Server.GSON.fromJson(Server.GSON.toJson(u), MUser.class);
		c.setUpw(null);
		return c;
	}

	/** Newest first, leaving out the ids already shown ("7,9,"), ten at a time. */
	static <T> List<T> page(List<T> oldestFirst, String shown, Function<T, String> id) {
		Set<String> not = new HashSet<String>(Arrays.asList((shown == null ? "" : shown).split(",")));
		List<T> res = new ArrayList<T>();
		for (int i = oldestFirst.size() - 1; i >= 0 && res.size() < 10; i--)
			if (!not.contains(id.apply(oldestFirst.get(i))))
				res.add(oldestFirst.get(i));
		return res;
	}

	/** The user's records of one list, oldest first. */
	static <T> List<T> of(List<Rec<T>> l, String uid) {
		List<T> res = new ArrayList<T>();
		for (Rec<T> r : l)
			if (r.uid.equals(uid))
				res.add(r.v);
		return res;
	}

	static void letter(String suid, String sunid, String ruid, String value) {
		LocalMessage m = new LocalMessage();
		m.setObjid(id());
		m.setSuid(suid);
		m.setSunid(sunid);
		m.setRuid(ruid);
		m.setValue(value);
		m.setTime(new Date());
		letters.add(m);
		if ("SYSTEM".equals(ruid))
			Server.print("[站内信 -> SYSTEM] " + sunid + ": " + value, null);
	}

	static void cash(MUser u, double jine, String note) {
		jine = Math.round(jine * 100) / 100.0;
		u.setXianjin(Math.round((u.getXianjin() + jine) * 100) / 100.0);
		XFxianjin x = new XFxianjin();
		x.setObjid(id());
		x.setTime(new Date());
		x.setJine(jine);
		x.setNote(note);
		cash.add(new Rec<XFxianjin>(u.getObjid(), 0, x));
	}

	static void coins(MUser u, int jine, String note) {
		u.setUtanbi(u.getUtanbi() + jine);
		XFtanbi x = new XFtanbi();
		x.setObjid(id());
		x.setTime(new Date());
		x.setJine(jine);
		x.setNote(note);
		coins.add(new Rec<XFtanbi>(u.getObjid(), 0, x));
	}

	static void points(MUser u, int jine, String note) {
		u.setJifen(u.getJifen() + jine);
		XFjifen x = new XFjifen();
		x.setObjid(id());
		x.setTime(new Date());
		x.setJine(jine);
		x.setNote(note);
		points.add(new Rec<XFjifen>(u.getObjid(), 0, x));
	}

	/** Great-circle distance in metres of two points kept as [longitude, latitude]. */
	static double dist(Double[] a, Double[] b) {
		double la1 = Math.toRadians(a[1]), la2 = Math.toRadians(b[1]);
		double dla = la2 - la1, dlo = Math.toRadians(b[0] - a[0]);
		double h = Math.sin(dla / 2) * Math.sin(dla / 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	static boolean point(Double[] p) {
		return p != null && p.length == 2 && p[0] != null && p[1] != null;
	}
}
