/*
 * Static helpers for posting form-encoded requests to the server at SERVER_URL plus the endpoint
 * value plus ".do". invoke handles JSON endpoints and parses the reply into a ServerSendCommand.
 * invokeFile handles the other file types and streams the body into a file. Both share one static
 * cookie store: it is saved after each 200 reply from invoke and reused by later calls of either
 * method. A static block reads the app version code, which invoke adds to its form fields.
 */
package org.landelin.dabianche.tools;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.web.dao.ServerSendCommand;

public abstract class HTTPtools {
	private static final String TAG = "HttpTools";
	/**
	 * The system property overrides the default base URL. The endpoint is appended directly, so
	 * the base must end with a slash; endpoint "login" becomes base + "login.do".
	 */
	public static final String SERVER_URL = System.getProperty("yzx.server.url", "http://www.app-server.example/");
	private static CookieStore cookieStore = null;
	private static GSONTOOLS gsontools = new GSONTOOLS();
	/**
	 * Stays 1 if the package lookup fails.
	 */
	private static int version = 1;
	private static String clientType="android";
	private static String clientCode="";
	
	static{
		// AppManger.instant must already be set when this class is first used, because only
		// NameNotFoundException is caught here.
		try { 
			PackageInfo pinfo = AppManger.instant.getPackageManager()  
                    .getPackageInfo(AppManger.instant.getPackageName(), PackageManager.GET_CONFIGURATIONS);  
			version = pinfo.versionCode;  
		} catch (PackageManager.NameNotFoundException e) {  
			Log.v(TAG, Log.getStackTraceString(e));   
		}
	}
	
	public static ServerSendCommand invoke(HttpState doUrl, Map<String, String> params) {
		ServerSendCommand reply;
		try {
			// Non-JSON types return null here, not the -1 error reply built at the end.
			if (!doUrl.getFileType().equals(HttpState.FileType.JSON)) {
				Log.e(TAG, "file type is :" + doUrl.getValue() + "no this moth");
				return null;
			}else{
				String url = SERVER_URL+ doUrl.getValue()+".do";
				Log.d(TAG, "url is" + url);
				HttpPost httpPost = new HttpPost(url);
				
				HttpResponse httpResponse = null;
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				// version, clientType and clientCode are only sent when params is non-empty. With
				// null or empty params, the post has no body at all.
				if (params != null && !params.isEmpty()) {
					for (Map.Entry<String, String> entry : params.entrySet()) {
						pair.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
					pair.add(new BasicNameValuePair("version", version+""));
					pair.add(new BasicNameValuePair("clientType", clientType));
					pair.add(new BasicNameValuePair("clientCode", clientCode));
					
					HttpEntity entity = new UrlEncodedFormEntity(pair, "UTF-8");
					httpPost.setEntity(entity);
				}
				DefaultHttpClient httpClient = new DefaultHttpClient();
				if (cookieStore != null) {
					httpClient.setCookieStore(cookieStore);
				}
				// Connect and read timeouts are both 15000 ms. invokeFile sets neither and keeps
				// the client defaults.
				httpClient.getParams().setParameter("http.connection.timeout",
						15000);
				httpClient.getParams().setParameter("http.socket.timeout", 15000);

				httpResponse = httpClient.execute(httpPost);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = "";
					StringBuilder builder = new StringBuilder();
					// Lines are joined without separators, so newlines in the body are dropped
					// before JSON parsing.
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(httpResponse.getEntity().getContent()));
					for (String s = reader.readLine(); s != null; s = reader.readLine()) {
						builder.append(s);
					}
					result = builder.toString();
					reply = gsontools.getGson().fromJson(result,ServerSendCommand.class);
					Log.d(TAG,"result is ( " + result + " )");
					cookieStore = httpClient.getCookieStore();
					// Error code 5555 on a reply whose isrequest is false clears the app's login
					// flag.
					if(reply!=null&&reply.getErrorCode()!=null&&reply.getErrorCode().intValue()==5555&&!reply.isIsrequest()){
						//未登录: 清除登录状态
						AppManger.instant.setIslogin(false);
					}
					return reply;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e);
		}
		// Any non-200 status or any exception ends here, with isrequest false and errorCode -1.
		reply = new ServerSendCommand();
		reply.setIsrequest(false);
		reply.setErrorCode(-1);
		Log.d(TAG, "over");
		return reply;
	}

	public static int invokeFile(HttpState doUrl, Map<String, String> params) {
		try {
			// The reverse of invoke's check: JSON types are rejected with -1.
			if (doUrl.getFileType() == HttpState.FileType.JSON) {
				Log.e(TAG, "file type is :" + doUrl.getValue() + "no this moth");
				return -1;
			} else {
				String url = SERVER_URL + doUrl.getValue()+".do";
				Log.d(TAG, "url is" + url);
				HttpPost httpPost = new HttpPost(url);
				
				HttpResponse httpResponse = null;
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				if (params != null && !params.isEmpty()) {
					for (Map.Entry<String, String> entry : params.entrySet()) {
						pair.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
					HttpEntity entity = new UrlEncodedFormEntity(pair, "UTF-8");
					httpPost.setEntity(entity);
				}
				DefaultHttpClient httpClient = new DefaultHttpClient();
				if (cookieStore != null) {
					httpClient.setCookieStore(cookieStore);
				}
				httpResponse = httpClient.execute(httpPost);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					InputStream is = httpResponse.getEntity().getContent();
					mkdir(doUrl.getFileType().getSavePath());
					// The file name comes from the "json" parameter and is appended directly to
					// the save path. Null params throws and returns 1.
					FileOutputStream fos = new FileOutputStream(doUrl.getFileType().getSavePath() + params.get("json"));
					byte[]bt = new byte[1024];
					// Copies in 1024-byte chunks and stops at the first read that returns 0 or -1.
					for (int i = is.read(bt); i > 0; i = is.read(bt)) {
						fos.write(bt, 0, i);
					}
					fos.flush();
					fos.close();
					is.close();
					return 0;
				} else {
					// Results: 0 means the file was saved, -1 means a JSON type, 1 means an
					// exception, and any other value is the HTTP status.
					return httpResponse.getStatusLine().getStatusCode();

				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return 1;
	}

	/**
	 * Base64.DEFAULT output includes line breaks.
	 */
	public static String byteToBase64(byte[] src) {
		return Base64.encodeToString(src, 0, src.length,
				Base64.DEFAULT);
	}

	/**
	 * Returns null for a blank path, a missing file, or a file whose available() is 0.
	 */
	public static String byteToBase64(String filePath) throws Exception {
		String s = null;
		if (StringUtils.isBlank(filePath)) {
			Log.e(TAG, "file is null:");
		} else {
			File f = new File(filePath);
			if (!f.exists()) {
				Log.e(TAG, "file not find:" + filePath);
			} else {
				FileInputStream fis = new FileInputStream(f);
				if (fis.available() == 0) {
					Log.e(TAG, "file is null file:" + filePath);
				} else {
					byte[] v = new byte[fis.available()];
					while (fis.read(v) != -1) {
					}
					s = byteToBase64(v);
				}
				fis.close();
			}
		}
		return s;
	}

	

	/**
	 * Creates any missing parent directories, and does nothing if the path is already a directory.
	 */
	public static void mkdir(String filepath) {
		File dbpath = new File(filepath);
		if (!dbpath.isDirectory()) {
			Log.v("APP", "create file path:" + dbpath.getPath());
			dbpath.mkdirs();
		}
	}
}
