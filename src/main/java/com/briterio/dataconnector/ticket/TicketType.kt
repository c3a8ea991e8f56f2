package com.briterio.dataconnector.ticket

/**
 * The code format of a ticket, stored by its name.
 */
enum class TicketType {
    QR_CODE,
    BARCODE
}
