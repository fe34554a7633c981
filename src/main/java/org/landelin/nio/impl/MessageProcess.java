/*
 * Callback that receives a batch of fetched messages already converted to their SQLite entity
 * form.
 */
package org.landelin.nio.impl;

import java.util.List;

import org.landelin.bean.dao.sqlite.SMessageSqlite;

public interface MessageProcess {
	public void process(List<SMessageSqlite> listsqlit);
}
