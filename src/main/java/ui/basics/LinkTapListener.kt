/*
 * Turns a tap position into the character under it in the last laid-out text. For a "url"
 * annotation there, it opens the link and passes any bounce reason mapped to that URL to the
 * callback.
 */
package ui.basics

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult

internal class LinkTapListener(
    private val layout: androidx.compose.runtime.MutableState<TextLayoutResult?>,
    private val annotated: androidx.compose.runtime.State<AnnotatedString>,
    private val uriHandler: UriHandler,
    private val links: androidx.compose.runtime.State<Map<String, String>>,
    private val onLinkClick: (String) -> Unit
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        val current = layout.value ?: return
        val charPos = current.getOffsetForPosition(offset)
        // Only the first annotation at the tapped offset is examined, so a tap on unannotated text
        // does nothing.
        val annotation = annotated.value.getStringAnnotations(charPos, charPos).firstOrNull() ?: return
        if (annotation.tag == "url") {
            uriHandler.openUri(annotation.item)
            // The callback runs only after the URI has been opened, and only for URLs present in
            // the bounce map.
            val bounceReason = links.value[annotation.item] ?: return
            onLinkClick(bounceReason)
        }
    }
}
