/*
 * Turns each incoming Firebase message into a notification on the channel that
 * createNotificationChannel registers, taking title and body from the notification payload, else
 * from the data keys; new tokens are only logged.
 */
package com.mirefen.app.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.mirefen.app.R
import timber.log.Timber

/**
 * Receives the app's Firebase pushes and shows each on the default notification channel.
 */
class MessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val notification = message.notification
        // A message with no title in either place shows nothing; body may stay null.
        val title = notification?.title ?: message.data["title"] ?: return
        val body = notification?.body ?: message.data["body"]
        Timber.tag("FCM").i("Message: %s", title)
        val built = NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .build()
        val manager = NotificationManagerCompat.from(this)
        // The id comes from the message id, so a repeated id replaces its notification; a null id
        // hashes to 0. Nothing is posted while notifications are off.
        if (manager.areNotificationsEnabled()) {
            @Suppress("MissingPermission")
            manager.notify(message.messageId.hashCode(), built)
        }
    }

    override fun onNewToken(token: String) {
        Timber.tag("FCM").d("New token: %s", token)
    }

    companion object {
        fun createNotificationChannel(context: Context) {
            // Android below 8 has no channels; from 8 on, notifications on an unregistered channel
            // id are not shown, so this must run before them.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            val channel = NotificationChannel(
                context.getString(R.string.default_notification_channel_id),
                context.getString(R.string.channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.description = context.getString(R.string.channel_description)
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
    }
}
