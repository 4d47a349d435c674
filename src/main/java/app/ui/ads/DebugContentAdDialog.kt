/*
 * Puts a small debug icon in the top-end corner of the enclosing Box. Tapping it snapshots the ad
 * view that matches the manager's current state into a bitmap and opens a dialog. The dialog shows
 * that bitmap, a title and rich-text debug info inside a ComposeView hosted by AndroidView. The
 * onAbort action captures that hosted view again, copies plain debug info to the clipboard, saves
 * the capture as a PNG in the cache and opens a share chooser through FileProvider. The three
 * remembered states survive recomposition and connect the tap, the dialog content and the share
 * step.
 */
package app.ui.ads

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.FileProvider
import com.belderex.core.DrawableResources
import ui.basics.RichText
import ui.basics.noRippleClickable
import alarm.dialog.CyreZaDialog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import ui.painter.rememberPainter
import app.ui.ads.AdState as ContentAdState
import theme.CyreZaTheme
import utils.captureBitmap

@Composable
fun BoxScope.DebugContentAdDialog(contentAdState: ContentAdManager, context: Context = LocalContext.current) {
    // The cast throws ClassCastException unless the context is an AppCompatActivity. The activity
    // supplies cacheDir and contentResolver for the share step.
    val activity = context as AppCompatActivity
    // This only asks for the dialog. The dialog also needs a non-null capturedBitmap before it
    // appears.
    var dialogShown by remember { mutableStateOf(false) }
    // The snapshot taken when the icon is tapped. It is not cleared when the dialog hides, so the
    // last capture stays until the next tap replaces it.
    var capturedBitmap by remember { mutableStateOf<Bitmap?>(null) }
    // This is kept with remember. The AndroidView factory below sets it, and the share action
    // reads it. While it is null, the share action does nothing.
    var thisView by remember { mutableStateOf<View?>(null) }

    // The modifier order sets the layout: an outer 2dp margin is outside the click area, then come
    // the half-transparent circle and a 32dp width, and the icon is inset by 4dp inside the
    // circle.
    Box(
        modifier = Modifier
            .align(Alignment.TopEnd)
            .padding(2.dp)
            .noRippleClickable {
                // Each state reads a different manager property: ContainerState uses banner,
                // NativeState uses view and OverlayState uses container. EmptyState, ErrorState,
                // MessageState and any other state ignore the tap. A null property also leaves the
                // dialog closed.
                when (contentAdState.state.value) {
                    ContentAdState.EmptyState -> {}
                    ContentAdState.ErrorState -> {}
                    ContentAdState.ContainerState -> {
                        contentAdState.banner?.let{
                            capturedBitmap = it.captureBitmap()
                            dialogShown = true
                        }
                    }
                    ContentAdState.MessageState -> {}
                    ContentAdState.NativeState -> {
                        contentAdState.view?.let {
                            capturedBitmap = it.captureBitmap()
                            dialogShown = true
                        }
                    }
                    ContentAdState.OverlayState -> {
                        contentAdState.container?.let {
                            capturedBitmap = it.captureBitmap()
                            dialogShown = true
                        }
                    }
                    else -> {}
                }

            }
            .background(
                Color.Black.copy(alpha = 0.5f),
                CircleShape
            )
            .width(32.dp)
            .padding(4.dp)
    ) {
        Image(
            painter = rememberPainter(DrawableResources.debugIcon),
            contentDescription = ""
        )

    }


    // Both conditions must hold. If captureBitmap returns null, dialogShown is true but nothing is
    // shown. hideDialog resets only dialogShown.
    CyreZaDialog(
        shown =  dialogShown && capturedBitmap != null,
        hideDialog = { dialogShown = false },
        abortButton = true,
        positiveButtonTitle = "Share",
        negativeButtonTitle = "Cancel",
        onAbort = {
            thisView?.let{ view ->
                val bitmap = view.captureBitmap() ?: return@let
                // Get access to the ClipboardManager.
                val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

                // Create a new ClipData.
                var clipData = ClipData.newPlainText("simple text", contentAdState.buildDebugInfo(false))

                // Set it as the ClipData
                clipboardManager.setPrimaryClip(clipData)
                // The share action captures the hosted ComposeView again, so the screenshot holds
                // the image, title and debug info, not just the ad. It returns early if that
                // capture is null. The clipboard gets buildDebugInfo(false), while the dialog
                // shows buildDebugInfo(true).
                Toast.makeText(context, "Content ad debug info saved to clipboard", Toast.LENGTH_LONG).show()
                    // Save the screenshot to the file
                    try {
                        val cachePath = File(activity.cacheDir, "images")
                        // The return value is not checked, so an existing folder is fine.
                        cachePath.mkdirs()
                        val stream = FileOutputStream("$cachePath/image.png") // overwrites this image every time
                        // PNG is lossless, so the quality value of 100 has no effect.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                        // The stream is closed before the URI is handed to another app, so the
                        // file is fully written.
                        stream.close()

                        // Share the screenshot
                        val imagePath = File(cachePath, "image.png")
                        val uri: Uri? = FileProvider.getUriForFile(
                            context,
                            "com.example.app",
                            imagePath
                        )

                        uri?.let {
                            val shareIntent = Intent()
                            shareIntent.action = Intent.ACTION_SEND
                            // This flag lets the chosen app read the content URI for this share
                            // only.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            // The MIME type comes from the provider, which derives it from the
                            // .png extension.
                            shareIntent.setDataAndType(uri, activity.contentResolver.getType(uri))
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                            context.startActivity(Intent.createChooser(shareIntent, "Choose an app"))

                        }

                    } catch (e: IOException) {
                        // This catches IOException from opening the stream. The clipboard was
                        // already set, so the debug text is still copied.
                        Toast.makeText(context, "Content ad screenshot could not be saved", Toast.LENGTH_LONG).show()
                    }



            }
        },

        content = {
            // TAKE SCREENSHOT -->
            AndroidView(
                factory = { context ->
                    ComposeView(context).apply {
                        // Set your content here
                        setContent {
                            // The content sits in a plain Android View so that captureBitmap can
                            // snapshot it. thisView holds that view for the share step.
                            Column(
                                modifier = Modifier
                                    .background(CyreZaTheme.colors.surface)
                                    .padding(8.dp)
                                    .fillMaxWidth(),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // This non-null assertion depends on the dialog being composed
                                // only while capturedBitmap is non-null.
                                Image(
                                    modifier = Modifier.padding(8.dp),
                                    bitmap = capturedBitmap!!.asImageBitmap(),
                                    contentDescription = ""
                                )
                                Text(
                                    "Debug Content Ad",
                                    style = MaterialTheme.typography.h1.copy(fontSize = 16.sp),
                                    modifier = Modifier
                                        .padding(vertical = 8.dp)
                                        .fillMaxWidth())
                                RichText(
                                    modifier = Modifier.fillMaxWidth(),
                                    text = contentAdState.buildDebugInfo(true)
                                )
                            }
                        }
                    }.also { view -> thisView = view }
                }

            )
        },
    )


}
