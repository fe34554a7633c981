// Replacement server: a stand-in for the app's own server. This part serves messages: station messages
// (站内信: send, list, unread count) and the task group chat with its push key 101.
package replacement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.landelin.dabianche.tools.GSONTOOLS;
import org.landelin.web.dao.LocalMessage;
import org.landelin.web.dao.MUser;
import org.landelin.web.dao.PCarHiAction;
import org.landelin.web.dao.SMessage;

final class Messages {
	private static final String CHAT_DATE = "yyyy-MM-dd HH:mm:ss.SSS";

	static void register() {
		Server.on("SendLocalMessage", Messages::send);
		Server.on("getMyZhanneixin", Messages::list);
		Server.on("GetMyzhanneixincount", r -> {
			MUser u = r.user();
			int n = 0;
			for (LocalMessage m : Store.letters)
				if (u.getObjid().equals(m.getRuid()) && !Store.read.contains(m.getObjid()))
					n++;
			return Server.ok(String.valueOf(n));
		});
		Server.on("PostGetMessage", Messages::chat);
	}

	/** json: LocalMessage with ruid and value; the sender is the session's user. */
	static Object send(Server.Req r) {
		MUser u = r.user();
		LocalMessage in = Server.parse(r.get("json"), LocalMessage.class);
		if (in == null || Server.blank(in.getRuid()) || Server.blank(in.getValue()))
			return Server.fail(101);
		Store.letter(u.getObjid(), u.getUnid(), in.getRuid(), in.getValue());
		return Server.ok("");
	}

	/** Messages to the user, newest first, json = ids shown; listed ones count as read. */
	static Object list(Server.Req r) {
		MUser u = r.user();
		List<LocalMessage> l = new ArrayList<LocalMessage>();
		for (LocalMessage m : Store.letters)
			if (u.getObjid().equals(m.getRuid()))
				l.add(m);
		l = Store.page(l, r.get("json"), LocalMessage::getObjid);
		for (LocalMessage m : l)
			Store.read.add(m.getObjid());
		return Server.list(l);
	}

	/**
	 * pcode: the group, send: an SMessage (or blank), json: the newest date the client has. Stores send,
	 * pushes 101 to the other members, answers the group's messages from others newer than json.
	 * pcode 0 (a push answered before the app has opened 接头 and learnt its group) works on the group
	 * of the user's current task.
	 */
	static Object chat(Server.Req r) {
		MUser u = r.user();
		int pcode = Server.toInt(r.get("pcode"), 0);
		PCarHiAction current = pcode == 0 ? Tasks.task(u) : null;
		if (current != null)
			pcode = current.getPcode();
		Set<String> members = new HashSet<String>();
		for (PCarHiAction a : Store.actions)
			if (a.getPcode() == pcode)
				members.add(a.getUid());
		if (!members.contains(u.getObjid()))
			return Server.fail(101);
		SMessage in = Server.parse(r.get("send"), SMessage.class);
		if (in != null) {
			long now = System.currentTimeMillis();
			if (!Store.chat.isEmpty())
				now = Math.max(now, Store.chat.get(Store.chat.size() - 1).getSdate().getTime() + 1);
			in.setSuid(u.getObjid());
			in.setPcode(pcode);
			in.setSdate(new Date(now));
			in.setStauct(0);
			Store.chat.add(in);
			for (String m : members)
				if (!m.equals(u.getObjid()))
					Server.push(m, "101");
		}
		Date after = new Date(Long.MIN_VALUE);
		try {
			after = new SimpleDateFormat(CHAT_DATE).parse(r.get("json"));
		} catch (ParseException | RuntimeException e) {
		}
		List<SMessage> l = new ArrayList<SMessage>();
		for (SMessage m : Store.chat)
			if (m.getPcode() == pcode && !m.getSuid().equals(u.getObjid()) && m.getSdate().after(after))
				l.add(m);
		return Server.ok(new GSONTOOLS().getGson(CHAT_DATE).toJson(l));
	}
}
