/*
 * Creates the low-importance notification channel named by NOTIFICATION_CHANNEL_FOREGROUND each
 * time the application process starts, before any component can post to it.
 */
package com.fenvalix.lis10

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.fenvalix.lis10.domain.NOTIFICATION_CHANNEL_FOREGROUND

class Lis10Application : Application() {
    override fun onCreate() {
        super.onCreate()

        // NotificationChannel exists only from API 26, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                 NOTIFICATION_CHANNEL_FOREGROUND,
                 getString(R.string.running),
                NotificationManager.IMPORTANCE_LOW
            )
            channel.setShowBadge(false)
            manager.createNotificationChannel(channel)
        }
    }
}
