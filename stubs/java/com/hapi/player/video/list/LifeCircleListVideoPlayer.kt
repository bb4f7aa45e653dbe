// Stand-in for the hapi list video player (a device-level video player, stubs/): a plain view that
// shows whether the moment's video plays; startPlay() starts it.
package com.hapi.player.video.list

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

class LifeCircleListVideoPlayer(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    var isPlaying = false
        private set

    init {
        gravity = Gravity.CENTER
        setBackgroundColor(Color.BLACK)
        setTextColor(Color.WHITE)
        text = "▶ 视频"
    }

    fun startPlay() {
        isPlaying = true
        text = "视频播放中"
    }
}
