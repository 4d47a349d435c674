/*
 * Stores two expiry times and an odds-visibility flag delivered by broadcast. Each time arrives as
 * an encrypted string. Inside a coroutine launched on the injected scope, it is decrypted with the
 * intent's IV and the remote-config secret key, parsed as a Long, and written through context.edit
 * under the same key it arrived with. The odds flag is written separately to the "ta4PrefFile"
 * preferences with apply.
 */
package com.belderex.core.broadcast_receiver

import android.content.Context
import android.content.Intent
import aq.CoroutineScope
import aq.launch
import d8.Crypto
import e8.edit
import fs.Logger
import javax.inject.Inject
import r7.BaseTimeReceiver
import remoteconfig.RemoteConfigHelper
import com.belderex.core.PremiumManager

class PremiumSubscriptionReceiver : BaseTimeReceiver() {
    @Inject
    lateinit var premiumManager: PremiumManager

    @Inject
    lateinit var remoteConfigHelper: RemoteConfigHelper

    @Inject
    lateinit var scope: CoroutineScope

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        val sharedIV = intent?.extras?.getByteArray("iv_key") ?: ByteArray(0)
        val premiumUntilEncrypted = intent?.extras?.getString("shared_premium_time_left_key")
        val pureUntilEncrypted = intent?.extras?.getString("shared_pure_time_left_key")
        Logger.log("onReceive iv: $sharedIV")
        Logger.log("onReceive premiumUntilEncrypted: $premiumUntilEncrypted")
        Logger.log("onReceive pureUntilEncrypted: $pureUntilEncrypted")
        scope.launch {
            premiumUntilEncrypted?.let { pUE ->
                val secretKey = remoteConfigHelper.getSecretKey()
                // A null decryption result or non-numeric plaintext leaves premiumUntil null, so
                // nothing is written and any stored value stays.
                val premiumUntil =
                    Crypto.decrypt(pUE, sharedIV, secretKey)?.let {
                        it.toLongOrNull()
                    }

                premiumUntil?.let { premiumUntil ->
                    Logger.log("onReceive premiumUntil: $premiumUntil")
                    context?.edit {
                        it.putLong("shared_premium_time_left_key", premiumUntil)
                    }
                }
            }

            // Handled independently of the premium time, so one value can update while the other
            // is skipped.
            pureUntilEncrypted?.let { pUE2 ->
                val secretKey = remoteConfigHelper.getSecretKey()
                val pureUntil =
                    Crypto.decrypt(pUE2, sharedIV, secretKey)?.let {
                        it.toLongOrNull()
                    }

                pureUntil?.let { pureUntil ->
                    Logger.log("onReceive pureUntil: $pureUntil")
                    context?.edit {
                        it.putLong("shared_pure_time_left_key", pureUntil)
                    }
                }
            }
        }

        intent?.extras?.run {
            // A missing "odds_visible" extra reads as false, so any broadcast with extras
            // overwrites the stored flag, possibly clearing it.
            val oddsVisible = getBoolean("odds_visible")
            context?.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)?.edit()?.run {
                putBoolean("odds_visible", oddsVisible)
                apply()
            }
        }
    }
}
