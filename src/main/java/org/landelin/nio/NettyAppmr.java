/*
 * Supplies the socket client's login string and, for an incoming message key, finds a class name
 * in an XML raw resource, then creates and runs that handler.
 */
package org.landelin.nio;

import android.util.Xml;

import java.io.InputStream;

import org.landelin.dabianche.tools.Log;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.ReadMessageConfig;
import org.landelin.yzx.R;

public class NettyAppmr implements AppMar {

	@Override
	public String connString() {
		// Joins the user's object id and the SETTING_USER_PW config value with one comma, e.g. id
		// 42 and value x give "42,x".
		return new StringBuilder(
				String.valueOf(AppManger.instant.getMuser().getObjid()))
				.append(",")
				.append(AppManger.instant.getConfig("SETTING_USER_PW"))
				.toString();
	}

	@Override
	public void exceptMessage(Integer key) {
		try {
			Log.v("netty", "exceptMessage:"+key);
			InputStream inputStream = AppManger.instant.getResources().openRawResource(
					R.raw.messagerecv);
			ReadMessageConfig rmc = new ReadMessageConfig();
			android.util.Xml.parse(inputStream, Xml.Encoding.UTF_8, rmc);
			// The key must map to a recvInterFace class with a no-argument constructor; otherwise
			// the catch below only logs.
			recvInterFace recv = (recvInterFace)Class.forName(rmc.getValue().get(key))
					.newInstance();
			recv.exec();
		} catch (Exception e) {
			Log.e("test", Log.getStackTraceString(e));
		}
	}

}
