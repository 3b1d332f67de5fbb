/*
 * Holds one shared instance, created on first access through a private holder object, which owns a
 * cached thread pool, a key-value map and an unbounded blocking queue, each built lazily on first
 * use.
 */
package app.tools

import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue

/**
 * @description : 异步加载资源
 */
class AsyncResources {
    companion object {
        val INSTANCE: AsyncResources = Holder.INSTANCE
    }

    private object Holder {
        val INSTANCE = AsyncResources()
    }

    private val executorService by lazy {
        Executors.newCachedThreadPool()
    }

    private val cache by lazy {
        HashMap<Any, Any>()
    }

    private val queue by lazy {
        LinkedBlockingQueue<Any>()
    }


}
