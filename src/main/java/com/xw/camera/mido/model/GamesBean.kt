package com.xw.camera.mido.model

/**
 * 脑筋急转弯搜索结果：msg 为 "ok" 时 result.list 是本页题目
 */
class GamesBean {
    var msg: String = ""
    var result: Result = Result()

    class Result {
        var list: MutableList<BrainsBean>? = null
    }
}
