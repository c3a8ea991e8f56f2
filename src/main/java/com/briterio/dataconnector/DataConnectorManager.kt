/*
 * Loads the connector classes the app names, instantiates them by reflection and fans analytics
 * calls out to each one. initialize must run before instance or get is used, because instance is
 * lateinit. track forwards screens and events, and the setVariable and setConfigProperty overloads
 * copy values into each connector's userProperties. The remaining Tracker members do nothing or
 * return a constant.
 */
package com.briterio.dataconnector

import android.annotation.SuppressLint
import android.content.Context

import co.selrania.android.analytics.AnalyticsLogger
import co.selrania.android.analytics.Tracker
import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.crashlogging.CrashLoggingService

import com.briterio.base.CoreApp

import kotlin.jvm.JvmStatic
import kotlin.reflect.KClass

/**
 * Class to route all Data Connectors, the controllers of the 3rd party analytics and content provider tools
 */

class DataConnectorManager(
    context: Context,
    debuggable: Boolean = false
) : Tracker {

    var dataConnectors = mutableListOf<DataConnector>()

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var instance: DataConnectorManager

        @JvmStatic
        fun initialize(context: Context) {
            val applicationContext = context.applicationContext
            // Each call builds a new manager, reloading every connector and replacing the previous
            // instance.
            instance = DataConnectorManager(applicationContext)
        }

        @Suppress("UNCHECKED_CAST")
        fun <T : DataConnector> get(classType: KClass<T>): T? {
            // The match is on the exact class. When nothing matches, the result is null.
            return instance.dataConnectors.firstOrNull {it::class == classType} as T?
        }
    }

    init {
        val app = CoreApp.from(context)



        val connectorNames = app.dataConnectors

        for (className in connectorNames) {
            try {
                // Names are resolved under com.briterio.dataconnectors and need a public no-arg
                // constructor. A class that fails is logged and skipped, and the rest still load.
                val c = Class.forName("com.briterio.dataconnectors.$className")
                dataConnectors.add(c.newInstance() as DataConnector)
            } catch (e: Exception) {
                ServiceProvider.get(CrashLoggingService::class.java).logException(e)
            }
        }

        // initialize runs only after every class has loaded, in list order.
        dataConnectors.forEach {dataConnector -> dataConnector.initialize(context) }

    }

    override fun load() {

    }

    override fun track(type: String, properties: Map<String, String>?) {

        if (type == "screen") {
            // When screen_name is absent, the literal "screen" is used; {screen_name=Home} gives
            // each connector trackScreenName("Home", properties).
            dataConnectors.forEach { dataConnector -> dataConnector.trackScreenName(properties?.get("screen_name") ?: type, properties) }
        } else {
            // Any other type is dropped unless properties holds event_name, and the type string
            // itself is never forwarded.
            properties?.get("event_name")?.let {
                dataConnectors.forEach { dataConnector -> dataConnector.trackEvent(it, properties) }
            }
        }
    }

    override fun trackNonFatal(throwable: Throwable) {

    }

    override fun setVariable(key: String?, value: Any) {
        if (key != null) {
            // A null key is ignored, and a repeated key overwrites the earlier value.
            dataConnectors.forEach { dataConnector -> dataConnector.userProperties.put(key, value) }
        }
    }
    override fun setVariable(key: Int, value: Any) {
        // Numeric keys are stored in string form, so 3 becomes "3" and 1.5f becomes "1.5", sharing
        // the map with string keys.
        dataConnectors.forEach { dataConnector -> dataConnector.userProperties.put(key.toString(), value) }
    }

    override fun setVariable(key: Float, value: Any) {
        dataConnectors.forEach { dataConnector -> dataConnector.userProperties.put(key.toString(), value) }
    }

    override fun setConfigProperty(key: String?, value: Any) {
        // Config properties share userProperties with variables, so equal keys overwrite each
        // other.
        if (key != null) {
            dataConnectors.forEach { dataConnector -> dataConnector.userProperties.put(key, value) }
        }
    }

    override fun setConfigProperty(key: Int, value: Any) {
        dataConnectors.forEach { dataConnector -> dataConnector.userProperties.put(key.toString(), value) }
    }

    override fun setConfigProperty(key: Float, value: Any) {
        dataConnectors.forEach { dataConnector -> dataConnector.userProperties.put(key.toString(), value) }
    }



    override fun setHashedUserId(hashedUserId: String?): Tracker {

        return this
    }

    override fun setLogger(logger: AnalyticsLogger) {

    }

    override fun isLoaded(): Boolean {
        return true
    }
}
