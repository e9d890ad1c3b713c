/*
 * Exposes a mapped view of a source LiveData that can be swapped at runtime, answering
 * initialValue until the first redirectTo. redirectTo stores the new source at once, so getValue
 * maps it immediately, then on the main thread detaches the previous source and attaches the new
 * one so observers receive mapped updates.
 */
package androidx.camera.core.impl.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.arch.core.util.Function

open class MappingRedirectableLiveData<I, O>(
    private val initialValue: O,
    private val mapFunction: Function<I, O>
) : MediatorLiveData<O>() {
    private var liveDataSource: LiveData<I>? = null

    /**
     * Only redirectTo may register sources, and it does so through the superclass.
     */
    override open fun <S> addSource(source: LiveData<S>, onChanged: Observer<in S>
    ) {
        throw UnsupportedOperationException()
    }

    override open fun getValue(): O? {
        val source: LiveData<I> = liveDataSource ?: return initialValue
        return mapFunction.apply(source.value)
    }

    fun redirectTo(liveDataSource: LiveData<I>) {
        val previousSource: LiveData<I>? = this.liveDataSource
        this.liveDataSource = liveDataSource
        Threads.runOnMain {
            if (previousSource != null) {
                super@MappingRedirectableLiveData.removeSource(previousSource)
            }
            val onValueChanged: (Any?) -> Unit = { value -> setValue(mapFunction.apply(value as I)) }
            super@MappingRedirectableLiveData.addSource(liveDataSource) { value -> onValueChanged(value) }
        }
    }
}
