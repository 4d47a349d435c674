/*
 * Pairs a label with the callback run when that choice is picked.
 */
package alarm.dialog

data class MultiChoiceItem(val text: String, val action: () -> Unit)
