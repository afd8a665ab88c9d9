/*
 * Application subclass that stores itself in a companion field, then sets up Firebase, Crashlytics
 * keys, analytics and the notification channel, and subscribes to a messaging topic. The
 * companion's lazy ApiClient and Preferences are built from that stored instance on first access.
 * They can only be read after onCreate has run, because lateinit throws
 * UninitializedPropertyAccessException while instance is unset. formatSeconds renders a count of
 * seconds as h:mm:ss.
 */
package com.mirefen.app

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.mirefen.app.api.ApiClient
import com.mirefen.app.service.MessagingService
import timber.log.Timber

class App: Application() {
    override fun onCreate() {
        super.onCreate()
        // Assigned before anything else, because the lazy companion properties read it.
        instance = this

        FirebaseApp.initializeApp(this)
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setCustomKey("ApplicationId", "ua.radio.radiobulbulkz")
        crashlytics.setCustomKey("Revision", "07d507b")
        crashlytics.setCustomKey("Flavor", "none")
        crashlytics.setCustomKey("Time", "Mon Feb 26 21:35:31 MSK 2024")

        Analytics.initialize(this)
        MessagingService.createNotificationChannel(this)

        // The topic name is the package name, so each app build sharing this code gets its own
        // topic.
        FirebaseMessaging.getInstance().subscribeToTopic(packageName)
            .addOnCompleteListener {
                Timber.tag("FCM").i("Subscribed to %s", packageName)
            }

        FirebaseMessaging.getInstance().token.addOnCompleteListener {
            try {
                // Task.result throws when the token request failed, so the catch sends that
                // failure to Crashlytics.
                Timber.tag("FCM").d("Token received: %s", it.result)
            } catch (ex: Exception) {
                FirebaseCrashlytics.getInstance().recordException(ex)
            }

        }
    }

    companion object {
        lateinit var instance: App

        val apiClient: ApiClient by lazy { ApiClient(instance) }
        val preferences: Preferences by lazy { Preferences(instance) }

        /**
         * Hours are not padded; for example 3725 gives hours 1, remainder 125, minutes 2, seconds
         * 5, which yields "1:02:05", and 59 yields "0:00:59".
         */
        fun formatSeconds(timeInSeconds: Int): String {
            val secondsLeft = timeInSeconds % 3600 % 60
            val minutes = timeInSeconds % 3600 / 60
            val hours = timeInSeconds / 3600

            return "$hours:${if (minutes < 10) "0" else ""}$minutes:${if (secondsLeft < 10) "0" else ""}$secondsLeft"
        }
    }
}
