/*
 * Base for scene use cases: invoke runs execute on the dispatcher given at construction and wraps
 * the return value in Result.Success.
 */
package com.calverex.smart.scene.core.domain

import com.calverex.smart.scene.model.result.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** Runs execute on the dispatcher; a thrown exception becomes Result.Error. */
abstract class UseCase<in P, R>(private val coroutineDispatcher: CoroutineDispatcher) {
    /**
     * Exceptions thrown by execute reach the caller only as Result.Error.
     */
    suspend operator fun invoke(parameters: P): Result<R> = try {
        withContext(coroutineDispatcher) { Result.Success(execute(parameters)) }
    } catch (e: Exception) {
        Result.Error(e)
    }

    protected abstract suspend fun execute(parameters: P): R
}
