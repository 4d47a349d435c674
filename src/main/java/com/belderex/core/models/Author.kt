/*
 * Holds an author's profile fields parsed from JSON and parcels them by hand in a fixed order:
 * title, id, first and last name, description, email, language and image URL. Creator reads them
 * back in that same order. Because every string property is non-null, the reader asserts each one
 * with !!.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * This is a plain class rather than a data class, so two Author instances compare equal only by
 * reference.
 */
class Author(
    @field:SerializedName("author_title") val authorTitle: String,
    val id: Int,
    @field:SerializedName("first_name") val firstName: String,
    @field:SerializedName("last_name") val lastName: String,
    val description: String,
    val email: String,
    val language: String,
    @field:SerializedName("image_url") val imageURL: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(authorTitle)
        dest.writeInt(id)
        dest.writeString(firstName)
        dest.writeString(lastName)
        dest.writeString(description)
        dest.writeString(email)
        dest.writeString(language)
        dest.writeString(imageURL)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Author> = Creator()
    }

    class Creator : Parcelable.Creator<Author> {
        /**
         * A null string at any position throws NullPointerException from !!, and a reordered write
         * would shift every later value into the wrong property.
         */
        override fun createFromParcel(parcel: Parcel): Author {
            return Author(
                authorTitle = parcel.readString()!!,
                id = parcel.readInt(),
                firstName = parcel.readString()!!,
                lastName = parcel.readString()!!,
                description = parcel.readString()!!,
                email = parcel.readString()!!,
                language = parcel.readString()!!,
                imageURL = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Author?> {
            return arrayOfNulls(size)
        }
    }
}
