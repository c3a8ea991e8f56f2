/*
 * Gives connectors a base whose hooks default to no-ops, so a subclass overrides only what it
 * handles. userProperties is a mutable map that DataConnectorManager writes variables and config
 * properties into.
 */
package com.briterio.dataconnector

import android.content.Context

import com.briterio.dataconnector.ticket.Ticket
import com.briterio.dataconnector.ticket.TicketType

/**
 * Base class for 3rd party connectors.
 */
abstract class DataConnector {
    val userProperties: MutableMap<String, Any> = mutableMapOf()

    /**
     * By default the callback runs at once with two nulls, giving neither a ticket nor an error.
     */
    open fun verifyTicket(type: TicketType, data: String, callback: (Ticket?, Exception?) -> Unit) = callback(null, null)

    open fun canVerifyTicket(type: TicketType, data: String): Boolean = false

    open fun trackScreenName(name: String, properties: Map<String, Any>? = null) {}

    open fun trackEvent(name: String, properties: Map<String, Any>? = null) {}

    open fun setFavorited(performanceId: String, isFavorited: Boolean) {}

    open fun onAppLaunched() {}

    open fun onAppEnterForeground() {}

    open fun onAppLeaveForeground() {}

    open fun initialize(context: Context) {}
}
