/*
 * Renders an HTML string as a Compose Text with clickable links, bold, italic, underline and
 * strikethrough. HtmlCompat parses the HTML into a Spanned, and buildAnnotatedString turns that
 * into an AnnotatedString that marks each link range with a "url" annotation. Separately,
 * findBounceLinks scans the raw HTML with regexes for links that carry data-bounce-reason and maps
 * each href to its reason. On a tap, the layout saved by onTextLayout turns the position into a
 * character offset. The url annotation at that offset is opened, and if its href has a bounce
 * reason, onLinkClick receives the reason.
 */
package app.richtext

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
import androidx.compose.runtime.getValue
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

import app.theme.DarkLinkColor
import app.theme.LightLinkColor
import app.typography.DefaultFontFamily

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.regex.Pattern

@Composable
fun RichText(
    modifier: Modifier = Modifier,
    text: String,
    spanStyle: SpanStyle = run {
        // The default reads the theme when it is evaluated, so light and dark themes get different
        // link colors; a caller-supplied spanStyle replaces both the color and the underline.
        val primaryColor = if (MaterialTheme.colors.isLight) LightLinkColor else DarkLinkColor

        SpanStyle(color = primaryColor, textDecoration = TextDecoration.Underline)
    },
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    spanFontSize: TextUnit = fontSize,
    fontFamily: FontFamily = DefaultFontFamily,
    textAlign: TextAlign? = null,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current,
    linksEnabled: Boolean = true,
    onLinkClick: (String) -> Unit = {},
) {
    // Recomputed only when text changes, since remember is keyed on text alone and the lambda
    // reads only that argument.
    val linkMap by remember(text) { derivedStateOf { findBounceLinks(text) } }
    // Keyed on text and the styling, so a new spanStyle (e.g. after a theme switch),
    // spanFontSize or fontFamily rebuilds the string.
    val annotatedText by remember(text, spanStyle, spanFontSize, fontFamily) {
        derivedStateOf {
            buildAnnotatedString(
                sequence = HtmlCompat.fromHtml(text, 0),
                spanStyle = spanStyle,
                fontSize = spanFontSize,
                fontFamily = fontFamily,
            )
        }
    }

    val uriHandler = LocalUriHandler.current

    // Holds the latest layout from onTextLayout, which the tap handler needs to map a pointer
    // position to an offset; taps before the first layout are ignored while it is still null.
    val textLayoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }

    // When the parsed text is empty or only whitespace, no Text is composed at all, so the
    // modifier is not applied either.
    if (annotatedText.isNotBlank()) {
        Text(
            text = annotatedText,
            modifier = modifier.pointerInput(text, linksEnabled) {
                if (linksEnabled) {
                    detectTapGestures { pos ->
                        textLayoutResult.value?.let { layoutResult ->
                            val position = layoutResult.getOffsetForPosition(pos)

                            // A zero-width query returns the annotations whose range covers the
                            // tapped offset; only the first one is acted on.
                            annotatedText.getStringAnnotations(position, position).firstOrNull()
                                ?.let { range ->
                                    if (range.tag == "url") {
                                        // Every url annotation is opened, and onLinkClick runs
                                        // afterwards only when that href had a bounce reason,
                                        // receiving the reason rather than the URL.
                                        uriHandler.openUri(range.item)

                                        linkMap[range.item]?.let { onLinkClick(it) }
                                    }
                                }
                        }
                    }
                }
            },
            color = color,
            fontSize = fontSize,
            textAlign = textAlign,
            softWrap = softWrap,
            maxLines = maxLines,
            onTextLayout = { textLayoutResult.value = it },
            style = style,
        )
    }
}

// Maps the href of each link to its data-bounce-reason attribute.
private fun findBounceLinks(html: String): Map<String, String> {
    val bounceData = mutableMapOf<String, String>()

    try {
        // This check skips all regex work for HTML that has no bounce attribute anywhere.
        if (html.contains("data-bounce-reason")) {
            // Non-greedy matching with DOTALL makes each match span one link across line breaks;
            // group 1 holds everything after "<a", both the attributes and the link body.
            val matchedLinks = Pattern.compile("<a(.+?)</a>", Pattern.DOTALL).matcher(html)

            while (matchedLinks.find()) {
                matchedLinks.group(1)?.let { linkMatch ->
                    val attributeMatcher =
                        Pattern.compile("data-bounce-reason=\"(.+?)\"", Pattern.DOTALL)
                            .matcher(linkMatch)

                    // Only the first occurrence of each attribute in a link counts; for example,
                    // <a href="x" data-bounce-reason="full">Mail</a> yields x mapped to full.
                    val description =
                        if (attributeMatcher.find()) attributeMatcher.group(1) else null
                    val urlMatcher =
                        Pattern.compile("href=\"(.+?)\"", Pattern.DOTALL).matcher(linkMatch)

                    val url = if (urlMatcher.find()) urlMatcher.group(1) else null

                    if (description != null && url != null) {
                        // If the same href appears more than once, the reason from the last such
                        // link wins, and links missing either attribute are skipped.
                        bounceData[url] = description
                    }
                }
            }
        }
    } catch (e: Exception) {
        // Exceptions are reported instead of thrown, and whatever entries were collected before
        // the failure are still returned.
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    return bounceData
}

/**
 * Copies the plain text, then re-applies each supported span type over the same offsets; span
 * types not listed here are dropped.
 */
private fun buildAnnotatedString(
    sequence: CharSequence,
    spanStyle: SpanStyle,
    fontSize: TextUnit,
    fontFamily: FontFamily,
): AnnotatedString =
    when (sequence) {
        is Spanned -> AnnotatedString.Builder().apply {
            // Appending the plain string first keeps offsets identical, so each span's start and
            // end from the Spanned index straight into the builder.
            append(sequence.toString())

            val urlSpans = sequence.getSpans(0, sequence.length, URLSpan::class.java)
            val styleSpans = sequence.getSpans(0, sequence.length, StyleSpan::class.java)
            val underlineSpans = sequence.getSpans(0, sequence.length, UnderlineSpan::class.java)
            val strikeSpans = sequence.getSpans(0, sequence.length, StrikethroughSpan::class.java)

            urlSpans.forEach { span ->
                val start = sequence.getSpanStart(span)
                val end = sequence.getSpanEnd(span)

                // The link style and the "url" annotation cover the same range; RichText's tap
                // handler looks up this tag.
                addStyle(spanStyle, start, end)

                addStringAnnotation("url", span.url, start, end)
            }

            styleSpans.forEach { span ->
                val start = sequence.getSpanStart(span)
                val end = sequence.getSpanEnd(span)

                // Only BOLD, ITALIC and BOLD_ITALIC are handled, and other style values add
                // nothing. The bold cases also apply the given size and family, so bold runs take
                // spanFontSize even where the surrounding text uses a different fontSize.
                when (span.style) {
                    Typeface.BOLD -> {
                        addStyle(
                            SpanStyle(
                                fontSize = fontSize,
                                fontWeight = FontWeight.Bold,
                                fontFamily = fontFamily,
                            ),
                            start,
                            end,
                        )
                    }

                    Typeface.ITALIC -> {
                        addStyle(SpanStyle(fontStyle = FontStyle.Italic), start, end)
                    }

                    Typeface.BOLD_ITALIC -> {
                        addStyle(
                            SpanStyle(
                                fontSize = fontSize,
                                fontWeight = FontWeight.Bold,
                                fontFamily = fontFamily,
                                fontStyle = FontStyle.Italic,
                            ),
                            start,
                            end,
                        )
                    }
                }
            }

            // Underline and strikethrough ranges each get their own decoration style over the
            // span's offsets.
            underlineSpans.forEach { span ->
                val start = sequence.getSpanStart(span)
                val end = sequence.getSpanEnd(span)

                addStyle(
                    style = SpanStyle(textDecoration = TextDecoration.Underline),
                    start = start,
                    end = end,
                )
            }

            strikeSpans.forEach { span ->
                val start = sequence.getSpanStart(span)
                val end = sequence.getSpanEnd(span)

                addStyle(
                    style = SpanStyle(textDecoration = TextDecoration.LineThrough),
                    start = start,
                    end = end,
                )
            }
        }.toAnnotatedString()

        else -> AnnotatedString.Builder().apply {
            // Input that is not Spanned carries no markup, so only its text is kept.
            append(sequence.toString())
        }.toAnnotatedString()
    }
