/*
 * Declares a view model with no members of its own beyond BaseViewModel.
 */
package com.xw.camera.mido.viewmodel

import app.core.data.remote.repository.WmSplashRepository
import com.xw.camera.mido.viewmodel.base.BaseViewModel

class SplashViewModel(wmSplashRepository: WmSplashRepository) :
    BaseViewModel()
