/*
 * Gives Ticket records the storage access that BaseRepository defines.
 */
package com.briterio.dataconnector.ticket

import co.selrania.android.orm.base.BaseRepository

class TicketRepository : BaseRepository<Ticket>()
