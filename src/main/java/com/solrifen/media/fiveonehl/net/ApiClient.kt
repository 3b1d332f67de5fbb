package com.solrifen.media.fiveonehl.net

import com.alibaba.fastjson.JSON
import com.solrifen.media.fiveonehl.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * The app's HTTP client: form POSTs to AppConfig's base URL plus the path, with the saved token in
 * the `token` header. Every answer is the envelope {"code":0,"msg":"","data":...}; code 0 hands
 * data to success, any other code or a failed call hands an Exception carrying msg to error.
 * Callbacks run on the main thread; each call returns its Job.
 */
object ApiClient {

    private val client = OkHttpClient()

    /** Without an error callback; success may be a trailing lambda (HomeListFragmentNew). */
    fun <T> request(path: String, clazz: Class<T>, params: Map<String, Any?>? = null, success: (T) -> Unit = {}): Job =
        request(path, clazz, params, success, {})

    fun <T> request(path: String, clazz: Class<T>, params: Map<String, Any?>? = null, success: (T) -> Unit, error: (Exception) -> Unit): Job =
        call(AppConfig.getBaseUrl() + path, form(params), success, error) { parse(it, clazz) }

    fun <T> requestList(path: String, clazz: Class<T>, params: Map<String, Any?>? = null, success: (List<T>?) -> Unit = {}, error: (Exception) -> Unit = {}): Job =
        call(AppConfig.getBaseUrl() + path, form(params), success, error) { data -> (data as? List<*>)?.map { parse(it, clazz) } }

    /** Posts a file with form fields (multipart) to a full URL; data of the envelope parsed to T. */
    fun <T> upload(url: String, fields: Map<String, Any?>, filePath: String, clazz: Class<T>, success: (T) -> Unit, error: (Exception) -> Unit): Job {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            fields.forEach { (k, v) -> if (v != null) addFormDataPart(k, v.toString()) }
            val file = File(filePath)
            addFormDataPart("file", file.name, file.asRequestBody("application/octet-stream".toMediaType()))
        }.build()
        return call(url, body, success, error) { parse(it, clazz) }
    }

    private fun form(params: Map<String, Any?>?): RequestBody =
        FormBody.Builder().apply { params?.forEach { (k, v) -> if (v != null) add(k, v.toString()) } }.build()

    @Suppress("UNCHECKED_CAST")
    private fun <T> parse(data: Any?, clazz: Class<T>): T = when {
        clazz == String::class.java -> (if (data == null || data is String) data ?: "" else JSON.toJSONString(data)) as T
        data == null -> null as T
        clazz.isInstance(data) -> data as T
        else -> JSON.parseObject(JSON.toJSONString(data), clazz)
    }

    private fun <R> call(url: String, body: RequestBody, success: (R) -> Unit, error: (Exception) -> Unit, convert: (Any?) -> R): Job =
        GlobalScope.launch(Dispatchers.Main) {
            val result: Result<R> = withContext(Dispatchers.IO) {
                runCatching {
                    val builder = Request.Builder().url(url).post(body)
                    val token = AppConfig.getToken()
                    if (token.isNotEmpty()) builder.header("token", token)
                    val text = client.newCall(builder.build()).execute().use { it.body?.string() }
                    val envelope = JSON.parseObject(text)
                    if (envelope.getIntValue("code") != 0) throw Exception(envelope.getString("msg"))
                    convert(envelope["data"])
                }
            }
            result.fold(success, { error(it as? Exception ?: Exception(it)) })
        }
}
