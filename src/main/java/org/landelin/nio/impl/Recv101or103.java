/*
 * Queues a blank fetch request and stores the fetched messages locally. It shows a notification
 * while the app is in the background and broadcasts an intent once every message is saved.
 */
package org.landelin.nio.impl;

import android.content.Intent;

import java.util.Iterator;
import java.util.List;

import org.landelin.bean.dao.sqlite.AbsSqlIteUtils;
import org.landelin.bean.dao.sqlite.SMessageSqlite;
import org.landelin.dabianche.tools.NotificationManagerImpl;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.nio.recvInterFace;

public class Recv101or103 implements recvInterFace {

	@Override
	public void exec() {
		MessageSendTask.getInst().sendMessage(
				new Message("", new SendGetMessage()));
	}

	final class SendGetMessage implements MessageProcess {
		public SendGetMessage() {
		}

		@Override
		public void process(List<SMessageSqlite> listsqlit) {
			AbsSqlIteUtils<SMessageSqlite> smisqlite = AppManger.instant
					.getDBMessage();
			try {
				for (SMessageSqlite sms : listsqlit) {
					// Each message is stored with stauct 0; if any create throws, the broadcast
					// below is skipped, but finally still closes the database helper.
					sms.setStauct(0);
					smisqlite.create(sms);
					if (!AppManger.instant.isTop()) {
						// Notify only while the app is not in the foreground
						new NotificationManagerImpl().show(sms);
					}
				}
			} catch (Exception e) {
				return;
			} finally {
				smisqlite.close();
			}

			AppManger.instant.sendBroadcast(new Intent("org.landelin.message.recv101or103"));

		}

	}

}
