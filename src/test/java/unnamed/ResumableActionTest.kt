/*
 * Checks ResumableAction against sources that either return at once or park the completion they
 * get and return COROUTINE_SUSPENDED, then compares what the caller receives.
 */
package unnamed

import org.junit.Assert.*
import org.junit.Test
import kotlin.coroutines.intrinsics.*

class ResumableActionTest {
    @Test fun returnsAtOnceAndStartsAfresh() {
        var runs = 0
        val action = ResumableAction({ ++runs }, {})
        // The value comes back straight from invoke, and the counter rises on each call.
        assertEquals(1, action.invoke(action))
        assertEquals(2, action.invoke(action))
    }

    @Test fun handsLateValueOrFailureOn() {
        lateinit var parked: Completion
        val got = ArrayList<Any?>()
        val caller = Completion { got.add(it) }
        val action = ResumableAction({ parked = it; COROUTINE_SUSPENDED }, {})
        assertSame(COROUTINE_SUSPENDED, action.invoke(caller))
        // Resuming the parked completion hands "late" on to caller.
        parked.resumeWith("late")
        val failure = Exception()
        action.invoke(caller)
        // The failure reaches caller as a value in got instead of being thrown here.
        parked.resumeWith(failure)
        assertEquals(listOf("late", failure), got)
    }

    @Test fun refusesUnknownState() {
        val action = ResumableAction({ 0 }, {})
        // With label forced to 2, invokeSuspend throws instead of running the source.
        action.label = 2
        val e = assertThrows(IllegalStateException::class.java) { action.invokeSuspend(null) }
        assertEquals("call to 'resume' before 'invoke' with coroutine", e.message)
    }
}
