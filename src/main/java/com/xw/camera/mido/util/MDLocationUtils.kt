/*
 * One-shot location lookup. If any enabled provider has a last-known fix, the newest one is used.
 * If there are no enabled providers, an empty MDCityBean is returned at once. Otherwise updates
 * are requested from the first provider and stopped after the first fix. A found location is
 * reverse geocoded on a worker thread, and the bean is posted to the main thread through a
 * main-looper handler.
 */
package com.xw.camera.mido.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.xw.camera.mido.app.MDMyApplication
import com.xw.camera.mido.model.MDCityBean
import java.util.Locale

/**
 * 单次定位：取系统位置，再用 Geocoder 查城市、区和地点名，结果回到主线程
 */
class MDLocationUtils private constructor() {

    interface OnCityListener {
        fun onCity(mdCityBean: MDCityBean)
    }

    companion object {
        /**
         * Created lazily on the first getInstance call and shared from then on.
         */
        private val locationUtils by lazy { MDLocationUtils() }

        @JvmStatic
        fun getInstance() = locationUtils
    }

    private val handler = Handler(Looper.getMainLooper())

    @SuppressLint("MissingPermission")
    fun startLocation(listener: OnCityListener) {
        val manager = MDMyApplication.CONTEXT.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = manager.getProviders(true)
        // Fixes are compared by their timestamps, so the most recent provider fix wins.
        val last = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        if (last != null) {
            geocode(last, listener)
            return
        }
        if (providers.isEmpty()) {
            // This path calls the listener directly on the caller's thread, with a default bean.
            listener.onCity(MDCityBean())
            return
        }
        manager.requestLocationUpdates(providers[0], 0L, 0f, object : LocationListener {
            override fun onLocationChanged(location: Location) {
                // Removing the listener first keeps this to a single fix and a single callback.
                manager.removeUpdates(this)
                geocode(location, listener)
            }
        }, Looper.getMainLooper())
    }

    private fun geocode(location: Location, listener: OnCityListener) {
        // Geocoder lookups block on I/O, so they run off the main thread.
        Thread {
            val bean = MDCityBean(latitude = location.latitude, longitude = location.longitude)
            try {
                Geocoder(MDMyApplication.CONTEXT, Locale.CHINA)
                    .getFromLocation(location.latitude, location.longitude, 1)
                    ?.firstOrNull()?.let {
                        // state becomes 1 only when an address was found. With no address, or
                        // after an exception, the bean holds only the latitude and longitude.
                        bean.state = 1
                        // Falls back to the administrative area when the address has no locality.
                        bean.city = it.locality ?: it.adminArea
                        bean.district = it.subLocality
                        bean.aoiName = it.featureName
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            handler.post { listener.onCity(bean) }
        }.start()
    }
}
