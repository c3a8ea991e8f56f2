/*
 * Sets up an analytics environment: construction adds a DataConnectorManager tracker to the
 * inherited tracker map, then fills in the festival code and route identifiers from string
 * resources, the language from the default locale, and the device type. It also turns the network
 * connectivity name into a ConnectionStatus value.
 */
package com.briterio.base.analytics

import android.content.Context

import com.briterio.base.R
import com.briterio.dataconnector.DataConnectorManager

import java.util.Locale

class BriterioAnalyticsEnvironment(context: Context, debuggable: Boolean) : AnalyticsEnvironment(context, debuggable) {

    init {
        // Registers the DataConnectorManager tracker under the key briterio_1 before the festival,
        // route, language and device values are set.
        mTrackers["briterio_1"] = DataConnectorManager(context, debuggable)
        setFestivalCode(context.getString(R.string.googleAnalyticsDimension))
        setEventRouteIdentifier(context.getString(R.string.festivalRouteIdentifier))
        setEditionRouteIdentifier(context.getString(R.string.editionRouteIdentifier))
        setLanguage(Locale.getDefault().language)
        setDeviceType(deviceInfo)
    }

    public override fun getConnectionStatus(): ConnectionStatus? {
        // "UNKNOWN" is reported as NONE and "GPRS" as EDGE; any name not listed falls through to
        // the parent's result.
        when (networkConnectivityName) {
            "NONE" -> return ConnectionStatus.NONE
            "UNKNOWN" -> return ConnectionStatus.NONE
            "WIFI" -> return ConnectionStatus.WIFI
            "3G" -> return ConnectionStatus._3G
            "4G" -> return ConnectionStatus._4G
            "EDGE" -> return ConnectionStatus.EDGE
            "GPRS" -> return ConnectionStatus.EDGE
        }
        return super.getConnectionStatus()
    }
}
