/*
 * Starts AppMetrica analytics for the given Context, building its config from the key kept in the
 * app's string resources.
 */
package com.mirefen.app

import android.content.Context
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig

object Analytics {
    /** Activates AppMetrica with the app's key. */
    fun initialize(context: Context) {
        val config = AppMetricaConfig.newConfigBuilder(context.getString(R.string.yandex_metrika_key)).build()
        AppMetrica.activate(context, config)
    }
}
