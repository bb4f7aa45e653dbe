/*
 * An ImageLoader collects options through chained setters, and into() turns them into one Glide
 * bitmap request for the view. Options left at zero or null are not applied. The listener hears
 * success or failure without stopping Glide's own handling, and a null context falls back to the
 * view's. Each with() call starts a fresh loader, so options never carry over between requests.
 */
package com.quararen.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** One image request over Glide: with(context).load(url)...into(view). */
class ImageLoader private constructor(private val context: Context?) {
    private var url: String? = null
    /**
     * 0 means unset for both placeholder and error, so no drawable is applied.
     */
    private var placeholder = 0
    private var error = 0
    /**
     * Resizing applies only when both sizes are positive: size(200, 0) loads at Glide's default
     * size.
     */
    private var width = 0
    private var height = 0
    private var transformation: Transformation<Bitmap>? = null
    private var listener: ImageLoadListener? = null
    private var animation: Animation? = null

    fun load(url: String?) = apply { this.url = url }
    /**
     * url, placeHolder and transformation are aliases that set the same fields as load,
     * placeholder and transform.
     */
    fun url(url: String?) = load(url)

    fun placeholder(res: Int) = apply { placeholder = res }
    fun placeHolder(res: Int) = placeholder(res)

    fun error(res: Int) = apply { error = res }

    fun size(w: Int, h: Int) = apply { width = w; height = h }

    fun transform(t: Transformation<Bitmap>) = apply { transformation = t }
    fun transformation(t: Transformation<Bitmap>) = transform(t)

    fun listener(l: ImageLoadListener) = apply { listener = l }

    /** The view fades in with this animation once the image is set. */
    fun animation(anim: Animation) = apply { animation = anim }

    fun into(view: ImageView) {
        // A loader made with a null context uses the context of the view it loads into.
        val ctx = context ?: view.context
        var request = Glide.with(ctx).asBitmap().load(url)
        if (placeholder != 0) request = request.placeholder(placeholder)
        if (error != 0) request = request.error(error)
        if (width > 0 && height > 0) request = request.override(width, height)
        transformation?.let { request = request.transform(it) }
        request.listener(object : RequestListener<Bitmap> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                listener?.onLoadFailed(e)
                // Returning false lets Glide go on to show the error drawable in the view.
                return false
            }

            override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                listener?.onLoadSuccess(resource)
                // The animation starts as the bitmap arrives; returning false then lets Glide set
                // the bitmap into the view.
                animation?.let { view.startAnimation(it) }
                return false
            }
        }).into(view)
    }

    companion object {
        @JvmStatic
        fun with(context: Context?) = ImageLoader(context)

        @JvmStatic
        fun with(view: View) = with(view.context)
    }
}
