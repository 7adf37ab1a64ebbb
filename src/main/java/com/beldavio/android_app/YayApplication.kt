/*
 * Application entry point that builds the Dagger component, injects its own fields, sets up emoji
 * support, installs the RxJava error handler and listens for local app-reset broadcasts. It also
 * supplies the WorkManager configuration. That configuration uses yayWorkerFactory, which is one
 * of the injected fields, so the injection in onCreate has to run before WorkManager asks for the
 * configuration.
 */
package com.beldavio.android_app

import android.app.Application
import android.content.IntentFilter
import android.util.Log
import androidx.emoji.bundled.BundledEmojiCompatConfig
import androidx.emoji.text.EmojiCompat
import androidx.work.Configuration
import androidx.work.DelegatingWorkerFactory
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.push.AppResetReceiver
import app.common.core.di.AppComponent
import app.api.DaggerAppComponent
import app.util.AppLog
import app.work.SyncWorkerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.twitter.TwitterEmojiProvider
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import io.reactivex.plugins.RxJavaPlugins
import javax.inject.Inject

class YayApplication : Application(), HasAndroidInjector, Configuration.Provider
{
    // Assigned in onCreate; because it is lateinit, reading it before then throws.
    lateinit var appComponent: AppComponent
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var yayWorkerFactory: SyncWorkerFactory

    override fun onCreate() {
        super.onCreate()

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true)

        // The component is created before inject, and inject has to run before androidInjector or
        // yayWorkerFactory is read.
        appComponent = DaggerAppComponent.factory().create(this)
        appComponent.inject(this)

        // Init EmojiCompat and the EmojiManager
        EmojiCompat.init(BundledEmojiCompatConfig(this).setReplaceAll(true))
        EmojiManager.install(TwitterEmojiProvider())

        // Time the loading of the emoji-java EmojiManager
        val time = System.currentTimeMillis()
        // Calling getAll makes the emoji-java data load at this point, so the logged duration is
        // its setup time.
        com.vdurmont.emoji.EmojiManager.getAll()
        AppLog.log(Log.DEBUG, "YayApplication", "EmojiManager Setup=${System.currentTimeMillis() - time}")

        RxJavaPlugins.setErrorHandler(ErrorHandler)

        // A reset push (ResetBroadcaster) sends the app back to its start.
        LocalBroadcastManager.getInstance(this).registerReceiver(AppResetReceiver(this), IntentFilter("com.beldavio.action.APP_RESET"))
    }

    override fun androidInjector() = androidInjector

    override fun getWorkManagerConfiguration(): Configuration {
        // SyncWorkerFactory is wrapped in a DelegatingWorkerFactory, which asks each added factory
        // in turn to build a worker.
        val workerFactory = DelegatingWorkerFactory()
        workerFactory.addFactory(yayWorkerFactory)

        val builder = Configuration.Builder()
                .setWorkerFactory(workerFactory)

        // WorkManager only emits log messages at error level.
        builder.setMinimumLoggingLevel(Log.ERROR)

        return builder.build()
    }
}
