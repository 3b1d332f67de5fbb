/*
 * Topic is a parcelable record of one topic with its id, name, the VIP level needed to view posts
 * and a deposit value. It writes and reads its four fields in a fixed order, and TradeDetail
 * reuses it inline.
 */
package com.solrifen.media.fiveonehl.bean.response

import android.os.Parcel
import android.os.Parcelable

data class Topic(
    val id: String,
    val name: String = "",
    val watch_limit: Int = 0,//看帖子的VIP等级
    val deposit: Int = 0
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(watch_limit)
        parcel.writeInt(deposit)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Topic> {
        override fun createFromParcel(parcel: Parcel): Topic {
            // Reads in the exact order writeToParcel wrote: id, name, watch_limit, deposit. A null
            // string from the parcel throws at !!.
            return Topic(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<Topic?> {
            return arrayOfNulls(size)
        }
    }

}
