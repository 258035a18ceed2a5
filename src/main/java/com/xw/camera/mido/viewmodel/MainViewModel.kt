package com.xw.camera.mido.viewmodel

import androidx.lifecycle.MutableLiveData
import app.core.data.remote.repository.MainRepository
import com.xw.camera.mido.model.MDCommonResultData
import com.xw.camera.mido.model.MDUpdateBean
import com.xw.camera.mido.model.MDUpdateRequest
import com.xw.camera.mido.util.MDToastUtils
import com.xw.camera.mido.viewmodel.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainViewModel(private val maRepository: MainRepository) : BaseViewModel() {

    //检查版本更新
    val updateResult = MutableLiveData<MDUpdateBean>()
    fun getMainUpdate(body: MDUpdateRequest) = launchRequest {
        // Only the fetch runs on IO. Afterwards the code resumes on the caller's context, where
        // updateResult.value is set.
        val data = withContext(Dispatchers.IO) { maRepository.fetchMainUpdate(body) }
        val value = data

        // A failed request asks the user to check the network; whether there is an update is
        // decided from a Success result.
        if (value is MDCommonResultData.Success) {
            updateResult.value = value.data
        } else {
            MDToastUtils.showShort("请检查网络")
        }
    }

}
