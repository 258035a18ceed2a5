/*
 * Holds a parsed list response, which is an optional list of Data entries plus status and paging
 * strings; each entry's mutable isPlaying flag decides how MDColumnListAdapter draws its row.
 */
package com.xw.camera.mido.ui.ring

class MDColumnListBean(
    var data: List<Data>?,
    var desc: String,
    var retcode: String,
    var retdesc: String,
    var total: Int,
    var px: String,
    var more: String
) {
    class Data(
        var audiourl: String,
        var aword: String,
        var charge: String,
        var duration: String,
        var icon: String,
        var id: String,
        var imgurl: String,
        var listencount: String,
        var mp3sz: String,
        var singer: String,
        var tfns: String,
        var title: String,
        var isPlaying: Boolean
    )
}
