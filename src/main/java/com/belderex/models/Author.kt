/*
 * Parcelable, Gson-mapped author record whose parcel constructor reads the eight fields in the
 * same order writeToParcel writes them.
 */
package com.belderex.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Author (@field:SerializedName ("author_title") val authorTitle: String,
              val id: Int,
              @field:SerializedName ("first_name") val firstName: String,
              @field:SerializedName ("last_name") val lastName: String,
              val description: String,
              val email: String,
              val language: String,
              @field:SerializedName ("image_url") val imageURL: String): Parcelable {

    /**
     * Every string is asserted non-null, so a parcel carrying a null string for any field throws
     * here; reordering these reads would shift each value into the wrong field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(authorTitle)
        // The id is the only int, written second, between authorTitle and firstName.
        parcel.writeInt(id)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(description)
        parcel.writeString(email)
        parcel.writeString(language)
        parcel.writeString(imageURL)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR lets the platform rebuild an Author from a parcel or size an Author array.
     */
    companion object CREATOR : Parcelable.Creator<Author> {
        override fun createFromParcel(parcel: Parcel): Author {
            return Author(parcel)
        }

        override fun newArray(size: Int): Array<Author?> {
            return arrayOfNulls(size)
        }
    }

}
