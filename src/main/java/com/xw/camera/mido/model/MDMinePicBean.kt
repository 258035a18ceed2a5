package com.xw.camera.mido.model

class MDMinePicBean(var picUrl: String?)
