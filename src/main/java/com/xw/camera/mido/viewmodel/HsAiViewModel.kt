/*
 * View model extending BaseViewModel, built from an HsRepository, with no members.
 */
package com.xw.camera.mido.viewmodel

import com.xw.camera.mido.viewmodel.base.BaseViewModel
import camera.app.data.repository.remote.HsRepository

class HsAiViewModel(hsRepository: HsRepository) : BaseViewModel(){



}
