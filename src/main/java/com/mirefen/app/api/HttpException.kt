package com.mirefen.app.api

/**
 * An HTTP answer with a status that the caller doesn't accept; body is the answer's text where the
 * caller kept it.
 */
class HttpException(val code: Int, val body: String? = null) : Exception("HTTP $code")
