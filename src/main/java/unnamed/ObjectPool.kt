/*
 * Adapts the ktor DefaultPool so that subclasses supply new instances through create, which
 * produceInstance calls whenever the pool is empty.
 */
package unnamed

import io.ktor.utils.io.pool.DefaultPool

/**
 * A pool of at most [capacity] reusable instances, made by [create] when the pool has none to
 * lend.
 */
abstract class ObjectPool<T : Any>(capacity: Int) : DefaultPool<T>(capacity) {
    abstract fun create(): T

    override fun produceInstance(): T = create()
}
