/*
 * Holds ready-made composable lambdas for callers that expect a content slot. One draws nothing
 * and three draw the same 27 dp light-gray square. Each property wraps a call to the render
 * function of its nested object, so the objects hold the drawing code and the properties pass it
 * around as values.
 */
package ui.basics

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object AlarmComposables {

    /**
     * Stored as lambda values, so callers can keep or pass them without calling render themselves.
     */
    val placeholderContent = @Composable { PlaceholderComposable.render() }
    val dividerContent = @Composable { DividerComposable.render() }
    val secondDividerContent = @Composable { SecondDividerComposable.render() }
    val thirdDividerContent = @Composable { ThirdDividerComposable.render() }

    object PlaceholderComposable {
        @Composable
        fun render() {
            // do nothing
        }
    }

    object DividerComposable {
        @Composable
        fun render() {
            Box(Modifier.size(27.dp).background(Color.LightGray))
        }
    }

    object SecondDividerComposable {
        @Composable
        fun render() {
            Box(Modifier.size(27.dp).background(Color.LightGray))
        }
    }

    object ThirdDividerComposable {
        @Composable
        fun render() {
            Box(Modifier.size(27.dp).background(Color.LightGray))
        }
    }
}
