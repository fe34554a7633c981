// Replacement server: a stand-in for the app's own server. This part serves ride tasks: matching a
// passenger to a driver, the task group and positions, the done-task rule (fare, carbon coins, points),
// cancel and complaint, the task lists, and reviews.
package replacement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.landelin.web.dao.MUser;
import org.landelin.web.dao.PCar;
import org.landelin.web.dao.PCarHiAction;
import org.landelin.web.dao.PCarHiActionMuser;
import org.landelin.web.dao.PingJia;

final class Tasks {
	static void register() {
		Server.on("PCarGetMyTask", r -> {
			PCarHiAction a = task(r.user());
			return Server.ok(Server.json(a == null || a.getZhuangtai() != 1 ? new ArrayList<Object>() : group(a.getPcode())));
		});
		Server.on("PCarPostLocationGet", Tasks::location);
		Server.on("PCarActionQuxiao", Tasks::quxiao);
		Server.on("TousuPcar", Tasks::tousu);
		Server.on("PCarSelectHi", r -> list(r, 0));
		Server.on("PCarSelectHiQuxiao", r -> list(r, 1));
		Server.on("PCarSelectHiTousu", r -> list(r, 2));
		Server.on("PCarPingJia", Tasks::pingjia);
		Server.on("GetMyPingJia", Tasks::pingjiaList);
	}

	private static boolean today(Date d) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		return d != null && f.format(d).equals(f.format(new Date()));
	}

	private static boolean driver(PCar p) {
		return p.getKaiche() != null && p.getKaiche().length > 0;
	}

	private static boolean usable(PCar p) {
		return p != null && (p.getZhuangtai() == null || p.getZhuangtai() != 0) && Store.point(p.getX1())
				&& Store.point(p.getX2());
	}

	/** Route length in metres: the distance the app stored, else the great-circle one. */
	private static double length(Integer juli, Double[] x1, Double[] x2) {
		return juli != null && juli > 0 ? juli : Store.dist(x1, x2);
	}

	/** The user's task of today (at most one a day). */
	private static PCarHiAction todays(String uid) {
		for (int i = Store.actions.size() - 1; i >= 0; i--) {
			PCarHiAction a = Store.actions.get(i);
			if (a.getUid().equals(uid) && today(a.getNowtime()))
				return a;
		}
		return null;
	}

	private static PCarHiAction byId(String id) {
		for (PCarHiAction a : Store.actions)
			if (a.getObjid().equals(id))
				return a;
		return null;
	}

	/** The user's task of today; a passenger without one joins the nearest driver within 5 km at both ends with a free seat. */
	static PCarHiAction task(MUser u) {
		PCarHiAction a = todays(u.getObjid());
		PCar p = Store.routes.get(u.getObjid());
		if (a != null || !usable(p) || driver(p))
			return a;
		String best = null;
		double bd = Double.MAX_VALUE;
		for (Map.Entry<String, PCar> e : Store.routes.entrySet()) {
			PCar d = e.getValue();
			if (e.getKey().equals(u.getObjid()) || !usable(d) || !driver(d))
				continue;
			double s = Store.dist(p.getX1(), d.getX1()), t = Store.dist(p.getX2(), d.getX2());
			PCarHiAction da = todays(e.getKey());
			if (s > 5000 || t > 5000 || da != null && (da.getZhuangtai() != 1 || da.getIskaiche() != 1))
				continue;
			int taken = 0;
			if (da != null)
				for (PCarHiAction m : Store.actions)
					if (m.getPcode() == da.getPcode() && m.getIskaiche() != 1 && m.getZhuangtai() != 2)
						taken++;
			if (taken < (d.getPnum() == null ? 1 : d.getPnum()) && s + t < bd) {
				best = e.getKey();
				bd = s + t;
			}
		}
		if (best == null)
			return null;
		PCar d = Store.routes.get(best);
		MUser du = Store.users.get(best);
		int jiage = (int) Math.ceil(length(d.getJuli(), d.getX1(), d.getX2()) / 1000);
		PCarHiAction da = todays(best);
		if (da == null)
			da = action(best, d, 1, Store.pcode(), jiage);
		a = action(u.getObjid(), p, 0, da.getPcode(), jiage);
		Store.letter("SYSTEM", null, u.getObjid(), "您今天的拼车任务已匹配：车主 " + du.getUnid() + "，" + d.getAdr1() + " 至 "
				+ d.getAdr2() + "，乘车费用 " + jiage + " 元。");
		Store.letter("SYSTEM", null, best, "乘客 " + u.getUnid() + " 加入了您今天的拼车任务：" + p.getAdr1() + " 至 " + p.getAdr2()
				+ "。");
		return a;
	}

	private static PCarHiAction action(String uid, PCar p, int iskaiche, int pcode, int jiage) {
		PCarHiAction a = new PCarHiAction();
		a.setObjid(Store.id());
		a.setUid(uid);
		a.setPcode(pcode);
		a.setIskaiche(iskaiche);
		a.setZhuangtai(1);
		a.setNowtime(new Date());
		a.setAdr1(p.getAdr1());
		a.setAdr2(p.getAdr2());
		a.setTtime(p.getTtime());
		a.setJiage(jiage);
		a.setJuli(p.getJuli());
		a.setX1(p.getX1());
		a.setX2(p.getX2());
		Store.actions.add(a);
		return a;
	}

	/** The members of a task group (cancelled ones left out), each with his user. */
	private static List<PCarHiActionMuser> group(int pcode) {
		List<PCarHiActionMuser> l = new ArrayList<PCarHiActionMuser>();
		for (PCarHiAction a : Store.actions)
			if (a.getPcode() == pcode && a.getZhuangtai() != 2) {
				PCarHiActionMuser m = Server.GSON.fromJson(Server.GSON.toJson(a), PCarHiActionMuser.class);
				m.setmUser(Store.out(Store.users.get(a.getUid())));
				l.add(m);
			}
		return l;
	}

	/** json "lng,lat": stores the position; 0 with the group, 3 without a task, 1 once it is done. */
	static Object location(Server.Req r) {
		MUser u = r.user();
		String[] ll = String.valueOf(r.get("json")).split(",");
		try {
			u.setWeizhi(new Double[] { Double.valueOf(ll[0].trim()), Double.valueOf(ll[1].trim()) });
			u.setUpdateWeizhiTime(new Date());
		} catch (RuntimeException e) {
		}
		PCarHiAction a = task(u);
		if (a == null || a.getZhuangtai() == 2)
			return Server.reply(true, 3, "", null);
		if (a.getZhuangtai() == 3 || done(a.getPcode()))
			return Server.reply(true, 1, "", null);
		return Server.reply(true, 0, Server.json(group(a.getPcode())), null);
	}

	/** Done when every passenger has been seen within 200 m of the driver: fare, coins and points move. */
	private static boolean done(int pcode) {
		List<PCarHiAction> g = new ArrayList<PCarHiAction>();
		PCarHiAction drv = null;
		for (PCarHiAction a : Store.actions)
			if (a.getPcode() == pcode && a.getZhuangtai() == 1) {
				g.add(a);
				if (a.getIskaiche() == 1)
					drv = a;
			}
		MUser du = drv == null ? null : Store.users.get(drv.getUid());
		if (du == null || !Store.point(du.getWeizhi()) || g.size() < 2)
			return false;
		boolean all = true;
		for (PCarHiAction a : g) {
			MUser m = Store.users.get(a.getUid());
			if (a == drv)
				continue;
			if (Store.point(m.getWeizhi()) && Store.dist(m.getWeizhi(), du.getWeizhi()) <= 200)
				Store.met.add(a.getObjid());
			all &= Store.met.contains(a.getObjid());
		}
		if (!all)
			return false;
		int coins = (int) Math.round(length(drv.getJuli(), drv.getX1(), drv.getX2()));
		for (PCarHiAction a : g) {
			MUser m = Store.users.get(a.getUid());
			a.setZhuangtai(3);
			if (a != drv) {
				Store.cash(m, -a.getJiage(), "拼车乘车费用");
				Store.cash(du, a.getJiage(), "拼车收入（乘客 " + m.getUnid() + "）");
			}
			Store.coins(m, coins, "完成拼车任务，减排奖励");
			Store.points(m, 10, "完成拼车任务");
		}
		return true;
	}

	/** json: the user's action id, quxiao: the reason. 1: cancelled; 101 not his, 102 not running, 103 none. */
	static Object quxiao(Server.Req r) {
		MUser u = r.user();
		PCarHiAction a = byId(r.get("json"));
		if (a == null)
			return Server.fail(103);
		if (!a.getUid().equals(u.getObjid()))
			return Server.fail(101);
		if (a.getZhuangtai() != 1)
			return Server.fail(102);
		a.setZhuangtai(2);
		Store.cancelled.put(a.getObjid(), String.valueOf(r.get("quxiao")));
		return Server.reply(true, 1, "", null);
	}

	/** json: the user's action id, tousu: the complaint; refused when not his or already complained. */
	static Object tousu(Server.Req r) {
		MUser u = r.user();
		PCarHiAction a = byId(r.get("json"));
		if (a == null || !a.getUid().equals(u.getObjid()) || Store.complained.containsKey(a.getObjid()))
			return Server.fail(101);
		Store.complained.put(a.getObjid(), String.valueOf(r.get("tousu")));
		return Server.ok("");
	}

	/** The user's actions: 0 all, 1 cancelled, 2 complained; newest first, json = ids shown. */
	static Object list(Server.Req r, int kind) {
		MUser u = r.user();
		List<PCarHiAction> l = new ArrayList<PCarHiAction>();
		for (PCarHiAction a : Store.actions)
			if (a.getUid().equals(u.getObjid()) && (kind == 0 || kind == 1 && Store.cancelled.containsKey(a.getObjid())
					|| kind == 2 && Store.complained.containsKey(a.getObjid())))
				l.add(a);
		return Server.list(Store.page(l, r.get("json"), PCarHiAction::getObjid));
	}

	/** json: the reviewer's own done action, ptype 1/2/3, note: reviews the other side of the task once. */
	static Object pingjia(Server.Req r) {
		MUser u = r.user();
		PCarHiAction a = byId(r.get("json"));
		int ptype = Server.toInt(r.get("ptype"), 0);
		if (a == null || !a.getUid().equals(u.getObjid()) || a.getZhuangtai() != 3)
			return Server.fail(101);
		boolean drv = a.getIskaiche() == 1;
		if ((drv ? a.getNeedpj_che() : a.getNeedpj_ren()) == 1)
			return Server.fail(102);
		if (ptype < 1 || ptype > 3)
			return Server.fail(103);
		for (PCarHiAction o : Store.actions) {
			if (o.getPcode() != a.getPcode() || o.getZhuangtai() != 3 || (o.getIskaiche() == 1) == drv)
				continue;
			PingJia p = new PingJia();
			p.setObjid(Store.id());
			p.setUid(u.getObjid());
			p.setPunid(u.getUnid());
			p.setPtype(ptype);
			p.setNote(r.get("note"));
			p.setNowtime(new Date());
			Store.reviews.add(new Store.Rec<PingJia>(o.getUid(), drv ? 1 : 2, p));
			MUser m = Store.users.get(o.getUid());
			if (ptype == 1)
				m.setHaoping(m.getHaoping() + 1);
			else if (ptype == 2)
				m.setZhongping(m.getZhongping() + 1);
			else
				m.setChaping(m.getChaping() + 1);
			m.setXinyu(m.getHaoping() * 100 / (m.getHaoping() + m.getZhongping() + m.getChaping()));
		}
		if (drv)
			a.setNeedpj_che(1);
		else
			a.setNeedpj_ren(1);
		return Server.ok("");
	}

	/** type 1: reviews drivers gave me, 2: passengers gave me, 3: I gave; newest first, json = ids shown. */
	static Object pingjiaList(Server.Req r) {
		MUser u = r.user();
		int type = Server.toInt(r.get("type"), 0);
		List<PingJia> l = new ArrayList<PingJia>();
		for (Store.Rec<PingJia> p : Store.reviews)
			if (type == 3 ? p.v.getUid().equals(u.getObjid()) : p.uid.equals(u.getObjid()) && p.type == type)
				l.add(p.v);
		return Server.list(Store.page(l, r.get("json"), PingJia::getObjid));
	}
}
