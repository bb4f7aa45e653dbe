/*
 * Loads an image from a url with Glide into a CustomViewTarget bound to this view, and starts it
 * if the result is Animatable and autoPlay is true.
 */
package com.galmeto.base.widget

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/** Shows an animated webp from the network; it plays at once when autoPlay is set. */
class SimpleWebpView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    private var autoPlay = true

    fun setAutoPlay(play: Boolean) {
        autoPlay = play
    }

    fun loadNet(url: String?) {
        Glide.with(context).load(url).into(object : CustomViewTarget<SimpleWebpView, Drawable>(this) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                setImageDrawable(resource)
                // autoPlay is read when the resource arrives, so a setAutoPlay call made before
                // then still takes effect.
                if (autoPlay) (resource as? Animatable)?.start()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                setImageDrawable(errorDrawable)
            }

            // Glide may recycle the resource after this call, so the view switches to the
            // placeholder rather than keep showing it.
            override fun onResourceCleared(placeholder: Drawable?) {
                setImageDrawable(placeholder)
            }
        })
    }
}
