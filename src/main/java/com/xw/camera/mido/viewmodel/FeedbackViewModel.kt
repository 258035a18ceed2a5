/*
 * Sends an MDFeedback through FeedbackRepository and publishes the string from a successful result
 * to feedbackResult observers.
 */
package com.xw.camera.mido.viewmodel

import androidx.lifecycle.MutableLiveData
import com.xw.camera.mido.model.MDCommonResultData
import com.xw.camera.mido.model.MDFeedback
import com.xw.camera.mido.viewmodel.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import camera.app.data.repository.remote.FeedbackRepository

class FeedbackViewModel(private val feedbackRepository: FeedbackRepository) : BaseViewModel(){

    val feedbackResult:MutableLiveData<String> = MutableLiveData()

    fun getFeedback(beanWm:MDFeedback)= launch {
        // The repository call runs on Dispatchers.IO, and execution resumes in the launching
        // context once it returns.
        var res = withContext(Dispatchers.IO) { feedbackRepository.getFeedback(beanWm) }
        // Any result other than Success is dropped, so observers get no update and keep the
        // previous value.
        if(res is MDCommonResultData.Success)feedbackResult.value = res.data

    }

}
