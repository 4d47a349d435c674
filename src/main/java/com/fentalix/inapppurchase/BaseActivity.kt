package com.fentalix.inapppurchase

import androidx.appcompat.app.AppCompatActivity
import com.belderex.ActivityC
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Base of InAppPurchaseActivity: once a context is available, the activity component of the app's
 * graph (ActivityC.onPurchaseActivity) sets its injected members.
 */
abstract class BaseActivity : AppCompatActivity(), GeneratedComponentManager<Any> {

  private val componentManager by lazy { ActivityComponentManager(this) }

  init {
    addOnContextAvailableListener {
      (generatedComponent() as ActivityC).onPurchaseActivity(this as InAppPurchaseActivity)
    }
  }

  override fun generatedComponent(): Any = componentManager.generatedComponent()
}
