package u3042u3055u3081u3057u3042.u3081u3081u3055u3081u3055u3081u3055u3055u3057

import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/**
 * RetrofitClientMD 的 JSON 转换器（Gson）
 */
object u3042u3057u3055u3057u3055u3057u3042u3055u3055u3057 {
    fun さしあめしめめ(): Converter.Factory = GsonConverterFactory.create()
}
