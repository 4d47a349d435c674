package components

import androidx.compose.runtime.Composable

/**
 * Wraps the themed content of TA5Theme; it adds nothing of its own.
 */
@Composable
fun ThemeWrapper(content: @Composable () -> Unit) {
  content()
}
