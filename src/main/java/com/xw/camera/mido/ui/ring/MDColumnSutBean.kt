/*
 * Describes a parsed response whose data holds a named list of Col entries, each of which can nest
 * further Col entries through its own cols list.
 */
package com.xw.camera.mido.ui.ring

class MDColumnSutBean(
    var data: Data,
    var desc: String,
    var more: String,
    var px: String,
    var retcode: String,
    var retdesc: String,
    var total: Int
) {

    class Data(
        var cols: List<Col>,
        var id: String,
        var name: String,
        var type: String
    ) {
        /**
         * isSelected defaults to false and cols to null, so a Col can be built without either.
         */
        class Col(
            var desc: String,
            var detimg: String,
            var id: String,
            var intro: String,
            var name: String,
            var simg: String,
            var targetid: String,
            var type: String,
            var isSelected: Boolean = false,
            var cols: List<Col>? = null
        )
    }
}
