/*
 * Keeps one device ID in Google Block Store and hands it to callers and to sibling apps.
 * getExternalDeviceIdAsync returns a cached ID at once. Otherwise it starts retrieveStoredId and
 * waits on signalFlow, which each retrieval outcome emits to. A retrieval either adopts the stored
 * entry or, when none parses or its ID is blank, creates and stores a new one through firstSignIn
 * and storeEntry. After a successful retrieval the entry is broadcast as JSON to the listed
 * packages, and updateFromEntry can replace it with an older entry passed in as JSON.
 */
package com.belderex.core

import android.content.Context
import android.content.Intent
import android.util.Log
import app.settings.SettingsHelper
import com.belderex.core.models.UserEntry
import com.google.android.gms.auth.blockstore.BlockstoreClient
import com.google.android.gms.auth.blockstore.StoreBytesData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import com.google.gson.Gson
import java.util.UUID


class ExternalDeviceIdManager(
    private val client: BlockstoreClient,
    private val context: Context,
    private val scope: CoroutineScope
) {
    /**
     * Counts broadcasts. Because the limit check is attemptCount > 2, broadcasts run for counts 0,
     * 1 and 2, so at most three go out over the object's life.
     */
    private var attemptCount = 0
    private fun incrementAttempts() = attemptCount++
    // Limits how often the ID is broadcast to the other apps
    private fun hasExceededAttempts() =
       (attemptCount > 2)
    /**
     * Stays empty until a retrieval or store succeeds, and getExternalDeviceIdAsync treats a blank
     * value as not yet known.
     */
    private var externalDeviceId: String = ""
    private var lastUpdated: Long = System.currentTimeMillis()
    private var entry: UserEntry? = null
    /**
     * Has no replay buffer, so an emission reaches only collectors already subscribed when it is
     * made.
     */
    private val signalFlow = MutableSharedFlow<Unit>()
    private var retrieving = false

    fun getExternalDeviceId() = externalDeviceId

    companion object

    private fun broadcastDeviceId() {
        if(hasExceededAttempts()) {
            return
        }
        incrementAttempts()
        Log.d("ExternalDeviceIdManager", "[$lastUpdated] >>> Broadcasting from: " +
                "eu.cyreza.cyreza_wm" + " . . . ")

        // The whole entry, ID plus timestamp, is sent as JSON under the "current_entry" extra.
        val entryStr = Gson().toJson(entry)
        val broadcastIntent = Intent().apply {
            action = "cyreza.shared.externaldeviceid"
            putExtra("current_entry", entryStr)
        }

        val helper = SettingsHelper

        // The same intent is reused for every target. Its package is overwritten before each send,
        // so each installed app gets a copy addressed to itself.
        if (helper.isAppInstalled(context, "com.belderex")) {
            broadcastIntent.`package` = "com.belderex"
            context.sendBroadcast(broadcastIntent)
        }

        if (helper.isAppInstalled(context, "com.gol_footbal_sa")) {
            broadcastIntent.`package` = "com.gol_footbal_sa"
            context.sendBroadcast(broadcastIntent)
        }

        if (helper.isAppInstalled(context, "com.gol_footbal_sa.mx")) {
            broadcastIntent.`package` = "com.gol_footbal_sa.mx"
            context.sendBroadcast(broadcastIntent)
        }

        // This app is checked but receives no broadcast
        helper.isAppInstalled(context, "eu.cyreza.cyreza_wm")
    }

    private fun firstSignIn(callback: (String) -> Unit) {

        Log.d("ExternalDeviceIdManager", "firstSignIn()")
        val newTime = System.currentTimeMillis()
        val newId = generateId()
        // The creation time is stored with the ID, and updateFromEntry later compares it to keep
        // the older entry.
        val entry = UserEntry(newId, newTime)
        val json = Gson().toJson(entry)

        // The cached ID and entry change only after Block Store confirms the write. On failure the
        // callback gets an empty string and the cache stays blank.
        storeEntry(
            json,
            onFailure = { e ->
                Log.d("ExternalDeviceIdManager", "on store fail -> $e")
                callback("")
            },
            onSuccess = {
                Log.d("ExternalDeviceIdManager", "Stored: newId = $newId")
                externalDeviceId = newId
                this@ExternalDeviceIdManager.entry = entry
                callback(newId)
            }
        )
    }

    // Generates a new random ID
    private fun generateId(): String = "ID_${UUID.randomUUID()}"


    private fun retrieveStoredId(){
        // Unless the last retrieval failed, later calls do not start another. They only wait on
        // signalFlow.
        if (retrieving){
            return
        }
        retrieving = true

        client.retrieveBytes()
            .addOnSuccessListener { result: ByteArray ->

                val oldEntryStr = String(result, Charsets.UTF_8)
                // Bytes that Gson cannot parse become null here, which sends control to
                // firstSignIn just as a missing or blank ID does.
                val oldEntry =
                    try {
                        Gson().fromJson(oldEntryStr, UserEntry::class.java)
                    } catch (ie: Exception) {
                        null
                    }

                val existingId = oldEntry?.externalDeviceId
                if (oldEntry == null || existingId.isNullOrBlank()) {
                    firstSignIn(){
                        scope.launch { signalFlow.emit(Unit) }
                        broadcastDeviceId()
                    }

                } else {
                    externalDeviceId = existingId
                    entry = oldEntry
                    scope.launch { signalFlow.emit(Unit) }
                    broadcastDeviceId()
                }
            }
            .addOnFailureListener { e: Exception ->
                retrieving = false
                scope.launch { signalFlow.emit(Unit) }
            }
    }

    private fun storeEntry(
        json: String,
        onFailure: (e: Exception) -> Unit,
        onSuccess: () -> Unit
    ) {
        val builder = StoreBytesData.Builder()
            .setBytes(json.toByteArray())

        // Cloud backup is requested only when end-to-end encryption is available; otherwise the
        // bytes are stored without that flag. A failure of either the availability check or the
        // write goes to onFailure.
        val endToEndAvailableTask = client.isEndToEndEncryptionAvailable

        endToEndAvailableTask.addOnSuccessListener { isEncryptionAvailable ->
            if (isEncryptionAvailable) {
                builder.setShouldBackupToCloud(true)
            }
            client.storeBytes(builder.build())
                .addOnSuccessListener { onSuccess() }
                .addOnFailureListener(onFailure)
        }.addOnFailureListener(onFailure)
    }

    /**
     * Each caller that arrives while no ID is cached starts its own collector. That collector
     * takes the first signal and reads the cached ID at that moment.
     */
    fun getExternalDeviceIdAsync(onExternalDeviceIdRetrieved: (String) -> Unit) {
        if (externalDeviceId.isNotBlank()) {
            onExternalDeviceIdRetrieved(externalDeviceId)
            return
        }

        retrieveStoredId()

        scope.launch {
            signalFlow.take(1).collect {
                onExternalDeviceIdRetrieved(getExternalDeviceId())
            }
        }
    }

    /**
     * An incoming entry replaces the current one only when none is held or when its timestamp is
     * earlier, so the oldest ID wins. For example, 1000 beats a held 2000, but 3000 and an equal
     * 2000 do not. JSON that fails to parse is dropped.
     */
    fun updateFromEntry(newEntry: String) {
        val oldEntry = this.entry
        val newNode =
            try {
                Gson().fromJson(newEntry, UserEntry::class.java)
            } catch (e: Exception) {
                null
            }

        if(newNode == null) {
            return
        }

        var attemptStore = false

        if (oldEntry == null) {
            attemptStore = true
        } else {
            if ((newNode.timeStamp) < (oldEntry.timeStamp)) {
                attemptStore = true
            }
        }

        if(!attemptStore) {
            return
        }

        // The raw JSON string is stored as given, and the cache changes only after the write
        // succeeds. Store failures are ignored.
        storeEntry(newEntry, {}, {

            externalDeviceId = newNode.externalDeviceId
            this@ExternalDeviceIdManager.entry = newNode
        })
    }
}
