/*
 * Shows a dialog that cannot be cancelled and describes one content ad: its captured image, and a
 * report on the device, the current screen, the ad's size and state, its placement, its
 * integration type and its network. The init block wires the close and share buttons. It then
 * fills networkName and networkKeyId from the ad type and renders the report as HTML only after
 * that, so the report shows those values. The share button copies the same report as plain text to
 * the clipboard, saves a snapshot of the dialog frame as a cached PNG and opens a share chooser.
 * For banners, the network details are read from a declared loadedAd field by reflection.
 */
package com.belderex.core.util.ui

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.text.Html
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import com.belderex.AppModule
import com.belderex.R
import com.belderex.core.util.observeUntil
import com.belderex.view_holders.ContentAdViewHolder
import com.taltator.addapptr.BannerPlacementLayout
import com.taltator.addapptr.internal.ad.BannerAd
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Field
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ContentAdDebugger(
   context: Context,
   val bitmap: LiveData<Bitmap>,
   val width: Int,
   val height: Int,
   val state: Int,
   val adType: String,
   val placementId: String,
   val aatKitNetworkName: String,
   val adTag: String,
   bannerPlacementLayout: BannerPlacementLayout?
) : Dialog(context) {

   /**
    * Stays "EMPTY" unless the banner or native branch in init sets it. It becomes "ERROR" when
    * reflection on a banner fails.
    */
   var networkName: String = "EMPTY"
   /**
    * Only set for "aatkit_banner". It is only shown in the report for that type.
    */
   var networkKeyId: String = "EMPTY"

   init {
      requestWindowFeature(Window.FEATURE_NO_TITLE)
      // Back presses and outside touches do not close the dialog; only the close button dismisses
      // it.
      setCancelable(false)
      setContentView(R.layout.content_debugger_layout)

      // The callback checks for null itself, so an early null value never reaches setImageBitmap.
      this.bitmap.observeUntil({ it != null }, {
         if (it != null) {
            findViewById<ImageView>(R.id.debug_ad_image).setImageBitmap(it)
         }
      })

      findViewById<TextView>(R.id.debug_ad_close).setOnClickListener {
         dismiss()
      }

      findViewById<TextView>(R.id.debug_ad_screenshot).setOnClickListener { view ->
         val clipboard = view.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
         // The report is built when the button is tapped, not when the dialog opens, so its
         // timestamp is the moment of sharing.
         val clip = ClipData.newPlainText("simple text", this.getDebugInfo(needsHTMLFormatting = false))
         clipboard.setPrimaryClip(clip)

         Toast.makeText(context, "Content ad debug info saved to clipboard", Toast.LENGTH_LONG).show()

         val frame = findViewById<ConstraintLayout>(R.id.content_debugger_frame)
         // The snapshot covers the whole debugger frame, with the report text in it, not just the
         // ad bitmap.
         frame.getBitmap().observeUntil({ it != null}, {
            if (it != null) {
               try {
                  val cachePath = File(view.context.cacheDir, "images")
                  cachePath.mkdirs() // don't forget to make the directory
                  // A fixed file name means each share replaces the previous snapshot instead of
                  // adding files to the cache.
                  val stream = FileOutputStream("$cachePath/image.png") // overwrites this image every time
                  it.compress(Bitmap.CompressFormat.PNG, 100, stream)
                  stream.close()

                  val newFile = File(cachePath, "image.png")
                  // The authority string must match the FileProvider declared for the app, and the
                  // images folder under cacheDir must be one of its shared paths.
                  val contentUri = FileProvider.getUriForFile(view.context, "com.belderex", newFile)

                  if (contentUri != null) {
                     val shareIntent = Intent()
                     shareIntent.action = Intent.ACTION_SEND
                     shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // temp permission for receiving app to read this file
                     shareIntent.setDataAndType(contentUri, view.context.contentResolver.getType(contentUri))
                     shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
                     view.context.startActivity(Intent.createChooser(shareIntent, "Choose an app"))
                  }

               } catch (e: IOException) {
                  Toast.makeText(view.context, "Content ad screenshot could not be saved", Toast.LENGTH_LONG).show()
               }
            }
         })
      }

      // Network details for banners come from the live placement layout. If no layout is passed,
      // both fields keep "EMPTY".
      if (adType == "aatkit_banner" && bannerPlacementLayout != null) {
         this.networkName = this@ContentAdDebugger.getNetworkName(bannerPlacementLayout)
         this.networkKeyId = this@ContentAdDebugger.getNetworkKeyId(bannerPlacementLayout)
      }

      // For native ads the network name is passed in directly, and a blank name keeps "EMPTY".
      if (adType == "aatkit_native" && aatKitNetworkName.isNotBlank()) {
         this.networkName = aatKitNetworkName
      }

      val adInfo = findViewById<TextView>(R.id.debug_ad_info)
      // This must run after the network fields are set above, or the report would show their
      // defaults.
      adInfo.text = Html.fromHtml(this@ContentAdDebugger.getDebugInfo(needsHTMLFormatting = true))
   }

   /**
    * Builds the report as one string of labelled lines joined with <br/>. For the clipboard, every
    * <br/> becomes a newline and the bold tags are removed.
    */
   private fun getDebugInfo(needsHTMLFormatting: Boolean): String {
      // Uses the device's local time with no zone, to the second.
      val dateFormatted = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).format(Date())
      val formattedDate = "<b>Date & time:</b> $dateFormatted<br/>"

      val deviceInfo = "${Build.BRAND} ${Build.MODEL}"

      val deviceInfoFormatted = "<b>Device name:</b> $deviceInfo<br/>"

      val osVersion = "${Build.VERSION.RELEASE} (sdk ${Build.VERSION.SDK_INT})"
      val osVersionFormatted = "<b>OS version:</b> $osVersion<br/>"

      val currentScreenFormatted = "<b>Current screen:</b> ${AppModule.firebase.analytics().currentScreen}<br/>"

      val size = "$width x $height"
      val contentAdSizeFormatted = "<b>Content Ad size:</b> $size<br/>"

      val contentAdStateFormatted = "<b>Content Ad state:</b> ${this@ContentAdDebugger.getContentAdState()}<br/>"

      val placementFormatted = "<b>Placement ID:</b> $placementId<br/>"

      val adTypeFormatted = "<b>Ad Integration type:</b> ${this@ContentAdDebugger.adType}<br/>"

      val aatkitNetworkFormatted = "<b>AATKit network:</b> ${networkName}<br/>"

      val aatkitNetworkKeyId =
         if (this@ContentAdDebugger.adType == "aatkit_banner") {
            // In the HTML view only, an id longer than 12 characters is shortened to "..." plus
            // its last 10 characters. A 20-character id becomes 13 characters, while the clipboard
            // copy keeps all 20.
            val cutNetworkKeyId =
               if (this@ContentAdDebugger.networkKeyId.length > 12 && needsHTMLFormatting)
                  "..." + this@ContentAdDebugger.networkKeyId.substring(
                     this@ContentAdDebugger.networkKeyId.length - 10,
                     this@ContentAdDebugger.networkKeyId.length)
               else
                  this@ContentAdDebugger.networkKeyId
            "<b>AATKit network key id:</b> ${cutNetworkKeyId}<br/>"
         }
         else
            ""

      // Leaves out the ad tag line entirely when the tag is blank.
      val adTag =
         if (this@ContentAdDebugger.adTag.isNotBlank())
            "<b>Ad tag:</b> ${this@ContentAdDebugger.adTag}<br/>"
         else
            ""

      val msg = formattedDate + deviceInfoFormatted + osVersionFormatted + currentScreenFormatted + contentAdSizeFormatted +
              contentAdStateFormatted + placementFormatted + adTypeFormatted + aatkitNetworkFormatted + aatkitNetworkKeyId + adTag
      return if(needsHTMLFormatting)
         msg
      else
         msg.replace("<br/>", "\n").replace("<b>", "").replace("</b>", "")
   }

   private fun getContentAdState(): String
   {
      // Turns the numeric state constants of the view holder into labels. Any other value reads
      // "Unknown state".
      return when (this@ContentAdDebugger.state) {
         ContentAdViewHolder.INITIAL -> "Initial state"
         ContentAdViewHolder.LOADING_AD -> "Loading ad"
         ContentAdViewHolder.DONE_LOADING_AD -> "Ad finished loading"
         ContentAdViewHolder.NO_AD -> "No ad found"
         else -> "Unknown state"
      }
   }

   private fun getNetworkName(placementLayout: BannerPlacementLayout) : String
   {
      try {
         // getDeclaredField only searches the exact runtime class, so the lookup throws when
         // loadedAd is declared on a superclass, and the method then returns "ERROR".
         val loadedAdField: Field = placementLayout.javaClass.getDeclaredField("loadedAd")
         loadedAdField.isAccessible = true
         // If no ad is loaded, or the field holds some other type, the check fails and the method
         // returns "ERROR".
         if (loadedAdField.get(placementLayout) is BannerAd) {
            val ad = loadedAdField.get(placementLayout) as BannerAd
            return ad.config.network.name
         }
      } catch (e: Exception) {
      }
      return "ERROR"
   }

   /**
    * Uses the same reflective lookup as getNetworkName, but returns the config's ad id. Any
    * exception is swallowed and yields "ERROR".
    */
   private fun getNetworkKeyId(placementLayout: BannerPlacementLayout) : String
   {
      try {
         val loadedAdField: Field = placementLayout.javaClass.getDeclaredField("loadedAd")
         loadedAdField.isAccessible = true
         if (loadedAdField.get(placementLayout) is BannerAd) {
            val ad = loadedAdField.get(placementLayout) as BannerAd
            return ad.config.adId
         }
      } catch (e: Exception) {
      }
      return "ERROR"
   }
}
