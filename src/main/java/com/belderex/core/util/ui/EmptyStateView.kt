/*
 * Provides a layout view for empty screens, with an image, a title, an optional text and an
 * optional button. Its default content is read once from XML attributes. setToDefault restores
 * that default content, and setToDataError swaps in fixed error strings with a retry action. When
 * a theme is loaded at build time, one derived colour tints the image and the button.
 */
package com.belderex.core.util.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.util.AttributeSet
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.belderex.AppModule
import com.belderex.R

/**
 * attrs is not nullable, so the view can only be built from XML or with an explicit attribute set.
 */
class EmptyStateView  @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet,
  defStyleAttr: Int = 0,
  defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

  val imageView : ImageView
  val titleView : TextView
  val textView : TextView
  val button : Button

  /**
   * These four values are captured once from XML, so setToDefault can restore them after other
   * setters change the views.
   */
  val image : Drawable
  val title : String
  val text : String
  val buttonString: String

  init {
    inflate(context, R.layout.empty_state, this)
    imageView = findViewById(R.id.empty_state_image)
    titleView = findViewById(R.id.empty_state_title)
    textView = findViewById(R.id.empty_state_text)
    button = findViewById(R.id.empty_state_button)

    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyStateView)
    // The image attribute is required. If it is missing, the !! throws while the view is being
    // built.
    image = typedArray.getDrawable(R.styleable.EmptyStateView_image)!!
    // Missing strings become empty. setToDefault then hides the text and button views for blank
    // values, while a blank title is still set.
    title = typedArray.getString(R.styleable.EmptyStateView_title).orEmpty()
    text = typedArray.getString(R.styleable.EmptyStateView_text).orEmpty()
    buttonString = typedArray.getString(R.styleable.EmptyStateView_buttonText).orEmpty()
    typedArray.recycle()

    // Sets the initial content from the XML values just read.
    setToDefault()

    // If no theme value is loaded yet, the colours from the layout stay in place. This runs only
    // once, at construction.
    AppModule.themeRepo.theme.value?.let {
      val primaryColor = getHigherContrastColor(
        it.primaryColor,
        it.secondaryColor,
        ContextCompat.getColor(context, R.color.app_background),
        ContextCompat.getColor(context, R.color.colorPrimary)
      )

      imageView.imageTintList = ColorStateList.valueOf(primaryColor)
      button.setTextColor(primaryColor)
      button.backgroundTintList = ColorStateList.valueOf(primaryColor)
    }
  }

  fun setToDefault() {
    // Clears any running animation first, so the reset does not show a half-finished transition.
    this@EmptyStateView.clearAnimation()
    imageView.clearAnimation()
    this@EmptyStateView.appear()
    imageView.setImageDrawable(image)
    titleView.text = title
    if (text.isBlank()) {
      textView.disappear()
    } else {
      textView.text = text
      textView.appear()
    }

    if (buttonString.isBlank()) {
      button.disappear()
    } else {
      button.text = buttonString
      button.appear()
    }
  }

  fun setButtonOnClickListener(action: () -> Unit) {
    button.setOnClickListener { action.invoke() }
  }

  /**
   * The retry listener stays on the button after setToDefault, because setToDefault never changes
   * the click listener.
   */
  fun setToDataError(retry: () -> Unit) {
    this@EmptyStateView.appear()
    imageView.setImageResource(R.drawable.no_data)
    titleView.text = context.getString(R.string.empty_state_data_error_title)
    textView.text = context.getString(R.string.empty_state_data_error_subtitle)
    textView.appear()

    button.text = context.getString(R.string.empty_state_data_error_button)
    button.appear()
    setButtonOnClickListener { retry.invoke() }
  }

  fun changeTitle(string: String) {
    titleView.text = string
  }

  fun changeText(string: String) {
    textView.text = string
  }

  /**
   * Counts a missing active network, or one that is not connected, as offline.
   */
  private fun isOffline(): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = connectivityManager.activeNetworkInfo
    return activeNetwork == null || !activeNetwork.isConnected
  }
}
