/*
 * Turns the platform's default-network callbacks into a flow of online values: observeOnline sends
 * the current state first, then a value on each gain or loss of the default network, with repeated
 * values dropped.
 */
package config

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/** Whether the device is online, as GlobalAdsRepository's booking conditions need it. */
class NetworkConnectivityManager(context: Context) {
    /**
     * Null when the service is missing; isOnline then reports false and no callback is registered.
     */
    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)

    private fun isOnline(): Boolean = connectivityManager?.let { manager ->
        manager.getNetworkCapabilities(manager.activeNetwork)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    } ?: false

    /** The current state first, then each change of the default network. */
    fun observeOnline(): Flow<Boolean> = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(true)
            }

            override fun onLost(network: Network) {
                // Rather than sending false, the active network's internet capability is checked
                // again on each loss.
                trySend(isOnline())
            }
        }
        trySend(isOnline())
        connectivityManager?.registerDefaultNetworkCallback(callback)
        awaitClose { connectivityManager?.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()
}
