package org.landelin.dabianche.tools;

import android.os.AsyncTask;

import java.util.Map;

import org.landelin.web.dao.ServerSendCommand;

/**
 * Calls the server in the background: onStart before, then onMessage(reply), or onError(-1) if the
 * call threw, and onEnd last in every case.
 */
public class SyncServerSendRecvJson extends AsyncTask<Map<String, String>, Integer, ServerSendCommand> {
	private final HttpState state;
	private final HanderAction action;
	private Exception error;

	public SyncServerSendRecvJson(HttpState state, HanderAction action) {
		this.state = state;
		this.action = action;
	}

	@Override
	protected void onPreExecute() {
		action.onStart();
	}

	@Override
	protected ServerSendCommand doInBackground(Map<String, String>... params) {
		try {
			return HTTPtools.invoke(state, params.length > 0 ? params[0] : null);
		} catch (Exception e) {
			error = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(ServerSendCommand result) {
		try {
			if (error != null) {
				Log.e("SyncServerSendRecvJson", error);
				action.onError(-1);
			} else {
				action.onMessage(result);
			}
		} finally {
			action.onEnd();
		}
	}
}
