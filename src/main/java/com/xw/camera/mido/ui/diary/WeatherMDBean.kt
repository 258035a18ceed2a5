/*
 * Holds a weather option's icon resource id and name for DiaryWeatherMDAdapter rows.
 */
package com.xw.camera.mido.ui.diary

class WeatherMDBean(
    var iconId:Int = 0,
    var name:String?=""
) {
}
