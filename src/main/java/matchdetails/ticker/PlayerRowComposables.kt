/*
 * Holds one composable lambda whose body emits nothing when invoked.
 */
package matchdetails.ticker

import androidx.compose.runtime.Composable

object PlayerRowComposables {
    val `lambda-1`: @Composable () -> Unit = {
    }
}
