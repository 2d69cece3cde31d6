/*
 * Builds a continuation protocol where failures travel as Throwable values.
 * ResumableBase.resumeWith runs invokeSuspend, turns any thrown exception into the outcome, and
 * passes every outcome except COROUTINE_SUSPENDED on to the stored completion.
 */
package unnamed

import kotlin.coroutines.intrinsics.*

fun interface Completion { fun resumeWith(result: Any?) }

fun interface SuspendSource { fun invoke(completion: Completion): Any? }

fun throwOnFailure(result: Any?) { if (result is Throwable) throw result }

object Failures { fun fail(message: String) { throw IllegalStateException(message) } }

abstract class ResumableBase(val arity: Int, val completion: Completion): Completion {
    abstract fun invokeSuspend(result: Any?): Any?

    override fun resumeWith(result: Any?) {
        val outcome = try { invokeSuspend(result) } catch (e: Throwable) { e }
        // A suspended outcome is not forwarded, so the caller hears only the later resume.
        if (outcome !== COROUTINE_SUSPENDED) completion.resumeWith(outcome)
    }
}
