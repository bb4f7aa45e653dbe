/*
 * Receives the outcome of an ImageLoader request: the bitmap, or the failure.
 */
package com.quararen.imageloader

import android.graphics.Bitmap

interface ImageLoadListener {
    fun onLoadSuccess(bitmap: Bitmap)
    fun onLoadFailed(e: Throwable?)
}
