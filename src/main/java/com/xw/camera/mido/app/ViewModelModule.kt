/*
 * Registers the app's view models with Koin so they can be injected by type; FeedbackViewModel
 * gets its single dependency from the graph through get(), while the other three are built by
 * factory definitions.
 */
package com.xw.camera.mido.app

import com.xw.camera.mido.viewmodel.FeedbackViewModel
import com.xw.camera.mido.viewmodel.HsAiViewModel
import com.xw.camera.mido.viewmodel.MainViewModel
import com.xw.camera.mido.viewmodel.SplashViewModel
import app.core.di.module.factory.HsAiViewModelFactory
import app.core.di.module.factory.MainViewModelFactory
import app.core.di.module.factory.SplashViewModelFactory

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val viewModelModule: Module = module {
    viewModel { FeedbackViewModel(get()) }
    viewModel(definition = SplashViewModelFactory)
    viewModel(definition = MainViewModelFactory)
    viewModel(definition = HsAiViewModelFactory)
}
