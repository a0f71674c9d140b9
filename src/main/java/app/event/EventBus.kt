/*
 * Shares one MutableLiveData per key, created on the first get; the unchecked cast relies on each
 * key keeping a single value type.
 */
package app.event

import androidx.lifecycle.MutableLiveData

/** App-wide events: one MutableLiveData per key. */
object EventBus {

    private val channels = HashMap<String, MutableLiveData<*>>()

    @JvmStatic
    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String): MutableLiveData<T> =
        channels.getOrPut(key) { MutableLiveData<T>() } as MutableLiveData<T>
}
