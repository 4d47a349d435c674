/*
 * Renders an HTML string as Compose text with tappable links. The HTML goes through HtmlCompat
 * into an Android Spanned, and toAnnotatedString converts that into an AnnotatedString whose links
 * carry "url" annotations. Separately, parseBounceReasons scans the raw HTML for
 * data-bounce-reason attributes, keyed by href. A pointerInput gesture hands taps to
 * LinkTapListener, which reads the TextLayoutResult that Text stores in layoutState through
 * onTextLayout. Until the first layout arrives, taps are ignored.
 */
package ui.basics

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.core.text.HtmlCompat
import androidx.core.text.getSpans
import com.google.firebase.crashlytics.FirebaseCrashlytics
import theme.PrimaryDark
import theme.PrimaryLight
import theme.displayFontFamily
import java.util.LinkedHashMap
import java.util.regex.Pattern

/**
 * The default linkStyle is read from the theme at each call. boldFontSize defaults to fontSize, so
 * bold runs keep the base size unless a size is given.
 */
@Composable
fun RichText(
    modifier: Modifier = Modifier,
    text: String,
    linkStyle: SpanStyle = SpanStyle(
        color = if (MaterialTheme.colors.isLight) PrimaryLight else PrimaryDark,
        textDecoration = TextDecoration.Underline
    ),
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    boldFontSize: TextUnit = fontSize,
    fontFamily: FontFamily = displayFontFamily,
    textAlign: TextAlign? = null,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current,
    linksEnabled: Boolean = true,
    onLinkClick: (String) -> Unit = {}
) {
    // The bounce map is rebuilt only when text changes; the styled string also when the link
    // style, bold size or font family changes (a theme switch gives a new link colour).
    val links = remember(text) { derivedStateOf { parseBounceReasons(text) } }
    // Legacy mode is the HtmlCompat parse mode. Its Spanned output is what toAnnotatedString turns
    // into styles and "url" annotations.
    val annotated = remember(text, linkStyle, boldFontSize, fontFamily) { derivedStateOf { HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY).toAnnotatedString(linkStyle, boldFontSize, fontFamily) } }
    val uriHandler = LocalUriHandler.current
    // This is remembered without keys, so it holds whatever layout Text reported last. The
    // listener reads it at tap time rather than capturing it.
    val layoutState = remember { mutableStateOf<TextLayoutResult?>(null) }

    // If the HTML yields only whitespace, for example an empty string, nothing is emitted, and the
    // modifier is not applied either.
    if (annotated.value.text.isNotBlank()) {
        // Keyed on text and linksEnabled, so the gesture block restarts with the State holders
        // remembered for the current text and with the current linksEnabled value.
        val tapModifier = modifier.pointerInput(text, linksEnabled) {
            // When links are disabled, the gesture block returns at once and no taps are detected.
            if (linksEnabled) {
                detectTapGestures(
                    onTap = LinkTapListener(
                        layout = layoutState,
                        annotated = annotated,
                        uriHandler = uriHandler,
                        links = links,
                        onLinkClick = onLinkClick
                    )
                )
            }
        }

        // Each new layout replaces layoutState, so tap offsets are always resolved against the
        // most recent layout.
        Text(
            text = annotated.value,
            modifier = tapModifier,
            color = color,
            fontSize = fontSize,
            textAlign = textAlign,
            softWrap = softWrap,
            maxLines = maxLines,
            onTextLayout = { layoutState.value = it },
            style = style
        )
    }
}

/** Maps the href of every link carrying a data-bounce-reason attribute to that reason. */
fun parseBounceReasons(input: String): Map<String, String> {
    // A LinkedHashMap keeps first-seen order. A repeated href keeps that position but takes the
    // reason of its last anchor.
    val map = LinkedHashMap<String, String>()
    try {
        // The substring check skips all regex work for text with no bounce attribute.
        if (input.contains("data-bounce-reason")) {
            // The lazy match with DOTALL spans line breaks and stops at the first "</a>". Group 1
            // holds everything after "<a", both attributes and link text.
            val matcher = Pattern.compile("<a(.+?)</a>", Pattern.DOTALL).matcher(input)
            while (matcher.find()) {
                val anchor = matcher.group(1)
                if (anchor != null) {
                    // Only double-quoted values match, and the first occurrence in the anchor is
                    // taken.
                    val reasonMatcher = Pattern.compile("data-bounce-reason=\"(.+?)\"", Pattern.DOTALL).matcher(anchor)
                    val reason = if (reasonMatcher.find()) reasonMatcher.group(1) else null
                    val hrefMatcher = Pattern.compile("href=\"(.+?)\"", Pattern.DOTALL).matcher(anchor)
                    val href = if (hrefMatcher.find()) hrefMatcher.group(1) else null
                    // Anchors lacking either attribute add nothing.
                    if (reason != null && href != null) {
                        map[href] = reason
                    }
                }
            }
        }
    } catch (e: Exception) {
        // The exception is recorded, and entries collected before the failure are still returned.
        FirebaseCrashlytics.getInstance().recordException(e)
    }
    return map
}

/**
 * The plain text is appended first at offset 0, so each Android span's start and end index the
 * same characters in the builder.
 */
fun CharSequence.toAnnotatedString(
    urlSpanStyle: SpanStyle,
    boldFontSize: TextUnit,
    boldFontFamily: FontFamily
): AnnotatedString {
    return if (this is Spanned) {
        val builder = AnnotatedString.Builder()
        builder.append(toString())
        // Spans are collected over the whole text, one array per supported span type.
        val urlSpans = getSpans<URLSpan>(0, length)
        val styleSpans = getSpans<StyleSpan>(0, length)
        val underlineSpans = getSpans<UnderlineSpan>(0, length)
        val strikethroughSpans = getSpans<StrikethroughSpan>(0, length)
        for (urlSpan in urlSpans) {
            val start = getSpanStart(urlSpan)
            val end = getSpanEnd(urlSpan)
            // The style and the "url" annotation share the span's range. The tag matches the one
            // LinkTapListener checks.
            builder.addStyle(urlSpanStyle, start, end)
            builder.addStringAnnotation("url", urlSpan.url, start, end)
        }
        for (span in styleSpans) {
            val start = getSpanStart(span)
            val end = getSpanEnd(span)
            // Any other StyleSpan style adds no style.
            when (span.style) {
                // Bold runs take the bold size and family. Italic only changes the font style.
                Typeface.BOLD -> builder.addStyle(
                    SpanStyle(fontSize = boldFontSize, fontWeight = FontWeight.Bold, fontFamily = boldFontFamily),
                    start,
                    end
                )
                Typeface.ITALIC -> builder.addStyle(SpanStyle(fontStyle = FontStyle.Italic), start, end)
                Typeface.BOLD_ITALIC -> builder.addStyle(
                    SpanStyle(
                        fontSize = boldFontSize,
                        fontWeight = FontWeight.Bold,
                        fontStyle = FontStyle.Italic,
                        fontFamily = boldFontFamily
                    ),
                    start,
                    end
                )
            }
        }
        // Underline and strikethrough are added as separate styles over their own ranges.
        for (span in underlineSpans) {
            val start = getSpanStart(span)
            val end = getSpanEnd(span)
            builder.addStyle(SpanStyle(textDecoration = TextDecoration.Underline), start, end)
        }
        for (span in strikethroughSpans) {
            val start = getSpanStart(span)
            val end = getSpanEnd(span)
            builder.addStyle(SpanStyle(textDecoration = TextDecoration.LineThrough), start, end)
        }
        builder.toAnnotatedString()
    } else {
        val builder = AnnotatedString.Builder()
        builder.append(toString())
        builder.toAnnotatedString()
    }
}
