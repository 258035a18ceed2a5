/*
 * Declares the remote calls as Retrofit suspend methods. GET calls send a query map, JSON calls
 * send a model as @Body, and form calls send a field map. Calls returning CommonResultMD need
 * apiData() afterwards to check the code and unwrap data, while the others return their beans
 * directly. The base URL each call uses depends on how the Retrofit instance is built, not on this
 * interface.
 */
package com.xw.camera.mido.net

import com.xw.camera.mido.model.GamesBean
import com.xw.camera.mido.model.MDAgreementConfig
import com.xw.camera.mido.model.MDComicBean
import com.xw.camera.mido.model.MDFeedback
import com.xw.camera.mido.model.MDUpdateBean
import com.xw.camera.mido.model.MDUpdateRequest
import com.xw.camera.mido.ui.ring.MDColumnListBean
import com.xw.camera.mido.ui.ring.MDColumnSutBean
import com.xw.camera.mido.ui.ring.MDRmSearchBean

import retrofit2.http.Body
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.GET
import retrofit2.http.QueryMap

import retrofit2.http.FieldMap

// 网络请求（Map<String, Any?> 参数不生成通配符，Retrofit 才能解析）
@JvmSuppressWildcards
internal interface ApiServiceMD {

    /**
     * Column list and search (getSearchLbList) both return MDColumnListBean, so they parse the
     * same response shape.
     */
    @GET("p/q_colres")
    suspend fun getColumnList(@QueryMap map: MutableMap<String, Any>): MDColumnListBean

    @GET("p/q_col_sub")
    suspend fun getColumnSub(@QueryMap map: MutableMap<String, Any>): MDColumnSutBean

    @GET("p/search")
    suspend fun getSearchLbList(@QueryMap map: MutableMap<String, Any>): MDColumnListBean

    @GET("p/q_skw")
    suspend fun getRmSearchList(@QueryMap map: MutableMap<String, Any>): MDRmSearchBean

    /**
     * Posts the feedback model as a JSON body, and the wrapped data is a nullable string.
     */
    @POST("sampleap/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@Body map: MDFeedback): CommonResultMD<String?>

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/colourize")
    suspend fun getColourize(@FieldMap params: Map<String, Any?>): MDComicBean

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/dehaze")
    suspend fun getDehaze(@FieldMap params: Map<String, Any?>): MDComicBean

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/contrast_enhance")
    suspend fun getContrastEnhance(@FieldMap params: Map<String, Any?>): MDComicBean

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/image_quality_enhance")
    suspend fun getTXWSFD(@FieldMap params: Map<String, Any?>): MDComicBean

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/stretch_restore")
    suspend fun getTXLSHF(@FieldMap params: Map<String, Any?>): MDComicBean

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/selfie_anime")
    suspend fun getSelfieAnime(@FieldMap params: Map<String, Any?>): MDComicBean

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/style_trans")
    suspend fun getStyleTranse(@FieldMap params: Map<String, Any?>): MDComicBean

    /**
     * The map is sent as query parameters, and a null value in a QueryMap makes Retrofit throw.
     */
    @GET("jzw/search")
    suspend fun getGamesList(@QueryMap params: Map<String, Any?>): GamesBean


    /**
     * Callers read MDUpdateBean through apiData(), which throws ExceptionMD when code isn't 200.
     */
    @POST("sampleap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@Body version: MDUpdateRequest): CommonResultMD<MDUpdateBean?>

    /**
     * Takes no parameters, so the POST is sent without a body.
     */
    @POST("sampleap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): CommonResultMD<List<MDAgreementConfig>?>
}
