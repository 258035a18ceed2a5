/*
 * Loads a drawable resource into an ImageView through Glide, bound to that view.
 */
package imageext.core.core

import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * 把图片资源加载进 ImageView
 */
fun loadImage(imageView: ImageView, resId: Int) {
    Glide.with(imageView).load(resId).into(imageView)
}
