/*
 * Sends message fetch requests one at a time through a single background worker. Callers queue a
 * Message. The worker takes each one, posts it to the server together with the newest known
 * message timestamp, and passes the decoded reply to that Message's MessageProcess. lastDate is
 * seeded from the local database at construction and advanced after each non-empty reply, so each
 * request asks only for messages after it.
 */
package org.landelin.nio.impl;

import android.database.Cursor;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.landelin.bean.dao.sqlite.AbsSqlIteUtils;
import org.landelin.bean.dao.sqlite.EntityCopy;
import org.landelin.bean.dao.sqlite.SMessageSqlite;
import org.landelin.dabianche.tools.HTTPtools;
import org.landelin.dabianche.tools.HanderAction;
import org.landelin.dabianche.tools.HttpState;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.web.dao.SMessage;
import org.landelin.web.dao.ServerSendCommand;

public class MessageSendTask implements Runnable {
	private LinkedBlockingQueue<Message> queue;
	/**
	 * After construction only the worker thread reads or writes this, because onMessage runs
	 * inside run.
	 */
	private String lastDate = "";
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS");
	/**
	 * Built when the class is initialised, so the first use of the class runs the database query
	 * and starts the worker.
	 */
	private static MessageSendTask task = new MessageSendTask();

	private MessageSendTask() {
		queue = new LinkedBlockingQueue<Message>();
		AbsSqlIteUtils<SMessageSqlite> asme = AppManger.instant.getDBMessage();
		Cursor cursor = null;
		try {
			// Seeds lastDate with the newest sdate among messages whose suid differs from the
			// current user; if the query throws, lastDate keeps its initial value.
			cursor = asme
					.getReadableDatabase()
					.rawQuery(
							"select max(sdate) from SMessageSqlite where suid!=?",
							new String[] { AppManger.instant.getMuser()
									.getObjid() });
			if (cursor.moveToNext()) {
				lastDate = FORMAT.format(new Date(cursor.getLong(0)));
			}

		} catch (Exception e) {
		} finally {
			if (asme != null) {
				asme.close();
			}
		}
		new Thread(this).start();
	}

	public static MessageSendTask getInst() {
		return task;
	}

	public void sendMessage(Message message) {
		try {
			// A blank message is queued only when the queue is empty, so repeated blank fetch
			// requests collapse into one pending request; non-blank messages are always offered.
			if (!StringUtils.isBlank(message.getMessage()) || queue.size() <= 0) {
				queue.offer(message, 1, TimeUnit.SECONDS);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		for (;;) {
			try {
				// Blocks until a message arrives; any throwable in one round is dropped, so the
				// loop keeps serving later messages.
				Message message = queue.take();
				if (message != null) {
					Map<String, String> map = new HashMap<String, String>();
					int pcode = AppManger.instant.getpcode();
					map.put("json", lastDate);
					map.put("pcode", String.valueOf(pcode));
					map.put("send", message.getMessage());
					HanderAction ha = new SendGetMessage(message.getProcess());
					try {
						ha.onMessage(HTTPtools.invoke(
								HttpState.PostGetMessage, map));
					} catch (Exception e) {
						// Transport failures go to onError with code 101, whose body is empty, so
						// the process callback is not called.
						ha.onError(101);
					}
				}
			} catch (Throwable e) {
				continue;
			}
		}

	}

	final class SendGetMessage implements HanderAction {
		private MessageProcess process;

		public SendGetMessage(MessageProcess process) {
			this.process = process;
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onEnd() {

		}

		@Override
		public void onMessage(Object message) {
			ServerSendCommand ssc = (ServerSendCommand) message;
			if (ssc == null)
				AppManger.instant.showToast("网络连接失败", Toast.LENGTH_LONG);
			else if (ssc.isIsrequest()) {
				Type type = new TypeToken<List<SMessage>>() {
				}.getType();
				List<SMessage> list = AppManger.gsontools.getGson(
						"yyyy-MM-dd HH:mm:ss.SSS").fromJson(ssc.getValue(),
						type);
				if (list != null && !list.isEmpty()) {
					// Moves the cursor to the sdate of the last list element, so the next request
					// starts from there.
					lastDate = FORMAT.format(list.get(list.size() - 1)
							.getSdate());
					EntityCopy<SMessage, SMessageSqlite> cp = new EntityCopy<SMessage, SMessageSqlite>(
							SMessage.class, SMessageSqlite.class);
					List<SMessageSqlite> listsqlit = cp.mongoToSqlite(list);
					process.process(listsqlit);
				}
			}

		}

		@Override
		public void onError(int errorCode) {
		}
	}

}
