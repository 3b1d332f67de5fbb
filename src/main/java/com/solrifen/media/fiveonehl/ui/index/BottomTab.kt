package com.solrifen.media.fiveonehl.ui.index

import android.os.Parcel
import android.os.Parcelable

/** The bottom tab (or home sub-tab) that a page belongs to; it picks the navs the page reads from the config. */
enum class BottomTab : Parcelable {
    HomeTab, Tab3, Tab4, HomeTab212, HomeTab214;

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(name)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BottomTab> {
            override fun createFromParcel(source: Parcel) = valueOf(source.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<BottomTab>(size)
        }
    }
}
