package org.landelin.web.dao;

import java.io.Serializable;

import org.landelin.dabianche.tools.GSONTOOLS;

/**
 * Base of the beans sent as JSON: toGson() writes the @Expose fields only, toAllGson() every field.
 */
public abstract class ToGson implements Serializable {

	public String toGson() {
		return new GSONTOOLS().getNoExportGson().toJson(this);
	}

	public String toAllGson() {
		return new GSONTOOLS().getGson().toJson(this);
	}
}
