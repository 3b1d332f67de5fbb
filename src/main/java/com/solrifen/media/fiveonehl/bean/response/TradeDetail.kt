/*
 * TradeDetail holds one post's display data: the author, VIP labels, type, topics, text, images,
 * video and deposit text. It flattens into a Parcel so it can be passed between Android
 * components. writeToParcel and createFromParcel must handle the same fields in the same order, or
 * every later field is misread.
 */
package com.solrifen.media.fiveonehl.bean.response

import android.os.Parcel
import android.os.Parcelable

data class TradeDetail(
    val tradeId: String,//动态ID
    val avatar: String,//用户头像
    val nickname: String,//用户昵称
    val vips: List<String>,//用户身份列表
    val type: String,//动态类型
    val topics: List<Topic>,//动态专题列表
    val content: String,//动态标题
    val images: List<String>,//动态图片列表
    val video: String,//动态视频链接
    val depositText: String,//打赏文字
    val isShowSubmitButton: String//是否显示提交按钮
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tradeId)
        parcel.writeString(avatar)
        parcel.writeString(nickname)
        parcel.writeStringList(vips)
        parcel.writeString(type)
        // Topics are stored as a count followed by each Topic's own fields. For two topics this
        // writes 2, then id, name, watch_limit and deposit twice.
        parcel.writeInt(topics.size)
        topics.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeString(content)
        parcel.writeStringList(images)
        parcel.writeString(video)
        parcel.writeString(depositText)
        parcel.writeString(isShowSubmitButton)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TradeDetail> {
        override fun createFromParcel(parcel: Parcel): TradeDetail {
            // Each string read is asserted non-null, so a null in any of these slots throws a
            // NullPointerException.
            val tradeId = parcel.readString()!!
            val avatar = parcel.readString()!!
            val nickname = parcel.readString()!!
            val vips = parcel.createStringArrayList()!!
            val type = parcel.readString()!!
            val topicsSize = parcel.readInt()
            val topics = mutableListOf<Topic>()
            // Reads exactly topicsSize topics in sequence. Zero gives an empty list, and reading
            // continues with content.
            repeat(topicsSize) {
                topics.add(Topic.createFromParcel(parcel))
            }
            val content = parcel.readString()!!
            val images = parcel.createStringArrayList()!!
            val video = parcel.readString()!!
            val depositText = parcel.readString()!!
            val isShowSubmitButton = parcel.readString()!!
            return TradeDetail(
                tradeId,
                avatar,
                nickname,
                vips,
                type,
                topics,
                content,
                images,
                video,
                depositText,
                isShowSubmitButton,
            )

        }

        override fun newArray(size: Int): Array<TradeDetail?> {
            return arrayOfNulls(size)
        }
    }

}
