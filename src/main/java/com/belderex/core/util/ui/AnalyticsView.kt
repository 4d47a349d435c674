package com.belderex.core.util.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.belderex.AppModule
import com.belderex.core.util.Utils

/**
 * The debug overlay of analytics events: while the debug settings' "Show analytics" filter is set, the events it
 * recorded (FirebaseService.analyticsHistory) are listed in a box over the screen, which the finger can move.
 */
object AnalyticsView {

    @SuppressLint("ClickableViewAccessibility")
    fun setUpView(context: Context, owner: LifecycleOwner, parent: ViewGroup) {
        val preferences = context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
        if (Utils.getDebugAnalyticsText(preferences).isBlank()) return

        val view = TextView(context).apply {
            setBackgroundColor(Color.argb(204, 0, 0, 0))
            setTextColor(Color.WHITE)
            textSize = 10f
        }
        parent.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        AppModule.firebase.analyticsHistory.observe(owner) { history ->
            history ?: return@observe
            view.text = history.history.joinToString("\n")
            view.translationX = history.x
            view.translationY = history.y
        }

        var grabX = 0f
        var grabY = 0f
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    grabX = event.rawX - v.translationX
                    grabY = event.rawY - v.translationY
                }
                MotionEvent.ACTION_MOVE -> {
                    v.translationX = event.rawX - grabX
                    v.translationY = event.rawY - grabY
                    AppModule.firebase.analyticsHistory.value?.setPosition(v.translationX, v.translationY)
                }
            }
            true
        }
    }
}
