package base.image.request

import com.squareup.picasso.Picasso

/** 网络图片加载（Picasso） */
object ImageRequestFactory {
    fun instance(): Picasso = Picasso.get()
}
