package com.xw.camera.mido.model

/**
 * 脑筋急转弯：题目与答案
 */
class BrainsBean {
    var content: String? = null
    var answer: String? = null
}
