/*
 * A live room list item that travels both as Parcelable and as Serializable. The parcel carries
 * avRoomId, title, cover, online and host in that fixed order, and the parcel constructor reads
 * them back in the same order. nativeAd is transient and not written to the parcel, so a tile
 * rebuilt from either form is never an ad.
 */
package com.galmeto.base.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.ads.nativead.NativeAd
import java.io.Serializable

/** A live room in a list; a tile whose nativeAd is set is an ad, not a room. */
class LiveModel() : Parcelable, Serializable {
    var avRoomId: String = ""
    var title: String? = null
    var cover: String? = null
    var online: Int = 0
    var host: Host? = null

    @Transient
    var nativeAd: NativeAd? = null

    class Host : Serializable {
        var uid: String = ""
        var nickname: String? = null
        var avatar: String? = null
    }

    constructor(parcel: Parcel) : this() {
        // A null string read back becomes empty, keeping avRoomId non-null.
        avRoomId = parcel.readString() ?: ""
        title = parcel.readString()
        cover = parcel.readString()
        online = parcel.readInt()
        // host travels by Java serialization inside the parcel, and a null host reads back as
        // null.
        host = parcel.readSerializable() as Host?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avRoomId)
        parcel.writeString(title)
        parcel.writeString(cover)
        parcel.writeInt(online)
        parcel.writeSerializable(host)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<LiveModel> {
        override fun createFromParcel(parcel: Parcel) = LiveModel(parcel)
        override fun newArray(size: Int) = arrayOfNulls<LiveModel>(size)
    }
}
