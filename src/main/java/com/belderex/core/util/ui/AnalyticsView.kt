/*
 * Adds a debug overlay to a screen: if an analytics event name is stored in the preferences, a
 * dark text box is added to the given parent, shows that name above the lines of the analytics
 * history, and can be dragged. Each drag step writes the box's offset into the current history
 * value, and each history update moves the box back to its stored offset, so it stays where it was
 * left.
 */
package com.belderex.core.util.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.belderex.AppModule
import com.belderex.core.util.Utils

/**
 * The debug menu's analytics overlay: while an analytics event name is set there ("Show analytics"), the screen
 * shows a draggable box over its content with the logged parameters of that event, and keeps where it was dragged.
 */
object AnalyticsView {

    @SuppressLint("ClickableViewAccessibility")
    fun setUpView(context: Context, lifecycleOwner: LifecycleOwner, parent: ViewGroup?) {
        if (parent == null) return
        val eventName = Utils.getDebugAnalyticsText(context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE))
        if (eventName.isBlank()) return

        val textView = TextView(context).apply {
            setBackgroundColor(Color.argb(200, 0, 0, 0))
            setTextColor(Color.WHITE)
            setPadding(16, 16, 16, 16)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        parent.addView(textView)

        var lastX = 0f
        var lastY = 0f
        // Each move adds only the pointer's change since the previous event, taken in raw screen
        // coordinates, which do not shift as the view itself moves.
        textView.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX
                    lastY = event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    view.translationX += event.rawX - lastX
                    view.translationY += event.rawY - lastY
                    lastX = event.rawX
                    lastY = event.rawY
                    AppModule.firebase.analyticsHistory.value?.setPosition(view.translationX, view.translationY)
                }
            }
            // Returning true consumes the touch, so the move events keep coming to this listener.
            true
        }

        AppModule.firebase.analyticsHistory.observe(lifecycleOwner, Observer { history ->
            if (history == null) return@Observer
            textView.translationX = history.x
            textView.translationY = history.y
            textView.text = (listOf(eventName) + history.history).joinToString("\n")
        })
    }
}
