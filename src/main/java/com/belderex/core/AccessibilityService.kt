/*
 * Tracks whether the system's touch exploration is enabled and sends each value both to
 * AdLibraryService.setAppInBackground, on the Default dispatcher, and to touchExplorationFlow.
 * Init reads the current state once, then registers an AccessibilityManager listener so each later
 * change takes the same route through onTouchExplorationChanged. Separately, language holds a name
 * from ThemeUtils, taken from the context at construction and replaced by setLanguage.
 */
package com.belderex.core

import android.app.Application
import android.content.Context
import android.view.accessibility.AccessibilityManager
import ads.aatkit.AdLibraryService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AccessibilityService(
            application: Application,
            coroutineScope: CoroutineScope
) {

            /**
             * Holds false until the coroutine launched in init emits the real state; StateFlow
             * ignores an emit equal to its current value, so collectors see only changes.
             */
            val touchExplorationFlow = MutableStateFlow(false)

            var language = ThemeUtils.themeNameFromContext(application.applicationContext)
                        private set

            init {
                            val accessibilityManager =
                                        application.applicationContext.getSystemService(
                                                    Context.ACCESSIBILITY_SERVICE
                                        ) as
                                                    AccessibilityManager
                            // Both launches are independent coroutines, so neither waits for the
                            // other and their order is not fixed.
                            coroutineScope.launch(Dispatchers.Default) {
                                            AdLibraryService.setAppInBackground(
                                                        accessibilityManager.isTouchExplorationEnabled
                                            )
                            }
                            coroutineScope.launch {
                                            touchExplorationFlow.emit(
                                                        accessibilityManager.isTouchExplorationEnabled
                                            )
                            }
                            accessibilityManager.addTouchExplorationStateChangeListener { isEnabled ->
                                            onTouchExplorationChanged(coroutineScope, isEnabled)
                            }
            }

            private fun onTouchExplorationChanged(
                        coroutineScope: CoroutineScope,
                        isEnabled: Boolean
            ) {
                            coroutineScope.launch(Dispatchers.Default) {
                                            AdLibraryService.setAppInBackground(isEnabled)
                            }
                            coroutineScope.launch { touchExplorationFlow.emit(isEnabled) }
            }

            fun setLanguage(uiMode: Int) {
                            language = ThemeUtils.themeNameFromUiMode(uiMode)
            }
}
