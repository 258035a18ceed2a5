package com.xw.camera.mido.ui.camera

import com.airbnb.lottie.LottieAnimationView

// 处理中的动画：播放、结束时取消、完成后停下

internal fun LottieAnimationView.ささあさししああさあ() = playAnimation()

internal fun LottieAnimationView.さああめさささ() = cancelAnimation()

internal fun LottieAnimationView.あめさししさ() = pauseAnimation()
