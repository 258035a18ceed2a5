/*
 * Builds the list of Koin modules for the app: four repositories registered as singletons,
 * followed by the view model module and the page modules.
 */
package mido.common.core.base.di

import app.client.core.feature.di.pages
import app.core.data.remote.repository.MainRepository
import app.core.data.remote.repository.WmSplashRepository
import camera.app.data.repository.remote.FeedbackRepository
import camera.app.data.repository.remote.HsRepository
import com.xw.camera.mido.app.viewModelModule
import org.koin.core.module.Module
import org.koin.dsl.module

private val repositoryModule = module {
    // single keeps one shared instance per Koin container and creates it on first request.
    single { FeedbackRepository() }
    single { MainRepository() }
    single { WmSplashRepository() }
    single { HsRepository() }
}

/**
 * Koin 要加载的全部模块
 */
fun appModule(): List<Module> = listOf(repositoryModule, viewModelModule) + pages
