/*
 * Runs one suspending call of source as a two-state machine: label 0 starts the call and returns
 * the suspend marker if it parks, and label 1 takes the resumed value as the result.
 */
package unnamed

import kotlin.coroutines.intrinsics.*

class ResumableAction(@JvmField val source: SuspendSource, completion: Completion): ResumableBase(1, completion), (Any?) -> Any? {
    @JvmField
    var label: Int = 0

    /**
     * Each call builds a fresh instance, so every run starts at label 0.
     */
    override fun invoke(continuation: Any?): Any? = ResumableAction(source, continuation as Completion).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        val outcome: Any?
        when (label) {
            0 -> {
                unnamed.throwOnFailure(result)
                // Set before the call, so a later resume enters branch 1.
                label = 1
                outcome = source.invoke(this)
                if (outcome === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            }
            1 -> {
                unnamed.throwOnFailure(result)
                // The resumed value is the source's result.
                outcome = result
            }
            else -> {
                // resumed while in an unexpected state
                unnamed.Failures.fail("call to 'resume' before 'invoke' with coroutine")
                outcome = null
            }
        }
        return outcome
    }
}
