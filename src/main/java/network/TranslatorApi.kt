/*
 * Declares two suspending POSTs relative to the Retrofit base URL. Both return the raw body, so
 * callers must check the status and parse the JSON themselves.
 */
package network

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The translation server. Both calls reply {"result": Boolean, "msg": String}, msg URL-encoded.
 */
interface TranslatorApi {
    @POST("translate")
    suspend fun translate(@Body body: RequestBody): Response<ResponseBody>

    @POST("transliterate")
    suspend fun transliterate(@Body body: RequestBody): Response<ResponseBody>
}
