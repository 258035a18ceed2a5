/*
 * Sets up process-wide services when the app starts. It installs multidex first and publishes the
 * application context globally. It also initializes MMKV in every process and, from API 28, gives
 * non-main processes their own WebView data directory. Only the process whose name equals
 * mainProcessName goes on to start Koin, show the foreground notification, register lifecycle
 * callbacks, record the channel and optionally start Umeng. The lifecycle callbacks keep
 * ActivityUtil's registry in step: a resumed activity is added and a destroyed one is finished.
 */
package com.xw.camera.mido.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import androidx.multidex.MultiDex
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.xw.camera.mido.util.ActivityUtil
import com.xw.camera.mido.util.MDChannelUtil
import com.xw.camera.mido.util.MDFrontNotify
import com.xw.camera.mido.util.MDMmkvUtil
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.properties.Delegates
import mido.common.core.base.config.AppConfig
import mido.common.core.base.di.appModule
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class MDMyApplication : Application(), Application.ActivityLifecycleCallbacks {
    /**
     * onCreate compares this with the running process name, and any process that differs stops
     * after the MMKV and WebView setup.
     */
    private val mainProcessName: String = "com.wx.camera.mido"

    /**
     * CONTEXT has no default value, so reading it before onCreate assigns it throws
     * IllegalStateException.
     */
    companion object {
        //全局 [Context]
        var CONTEXT: Context by Delegates.notNull()
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installed here so secondary dex classes can load before onCreate or any other app code
        // runs.
        MultiDex.install(base)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1f) {//非默认值
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // Runs on every resume, so the same activity is passed to addActivity each time it returns
        // to the foreground.
        ActivityUtil.getInstance().addActivity(activity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        ActivityUtil.getInstance().finishActivity(activity)
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = applicationContext
        // Runs before the process check, so every process, not only the main one, can use MMKV.
        MMKV.initialize(this)
        //非主进程使用独立的 WebView 数据目录后缀
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getCurrentProcessName(this)
            val myPackageName: String = packageName
            if (!TextUtils.equals(myPackageName, processName)) {
                // Android forbids processes from sharing one WebView data directory from API 28,
                // and the suffix must be set before any WebView is created in the process.
                WebView.setDataDirectorySuffix(processName!!)
            }
        }
        if (!TextUtils.equals(mainProcessName, getCurrentProcessName(this))) {
            return
        }
        //初始化koin
        startKoin {
            androidLogger(Level.INFO)
            androidContext(this@MDMyApplication)
            modules(appModule())
        }
        //启动前台通知
        MDFrontNotify.showNotification(this@MDMyApplication)
        //登记Activity生命周期回调
        registerActivityLifecycleCallbacks(this)
        //记录渠道
        saveChannel()
        //初始化友盟
        if(AppConfig.shouldInitUmeng()){
            initUmeng()
        }
    }

    //获取当前进程的名称
    private fun getCurrentProcessName(context: Context): String? {
        // From API 28 the framework names the process; this also holds where /proc/self/cmdline is not the app's.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        return try {
            val line: String = BufferedReader(FileReader(File("/proc/self/cmdline"))).use { it.readLine() }
            line.trim { it <= ' ' }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            // A null name never equals mainProcessName, so a failed read skips all main-process
            // setup.
            null
        }
    }

    /**
     * preInit is called before init.
     */
    fun initUmeng() {
        //预先初始化
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", MDChannelUtil.getChannel(this));
        //初始化组件化基础库
        UMConfigure.init(
            this, "YOUR_UMENG_APPKEY", MDChannelUtil.getChannel(this),
            UMConfigure.DEVICE_TYPE_PHONE, ""
        )
        //设置Activity页面统计
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        //支持在子进程中统计自定义事件
        UMConfigure.setProcessEvent(true)
    }

    private fun saveChannel() {
        // Stores the channel in MMKV under the key "dst_chl" on each main-process start.
        MDMmkvUtil.set("dst_chl", MDChannelUtil.getChannel(this))
    }
}
