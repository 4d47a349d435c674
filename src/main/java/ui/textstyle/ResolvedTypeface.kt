/*
 * Captures a State's value once at construction, then reports when the State holds another object,
 * and casts the captured value to Typeface.
 */
package ui.textstyle

import android.graphics.Typeface
import androidx.compose.runtime.State

private class ResolvedTypeface(
    private val resolveResult: State<Any>
) {
    private val value = resolveResult.value

    /**
     * Identity comparison, so a new object that is equal to the old one still counts as a change.
     */
    fun isValueChanged() = resolveResult.value !== value

    fun getTypeface(): Typeface = value as Typeface
}
