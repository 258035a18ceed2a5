package com.xw.camera.mido.ui.base

/**
 * 相机页面的基类
 */
abstract class MDBaseHomeCameraActivity : MDBaseActivity()
