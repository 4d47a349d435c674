/*
 * Fills the error row shown in place of home data: its button calls the given refresh callback,
 * and when a theme is loaded the image and button are tinted with one color. That color comes from
 * getHigherContrastColor, given the theme's primary and secondary colors, the app background and
 * colorPrimary.
 */
package com.belderex.homefeature.adapters

import android.content.res.ColorStateList
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.belderex.AppModule
import com.belderex.core.util.ui.getHigherContrastColor
import com.belderex.homefeature.R

class HomeDataErrorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val button = itemView.findViewById<Button>(R.id.home_empty_state_button)
    private val imageView = itemView.findViewById<ImageView>(R.id.home_empty_state_image)

    fun bind(refresh: () -> Unit) {
        button.setOnClickListener { refresh.invoke() }

        // Skipped when no theme value is present, so a recycled holder keeps whatever tint and
        // text color it had before.
        AppModule.themeRepo.theme.value?.let { theme ->
            val primary = theme.primaryColor
            val secondary = theme.secondaryColor
            val background =
                ContextCompat.getColor(itemView.context, com.belderex.R.color.app_background)
            val defaultColor =
                ContextCompat.getColor(itemView.context, com.belderex.R.color.colorPrimary)

            val backupColor = getHigherContrastColor(
                primary,
                secondary,
                background,
                defaultColor
            )
            imageView.imageTintList = ColorStateList.valueOf(backupColor)
            button.setTextColor(backupColor)
            button.backgroundTintList = ColorStateList.valueOf(backupColor)
        }
    }
}
