/*
 * News author model that Gson fills from snake_case JSON and that can be passed through Android
 * Parcels. writeToParcel and Creator.createFromParcel must keep the same field sequence, because
 * Parcel values are read back by position rather than by name.
 */
package com.belderex.core.models.news

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Author (
        @SerializedName("author_title")
        val authorTitle: String? = null,

        val description: String? = null,
        val email: String? = null,

        @SerializedName("first_name")
        val firstName: String,

        val id: Int,

        @SerializedName("image_url")
        val imageUrl: String? = null,

        val language: String,

        @SerializedName("last_name")
        val lastName: String
): Parcelable {

        /**
         * Zero means no special objects, such as file descriptors, are flattened into the parcel.
         */
        override fun describeContents() = 0

        /**
         * Writes all eight properties in constructor order; writeString also accepts the nullable
         * fields.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
                with(dest) {
                        writeString(authorTitle)
                        writeString(description)
                        writeString(email)
                        writeString(firstName)
                        writeInt(id)
                        writeString(imageUrl)
                        writeString(language)
                        writeString(lastName)
                }
        }

        class Creator : Parcelable.Creator<Author> {

                /**
                 * Reads the values in the sequence writeToParcel wrote them. firstName, language
                 * and lastName are non-null in the constructor, so a null read for any of them
                 * throws through !!.
                 */
                override fun createFromParcel(src: Parcel): Author {
                        return with(src) {
                                Author(
                                        readString(),
                                        readString(),
                                        readString(),
                                        readString()!!,
                                        readInt(),
                                        readString(),
                                        readString()!!,
                                        readString()!!
                                )
                        }
                }

                /**
                 * Required by Parcelable.Creator for typed arrays; every element starts as null.
                 */
                override fun newArray(size: Int) = arrayOfNulls<Author>(size)

        }

        companion object {

                @JvmField
                val CREATOR: Parcelable.Creator<Author> = Creator()
        }
}
