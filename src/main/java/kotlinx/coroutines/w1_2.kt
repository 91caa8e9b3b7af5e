package kotlinx.coroutines

import kotlin.coroutines.CoroutineContext

/** An element of the [CoroutineContext]. */
public abstract class w1_2 : kotlin.coroutines.AbstractCoroutineContextElement(Key) {
    /**
     * Key for [w1_2].
     */
    public companion object Key : CoroutineContext.Key<w1_2>
}
