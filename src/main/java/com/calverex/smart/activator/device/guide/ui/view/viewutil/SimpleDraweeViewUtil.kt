package com.calverex.smart.activator.device.guide.ui.view.viewutil

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.calverex.smart.activator.core.kit.utils.logi

object SimpleDraweeViewUtil {
    /**
     * Loads a GIF with Glide, resizes the container and the image view to the given width
     * keeping the GIF's aspect ratio, then shows the GIF in the image view.
     *
     * @param fragment  Fragment used as the Glide lifecycle owner
     * @param view      Container view
     * @param imageView View that shows the GIF
     * @param imagePath Path or URL of the GIF
     * @param viewWidth Target width in pixels
     */
    fun startPlay(
        fragment: Fragment,
        view: View,
        imageView: ImageView,
        imagePath: String?,
        viewWidth: Int
    ) {
        // Captured before the load starts, then changed in the callback once the GIF size is
        // known.
        val layoutParams = view.layoutParams
        Glide.with(fragment)
            .asGif()
            .load(imagePath)
            .into(object : CustomTarget<GifDrawable>() {
                override fun onResourceReady(
                    resource: GifDrawable,
                    transition: Transition<in GifDrawable>?
                ) {
                    // Get the width and height of the image
                    val width = resource.intrinsicWidth // Width of the GIF image
                    val height = resource.intrinsicHeight // Height of the GIF image
                    logi("Width: $width, Height: $height" + " , viewWidth: " + viewWidth,"GlideWidthHeight")
                    // Height keeps the GIF's aspect ratio at the target width. Multiplying before
                    // dividing keeps integer precision: a 400x300 GIF at viewWidth 1000 gives 300
                    // * 1000 / 400 = 750.
                    val viewHeight = (height * viewWidth / width)
                    layoutParams.width = viewWidth
                    layoutParams.height = viewHeight
                    // Apply the size to the container view
                    view.layoutParams = layoutParams

                    val params = imageView.layoutParams
                    params.width = viewWidth
                    params.height = viewHeight
                    imageView.layoutParams = params
                    logi("viewHeight: $viewHeight", "GlideWidthHeight")
                    // The decoded drawable goes back through Glide so centerCrop fits it to the
                    // size just set on the image view.
                    Glide.with(fragment)
                        .load(resource)
                        .centerCrop()
                        .into(imageView)
                }

                // Left empty because the resource is never stored in this target.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

}
