package app.common.core.di

import android.app.Application
import com.beldavio.android_app.YayApplication

/**
 * The app's dependency graph as YayApplication sees it; app.api.DaggerAppComponent builds it.
 */
interface AppComponent {
    fun inject(application: YayApplication)

    interface Factory {
        fun create(application: Application): AppComponent
    }
}
