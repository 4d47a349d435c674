/*
 * Immutable pair of a device identifier and a long timestamp, compared by value.
 */
package com.belderex.core.models

data class UserEntry(
    val externalDeviceId: String,
    val timeStamp: Long)
