/*
 * Describes a named environment whose URLs are looked up by endpoint type.
 */
package com.belderex.core.models.coredata

import com.google.gson.annotations.SerializedName

data class EnvironmentProfile(
	@SerializedName("id")
	val id: Int,
	@SerializedName("name")
	val name: String,
	@SerializedName("env")
	val env: String,
	@SerializedName("color")
	val color: String,
	@SerializedName("push_prefix")
	val pushPrefix: String,
	@SerializedName("endpoints")
	val endpoints: List<Endpoint>,
) {
	/**
	 * An id of -1 yields empty profileName and keyPrefix.
	 */
	val profileName: String
		get() = if (id == -1) "" else name
	/**
	 * Each URL getter takes the first matching endpoint, or an empty string if none matches.
	 */
	val dataUrl: String
		get() = endpoints.find { it.type == "DATA" }?.url ?: ""
	val imageUrl: String
		get() = endpoints.find { it.type == "IMAGE" }?.url ?: ""
	val userUrl: String
		get() = endpoints.find { it.type == "USER" }?.url ?: ""
	val keyPrefix: String
		get() = if (id == -1) "" else "${name}_"
}
