/*
 * Fetches the update configuration from the server at NEW_URL and returns it wrapped by requestMD.
 */
package app.core.data.remote.repository

import com.xw.camera.mido.model.MDCommonResultData
import com.xw.camera.mido.model.MDUpdateBean
import com.xw.camera.mido.model.MDUpdateRequest
import com.xw.camera.mido.net.RetrofitClientMD
import com.xw.camera.mido.net.NEW_URL
import com.xw.camera.mido.net.requestMD

/**
 * 主页面的数据仓库：版本更新配置
 */
class MainRepository {
    suspend fun fetchMainUpdate(request: MDUpdateRequest): MDCommonResultData<MDUpdateBean> = requestMD {
        // A new client is built on every call, and the block's value is the apiData result, which
        // requestMD wraps.
        RetrofitClientMD(NEW_URL).service.getUpdate(request).apiData()
    }
}
