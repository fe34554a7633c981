package org.landelin.dabianche.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson instances with the app's date format; getNoExportGson() writes and reads @Expose fields only.
 */
public class GSONTOOLS {
	public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public Gson getGson() {
		return getGson(DATE_PATTERN);
	}

	public Gson getGson(String pattern) {
		return new GsonBuilder().setDateFormat(pattern).create();
	}

	public Gson getNoExportGson() {
		return new GsonBuilder().setDateFormat(DATE_PATTERN).excludeFieldsWithoutExposeAnnotation().create();
	}
}
