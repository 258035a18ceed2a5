/*
 * Holds one photo record, with its paths, labels, level, creation time, optional image binders and
 * optional QR text, and carries it through a Parcel. writeToParcel and createFromParcel must
 * handle the fields in the same order, since a Parcel has no field names. equals and hashCode both
 * use all eight fields, so two records with equal fields match each other in sets and maps.
 */
package com.xw.camera.mido.dao

import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

import com.xw.camera.mido.model.BigBinder

data class Photo(
    val paths: List<String>? = null,
    val type: String = "",
    val title: String = "",
    val cardType: String = "",
    val level: Int = 0,
    val createTime: Long = 0,
    val images: List<BigBinder>? = null,
    val qrText: String? = null
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Photo) return false

        if (paths != other.paths) return false
        if (type != other.type) return false
        if (title != other.title) return false
        if (cardType != other.cardType) return false
        if (level != other.level) return false
        if (createTime != other.createTime) return false
        if (images != other.images) return false
        if (qrText != other.qrText) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field is folded in with a factor of 31 in declaration order, and a null paths,
        // images or qrText adds 0.
        var result = paths?.hashCode() ?: 0
        result = 31 * result + type.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + cardType.hashCode()
        result = 31 * result + level
        result = 31 * result + createTime.hashCode()
        result = 31 * result + (images?.hashCode() ?: 0)
        result = 31 * result + (qrText?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Photo(paths=$paths, type=$type, title=$title, cardType=$cardType, level=$level, creatTime=$createTime, images=$images, qrtext=$qrText)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(paths)
        parcel.writeString(type)
        parcel.writeString(title)
        parcel.writeString(cardType)
        parcel.writeInt(level)
        parcel.writeLong(createTime)
        // Images go out as a flag, 0 for null, or 1 followed by the count and then each binder in
        // list order.
        if (images == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(images.size)
            for (b in images) {
                parcel.writeStrongBinder(b)
            }
        }
        parcel.writeString(qrText)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Photo> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): Photo {
            // Arguments are read back in the exact write order, and the three labels use !!, so
            // they must have been written as non-null strings.
            return Photo(
                parcel.createStringArrayList(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readLong(),
                if (parcel.readInt() != 0) {
                    // This is read only when the flag is non-zero, so a flag of 1 followed by a
                    // count of 2 reads two binders back into the list.
                    val size = parcel.readInt()
                    val binders = ArrayList<IBinder?>(size)
                    for (i in 0 until size) {
                        binders.add(parcel.readStrongBinder())
                    }
                    // The list holds IBinder entries and is cast without a check, which is why the
                    // unchecked warning is suppressed.
                    binders as List<BigBinder>
                } else {
                    null
                },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Photo?> {
            return arrayOfNulls(size)
        }
    }
}
