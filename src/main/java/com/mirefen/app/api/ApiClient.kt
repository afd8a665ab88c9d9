/*
 * Wraps one shared Ktor client running on OkHttp, with JSON decoding, an on-disk HTTP cache and a
 * Chucker interceptor, and exposes the radio and cover-search endpoints as suspend functions. Most
 * of them return a cold Flow that emits Loading and then exactly one Success or Failure once
 * collected; loadImage emits only its final DownloadResult, and getTracksNoFlow returns its result
 * directly. Because expectSuccess is off, each method checks the status code itself and turns bad
 * codes into HttpException. Some endpoints treat a 400 response as an expected answer and return
 * it as Success.
 */
package com.mirefen.app.api

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.mirefen.app.R
import com.mirefen.app.api.dto.CoverResult
import com.mirefen.app.api.dto.RequestError
import com.mirefen.app.api.dto.Server
import com.mirefen.app.api.dto.TracksResponse
import com.mirefen.app.api.dto.VoteResult
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.cache.HttpCache
import io.ktor.client.plugins.cache.storage.FileStorage
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import io.ktor.http.appendPathSegments
import io.ktor.http.isSuccess
import io.ktor.http.parameters
import io.ktor.http.userAgent
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNamingStrategy

/**
 * Клиент для запросов к API радио.
 * Базовый URL хоста передаётся в каждый метод (получаем из списка серверов).
 */
class ApiClient(context: Context) {

    // URL для списка серверов из ресурсов (ключ radio_link)
    private val serverListUrl = context.getString(R.string.radio_link)

    // ChuckerInterceptor работает на уровне OkHttp и показывает сырые запросы и ответы
    private val chuckerInterceptor = ChuckerInterceptor.Builder(context).build()

    /**
     * Also serves as the FileStorage root for the HttpCache plugin below, so cached responses
     * share the app's cache directory.
     */
    internal val cacheDir = context.cacheDir

    /**
     * The opt-in is needed because JsonNamingStrategy is an experimental kotlinx.serialization
     * API.
     */
    @OptIn(ExperimentalSerializationApi::class)
    private val json = Json {
        // snake_case с сервера → camelCase в коде
        namingStrategy = JsonNamingStrategy.SnakeCase
        // With explicitNulls on, nulls are written out when encoding, and a nullable property with
        // no default must be present in the JSON when decoding.
        explicitNulls = true
    }

    // Общий клиент на все запросы
    internal val httpClient = HttpClient(OkHttp) {
        // Lets body<T>() decode JSON responses with the json instance above, including its
        // snake_case mapping.
        install(ContentNegotiation) {
            json(json)
        }
        // HTTP-кеш в cacheDir
        install(HttpCache) {
            // Responses are stored on disk according to their HTTP caching headers, so repeated
            // GETs may be answered from the cache.
            publicStorage(FileStorage(cacheDir))
        }

        // Chucker подключается как интерсептор OkHttp
        engine {
            // Because this is an OkHttp interceptor, every request made by the client, cached or
            // not, passes through Chucker.
            addInterceptor(chuckerInterceptor)
        }

        // Статус ответа проверяется вручную
        expectSuccess = false
    }

    /**
     * Nothing runs until the flow is collected, and each collection sends a new request.
     */
    suspend fun getServerList(): Flow<ApiResult<List<Server>>> = flow {
        emit(ApiResult.Loading())
        // The request is made before the try, so an exception thrown while sending it reaches the
        // collector instead of becoming Failure; only the status check and body decoding are
        // wrapped.
        val response = httpClient.get(serverListUrl)
        val result: ApiResult<List<Server>> = try {
            if (!response.status.isSuccess()) {
                ApiResult.Failure(HttpException(response.status.value))
            } else {
                // If the body fails to decode as a server list, the exception is caught below and
                // emitted as Failure.
                ApiResult.Success(response.status.value, response.body<List<Server>>())
            }
        } catch (ex: Throwable) {
            ApiResult.Failure(ex)
        }
        emit(result)
    }

    /** GET {baseUrl}/tracks?limit=…&offset=… */
    suspend fun getTracks(baseUrl: String, serverId: Long, limit: Int, offset: Int, query: String): Flow<ApiResult<TracksResponse>> = flow {
        emit(ApiResult.Loading())
        val result: ApiResult<TracksResponse> = try {
            // appendPathSegments adds to whatever path baseUrl already has; for example serverId
            // 3, limit 20, offset 40 and an empty query give
            // {baseUrl}/tracks?server_id=3&limit=20&offset=40.
            val response = httpClient.get(baseUrl) {
                url {
                    appendPathSegments("tracks")
                    parameters.append("server_id", serverId.toString())
                    parameters.append("limit", limit.toString())
                    parameters.append("offset", offset.toString())
                    // An empty query is left out entirely rather than sent as an empty parameter.
                    if (query.isNotEmpty()) {
                        parameters.append("query", query)
                    }
                }
            }
            if (!response.status.isSuccess()) {
                ApiResult.Failure(HttpException(response.status.value))
            } else {
                ApiResult.Success(response.status.value, response.body<TracksResponse>())
            }
        } catch (ex: Throwable) {
            ApiResult.Failure(ex)
        }
        emit(result)
    }

    // Аналог getTracks без Flow: результат или ошибка возвращаются сразу
    suspend fun getTracksNoFlow(baseUrl: String, serverId: Long, limit: Int, offset: Int, query: String): ApiResult<TracksResponse> {
        // Same request as getTracks, but with no Loading state. All errors, including connection
        // errors, come back as Failure; a cancellation is passed on.
        try {
            val response = httpClient.get(baseUrl) {
                url {
                    appendPathSegments("tracks")
                    parameters.append("server_id", serverId.toString())
                    parameters.append("limit", limit.toString())
                    parameters.append("offset", offset.toString())
                    if (query.isNotEmpty()) {
                        parameters.append("query", query)
                    }
                }
            }
            if (!response.status.isSuccess()) {
                return ApiResult.Failure(HttpException(response.status.value))
            }
            return ApiResult.Success(response.status.value, response.body<TracksResponse>())
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            return ApiResult.Failure(ex)
        }
    }

    /** POST {baseUrl}/track_requests/ с application/x-www-form-urlencoded. */
    suspend fun requestTrack(
        baseUrl: String,
        serverId: Long,
        name: String,
        message: String,
        trackId: Long,
    ): Flow<ApiResult<Int>> = flow {
        emit(ApiResult.Loading())
        val result: ApiResult<Int> = try {
            // submitForm sends a POST with the parameters encoded as
            // application/x-www-form-urlencoded.
            val response = httpClient.submitForm(
                url = "${baseUrl}/track_requests/",
                formParameters = parameters {
                    append("server", serverId.toString())
                    append("name", name)
                    append("message", message)
                    // The track id is sent under the field name msg_id.
                    append("msg_id", trackId.toString())
                },
            )
            if (response.status.isSuccess()) {
                // The Success payload is a string resource id for the UI, not data from the
                // response body.
                ApiResult.Success(response.status.value, R.string.track_request_successful)
            } else {
                // A 400 still yields Success with code 400; the body picks the message. ipBlocked
                // is checked first, so when both flags are true the blocked-IP message wins.
                if (response.status.value == 400) {
                    // 400 — ожидаемая ошибка валидации
                    val resp = response.body<RequestError>()
                    ApiResult.Success(
                        response.status.value,
                        if (resp.ipBlocked) R.string.track_request_blocked_ip else if (resp.trackBlocked) R.string.track_request_blocked
                        else R.string.track_request_failure)
                } else {
                    // Any other non-success status, for example 500, becomes Failure with that
                    // code.
                    ApiResult.Failure(HttpException(response.status.value))
                }
            }
        } catch (ex: Throwable) {
            ApiResult.Failure(ex)
        }
        emit(result)
    }

    /** GET {historyUrl} */
    suspend fun getHistory(historyUrl: String): Flow<ApiResult<TracksResponse>> = flow {
        emit(ApiResult.Loading())
        // historyUrl is used exactly as given, with no path added. As in getServerList, an
        // exception while sending escapes the try.
        val response = httpClient.get(historyUrl)
        val result: ApiResult<TracksResponse> = try {
            if (!response.status.isSuccess()) {
                ApiResult.Failure(HttpException(response.status.value))
            } else {
                ApiResult.Success(response.status.value, response.body<TracksResponse>())
            }
        } catch (ex: Throwable) {
            ApiResult.Failure(ex)
        }
        emit(result)
    }

    /** POST {baseUrl}/like/{trackId} — ответ JSON, см. [VoteResult]; при 400 тело тоже [VoteResult] */
    suspend fun sendLike(baseUrl: String, trackId: Long): Flow<ApiResult<VoteResult>> = flow {
        emit(ApiResult.Loading())
        val result: ApiResult<VoteResult> = try {
            val response = httpClient.post(baseUrl) {
                url {
                    // Builds {baseUrl}/like/{trackId}; for example trackId 42 gives
                    // {baseUrl}/like/42.
                    appendPathSegments("like", trackId.toString())
                }
            }
            // A 400 is decoded as VoteResult and returned as Success, so callers must check the
            // code to tell an accepted vote from a rejected one.
            if (response.status.isSuccess()) {
                ApiResult.Success(response.status.value, response.body<VoteResult>())
            } else if (response.status.value == 400) {
                // 400 — ожидаемая ошибка валидации
                ApiResult.Success(response.status.value, response.body<VoteResult>())
            } else {
                // Unlike the other methods, this failure includes the response body text in the
                // exception.
                ApiResult.Failure(HttpException(response.status.value, response.bodyAsText()))
            }
        } catch (ex: Throwable) {
            ApiResult.Failure(ex)
        }
        emit(result)
    }

    /** POST {baseUrl}/dislike/{trackId} — ответ JSON, см. [VoteResult]; при 400 тело тоже [VoteResult] */
    suspend fun sendDislike(baseUrl: String, trackId: Long): Flow<ApiResult<VoteResult>> = flow {
        emit(ApiResult.Loading())
        val result: ApiResult<VoteResult> = try {
            val response = httpClient.post(baseUrl) {
                url {
                    // Same flow as sendLike, but with the dislike path segment.
                    appendPathSegments("dislike", trackId.toString())
                }
            }
            if (response.status.isSuccess()) {
                ApiResult.Success(response.status.value, response.body<VoteResult>())
            } else if (response.status.value == 400) {
                // 400 — ожидаемая ошибка валидации
                ApiResult.Success(response.status.value, response.body<VoteResult>())
            } else {
                // The body text is read only for non-400 error statuses.
                ApiResult.Failure(HttpException(response.status.value, response.bodyAsText()))
            }
        } catch (ex: Throwable) {
            ApiResult.Failure(ex)
        }
        emit(result)
    }

    /** Загрузка изображения размером size×size на фоне backgroundColor; при ошибке вернётся DownloadResult.Failure */
    suspend fun loadImage(url: String, ignoreCache: Boolean = false, size: Int = 512, backgroundColor: Int = Color.TRANSPARENT): Flow<DownloadResult> =
        flow {
            // No Loading is emitted here; the flow emits a single DownloadResult.
            val result = try {
                val response = httpClient.get(url) {
                    if (ignoreCache) {
                        // Sends the standard HTTP no-cache directive, which asks caches to
                        // revalidate rather than reuse a stored copy.
                        header(HttpHeaders.CacheControl, "no-cache")
                    }
                }
                if (!response.status.isSuccess()) {
                    DownloadResult.Failure(HttpException(response.status.value))
                } else {
                    val bytes = response.body<ByteArray>()
                    // decodeByteArray returns null for data it cannot decode; the throw turns that
                    // into Failure through the catch below.
                    val source = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        ?: throw IllegalArgumentException("Cannot decode image")
                    // A size of zero or less makes createBitmap throw, and the exception is caught
                    // as Failure.
                    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                    Canvas(bitmap).apply {
                        // The background fills the canvas first, so it shows through any
                        // transparent pixels in the source.
                        drawColor(backgroundColor)
                        // A null source rect draws the whole image stretched to size×size without
                        // keeping its aspect ratio, so an 800×600 image becomes a square 512×512
                        // at the default size.
                        drawBitmap(source, null, Rect(0, 0, size, size), null)
                    }
                    DownloadResult.Success(bitmap)
                }
            } catch (ex: Throwable) {
                DownloadResult.Failure(ex)
            }
            emit(result)
        }

    /** GET https://music-api.streaming.center/api/music/?author=...&title=... */
    suspend fun searchCover(author: String, title: String): Flow<ApiResult<CoverResult>> = flow {
        emit(ApiResult.Loading())
        // Queries a fixed external host with its own User-Agent. The request is sent outside the
        // try, so send errors reach the collector.
        val response = httpClient.get("https://music-api.streaming.center/api/music/") {
            userAgent("SCIndexer/1.0")
            url {
                parameters.append("author", author)
                parameters.append("title", title)
            }
        }
        val result: ApiResult<CoverResult> = try {
            if (!response.status.isSuccess()) {
                ApiResult.Failure(HttpException(response.status.value))
            } else {
                ApiResult.Success(response.status.value, response.body<CoverResult>())
            }
        } catch (ex: Throwable) {
            ApiResult.Failure(ex)
        }
        emit(result)
    }

    /** Поиск обложки одной текстовой строкой: GET …/api/music/?track=... */
    suspend fun searchCover(query: String): Flow<ApiResult<CoverResult>> = flow {
        emit(ApiResult.Loading())
        // Same endpoint as the author/title overload, but the whole search text goes in one track
        // parameter.
        val response = httpClient.get("https://music-api.streaming.center/api/music/") {
            userAgent("SCIndexer/1.0")
            url {
                parameters.append("track", query)
            }
        }
        val result: ApiResult<CoverResult> = try {
            if (!response.status.isSuccess()) {
                ApiResult.Failure(HttpException(response.status.value))
            } else {
                ApiResult.Success(response.status.value, response.body<CoverResult>())
            }
        } catch (ex: Throwable) {
            ApiResult.Failure(ex)
        }
        emit(result)
    }
}
