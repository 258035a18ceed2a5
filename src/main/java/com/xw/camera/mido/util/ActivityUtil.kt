/*
 * Keeps one process-wide list of the activities that callers register, so that one or all of them
 * can be finished later.
 */
package com.xw.camera.mido.util

import android.app.Activity

/**
 * Activity 栈
 */
class ActivityUtil private constructor() {
    private val activities = mutableListOf<Activity>()

    companion object {
        private val instance = ActivityUtil()

        fun getInstance() = instance
    }

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun finishActivity(activity: Activity) {
        activities.removeAll { it === activity }
        if (!activity.isFinishing) activity.finish()
    }

    fun popAllActivity() {
        // The list is copied and cleared before anything is finished, so the loop runs over a
        // snapshot that later changes to the list cannot affect.
        val all = activities.toList()
        activities.clear()
        all.forEach { if (!it.isFinishing) it.finish() }
    }
}
