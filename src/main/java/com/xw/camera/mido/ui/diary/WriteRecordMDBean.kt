/*
 * Holds one diary record: id (0 marks a new diary), date parts, text, weather, feel and
 * background.
 */
package com.xw.camera.mido.ui.diary

class WriteRecordMDBean (
    var id : Int = 0,
    var time : IntArray ? = null,
    var title: String? = "",
    var content: String? = "",
    var weatherBean: WeatherMDBean ? = null,
    var feelBean: FeelMDBean ? = null,
    var imageBean: ImageMBBean ? = null
)
