/*
 * Carries the source of a news article, filled by Gson from the JSON keys in the annotations, and
 * moves it between Android components in a hand-written Parcel form. writeToParcel and
 * createFromParcel must handle the same seven values in the same order, since a Parcel stores
 * values only in sequence.
 */
package com.belderex.core.models.news

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** The source of a news article (`provider` in `news_v3`). */
data class NewsProvider(
    @SerializedName("details_type")
    val detailsType: Int,
    val id: Int,
    @SerializedName("is_enabled")
    val isEnabled: Boolean,
    @SerializedName("provider_color")
    val providerColor: String,
    @SerializedName("provider_icon_url")
    val iconURL: String? = "",
    @SerializedName("provider_name")
    val name: String,
    val provider_icon_inverted_url: String? = "",
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(detailsType)
        parcel.writeInt(id)
        // The flag travels as an int, 1 or 0; createFromParcel turns any non-zero value back into
        // true.
        parcel.writeInt(if (isEnabled) 1 else 0)
        parcel.writeString(providerColor)
        parcel.writeString(iconURL)
        parcel.writeString(name)
        parcel.writeString(provider_icon_inverted_url)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NewsProvider> {
        override fun createFromParcel(parcel: Parcel) = NewsProvider(
            parcel.readInt(), parcel.readInt(), parcel.readInt() != 0, parcel.readString()!!, parcel.readString(), parcel.readString()!!, parcel.readString()
        )

        override fun newArray(size: Int): Array<NewsProvider?> = arrayOfNulls(size)
    }
}
