package com.mirefen.app.api

/**
 * The states of an API call's flow: Loading first, then Success with the HTTP status and the
 * decoded value, or Failure with the error.
 */
sealed class ApiResult<T> {
    class Loading<T> : ApiResult<T>()

    data class Success<T>(val code: Int, val value: T) : ApiResult<T>()

    data class Failure<T>(val error: Throwable) : ApiResult<T>()
}
