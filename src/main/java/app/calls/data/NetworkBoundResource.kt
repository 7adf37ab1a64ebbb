/*
 * Combines a database LiveData with a network call into one LiveData of Resource states. The first
 * read of result runs start(), which publishes LOADING and lets the first database value decide,
 * through shouldFetch, between two paths: publishing SUCCESS for every database change, or calling
 * the network. During a fetch, database values appear as LOADING. Afterwards SaveDataTask takes
 * over on success, while on failure database values appear as ERROR with the failure message.
 * Every step rewires the result2 mediator on the main thread.
 */
package app.calls.data

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.api.dto.ApiResponse
import app.util.AppLog
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

/**
 * result must first be read on the main thread: start() sets LiveData values directly and registers
 * mediator sources.
 */
abstract class NetworkBoundResource<RequestType, ResultType> @MainThread constructor() {
    // Started on first read, once the subclass has set its own properties: start() calls the
    // subclass's loadFromDb, which a superclass init block would run before they are set.
    val result: LiveData<Resource<ResultType>> by lazy { start(); result2 }
    internal val result2 = MediatorLiveData<Resource<ResultType>>()
    internal var source: LiveData<ResultType>? = null
    /**
     * Compares by reference, so it only skips re-setting the very same Resource object; each
     * caller here builds a new Resource, so each call sets the value and notifies observers.
     */
    @MainThread
    internal fun setResultIfChanged(newValue: Resource<ResultType>) {
        if (result2.value !== newValue) {
            result2.value = newValue
        }
    }

    @MainThread
    private fun fetchFromNetwork(dbSource: LiveData<ResultType>) {
        // While the request is in flight, each database value is republished as LOADING with that
        // data, so cached rows can be shown with the loading state.
        val eventObserver = object: Observer<ResultType> {
            override fun onChanged(o: ResultType?) {
                val response = Resource(Status2.LOADING, o)
                setResultIfChanged(response)
            }

        }
        // start() removed dbSource before calling this; MediatorLiveData throws if a source
        // already present is added again with a different observer.
        result2.addSource(dbSource, eventObserver)
        createCall()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Consumer<ApiResponse<RequestType>> {
                @MainThread
                override fun accept(response: ApiResponse<RequestType>) {
                    if(response.isSuccess) {
                        // The save runs off the main thread; SaveDataTask then republishes the
                        // reloaded rows as SUCCESS.
                        result2.removeSource(dbSource)
                        SaveDataTask(this@NetworkBoundResource, response.result, dbSource.value).execute()
                    } else {
                        val message = String.format("%s: %s", response.statusCode, response.statusMessage)
                        AppLog.log(Log.ERROR, "NetworkBoundResource", message)
                        // The source is removed before it is re-added with the ERROR observer,
                        // since adding it again with another observer throws.
                        result2.removeSource(dbSource)
                        result2.addSource(dbSource) {
                                newData -> setResultIfChanged(Resource(Status2.ERROR, newData, message))
                        }
                    }
                }
            }, object: Consumer<Throwable> {
                @MainThread
                override fun accept(throwable: Throwable) {
                    AppLog.logException(throwable)
                    onFetchFailed(throwable)
                    result2.removeSource(dbSource)
                    result2.addSource(dbSource) { newData -> setResultIfChanged(Resource(Status2.ERROR, newData, throwable.message)) }
                }
            })
    }

    internal open fun onFetchFailed(t: Throwable) {
        val message = String.format("onFetchFailed(): t=%s", t)
        AppLog.log(Log.ERROR, "NetworkBoundResource", message)
    }

    internal abstract fun loadFromDb(): LiveData<ResultType>
    protected abstract fun shouldFetch(data: ResultType?): Boolean
    protected abstract fun createCall(): Single<ApiResponse<RequestType>>
    internal abstract fun saveCallResult(request: RequestType, existing: ResultType?)

    private fun start() {
        // Always load existing data first
        setResultIfChanged(Resource(Status2.LOADING))
        val dbSource = loadFromDb()
        this.source = dbSource
        // This observer runs once: it removes itself at the first database value, so that value
        // alone decides between fetching and publishing SUCCESS.
        result2.addSource(dbSource) { data ->
            result2.removeSource(dbSource)
            if (shouldFetch(data)) {
                // Get data from the network
                fetchFromNetwork(dbSource)
            } else {
                // With no fetch, this value and every later database value is published as
                // SUCCESS.
                result2.addSource(dbSource) { o -> setResultIfChanged(Resource(Status2.SUCCESS,o)) }
            }
        }
    }
}
