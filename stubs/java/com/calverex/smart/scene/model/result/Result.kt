// Stand-in for the vendor scene SDK's use case result type.
package com.calverex.smart.scene.model.result

sealed class Result<out R> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>()
}

val Result<*>.succeeded get() = this is Result.Success && data != null

val <T> Result<T>.data: T? get() = (this as? Result.Success)?.data

fun <T> Result<T>.successOr(fallback: T): T = (this as? Result.Success)?.data ?: fallback
