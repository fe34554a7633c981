// Replacement server: a stand-in for the app's own server. This part serves routes: the user's one
// route (get, save, quick edit) and the search of other users' routes.
package replacement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.landelin.web.dao.MUser;
import org.landelin.web.dao.PCar;
import org.landelin.web.dao.PCarMUser;

final class Routes {
	static void register() {
		Server.on("PCarGetMy", r -> {
			PCar p = Store.routes.get(r.user().getObjid());
			return Server.ok(p == null ? "" : Server.json(p));
		});
		Server.on("PCarAddOrEdit", Routes::save);
		Server.on("PCarAddOrEditKuaisu", Routes::kuaisu);
		Server.on("SearchPCar", Routes::search);
	}

	/** json: the whole PCar; it replaces the user's route. */
	static Object save(Server.Req r) {
		MUser u = r.user();
		PCar p = Server.parse(r.get("json"), PCar.class);
		if (p == null || !Store.point(p.getX1()) || !Store.point(p.getX2()))
			return Server.fail(101);
		PCar old = Store.routes.get(u.getObjid());
		p.setObjid(old == null ? Store.id() : old.getObjid());
		p.setUid(u.getObjid());
		if (p.getZhuangtai() == null)
			p.setZhuangtai(old == null || old.getZhuangtai() == null ? 1 : old.getZhuangtai());
		Store.routes.put(u.getObjid(), p);
		return Server.ok(Server.json(p));
	}

	/** type=1: json carries the new zhuangtai; else json carries times, seats and acchuiyuan. */
	static Object kuaisu(Server.Req r) {
		PCar p = Store.routes.get(r.user().getObjid());
		PCar in = Server.parse(r.get("json"), PCar.class);
		if (p == null || in == null)
			return Server.fail(101);
		if ("1".equals(r.get("type"))) {
			p.setZhuangtai(in.getZhuangtai() == null ? 1 : in.getZhuangtai());
		} else {
			if (in.getTtime() != null)
				p.setTtime(in.getTtime());
			if (in.getRtime() != null)
				p.setRtime(in.getRtime());
			if (in.getPnum() != null)
				p.setPnum(in.getPnum());
			if (in.getAcchuiyuan() != null)
				p.setAcchuiyuan(in.getAcchuiyuan());
		}
		return Server.ok(Server.json(p));
	}

	/**
	 * json: the search route (PCar.toGson(), or blank); notin: ids already shown. Other users' routes
	 * with their user, nearest start first when a start is given (else nearest end, else newest), ten.
	 */
	static Object search(Server.Req r) {
		MUser me = r.me();
		final PCar q = Server.parse(r.get("json"), PCar.class);
		Set<String> not = new HashSet<String>(Arrays.asList(String.valueOf(r.get("notin")).split(",")));
		List<PCar> l = new ArrayList<PCar>();
		for (Map.Entry<String, PCar> e : Store.routes.entrySet())
			if ((me == null || !e.getKey().equals(me.getObjid())) && !not.contains(e.getValue().getObjid()))
				l.add(0, e.getValue());
		if (q != null && Store.point(q.getX1()))
			Collections.sort(l, Comparator.comparingDouble(p -> Store.dist(q.getX1(), p.getX1())));
		else if (q != null && Store.point(q.getX2()))
			Collections.sort(l, Comparator.comparingDouble(p -> Store.dist(q.getX2(), p.getX2())));
		List<PCarMUser> res = new ArrayList<PCarMUser>();
		for (PCar p : l.subList(0, Math.min(10, l.size()))) {
			PCarMUser m = Server.GSON.fromJson(Server.GSON.toJson(p), PCarMUser.class);
			m.setMuser(Store.out(Store.users.get(p.getUid())));
			res.add(m);
		}
		return Server.list(res);
	}
}
