/*
 * Ticket is an ORM entity; its TicketType is stored as the enum constant's name in a private text
 * column and exposed through the type property.
 */
package com.briterio.dataconnector.ticket

import co.selrania.android.orm.annotation.Column
import co.selrania.android.orm.annotation.Entity
import co.selrania.android.orm.annotation.PrimaryKey
import co.selrania.android.orm.base.BaseEntity

@Entity(repositoryClass = TicketRepository::class)
class Ticket : BaseEntity {
    @PrimaryKey(generate = true)
    @Column
    var id: Int = 0

    @Column
    var code: String? = null

    @Column
    var name: String? = null

    @Column
    var date: Long? = null

    @Column
    var orderNumber: String? = null

    @Column
    var customDescription: String? = null

    @Column
    private var typeColumn: String? = null

    /**
     * Reading calls TicketType.valueOf, which throws if the stored text matches no constant name;
     * a null column reads as null.
     */
    var type: TicketType?
        get() { return if (this.typeColumn != null) TicketType.valueOf( this.typeColumn!! ) else null }
        set(value) {
            this.typeColumn = value?.name
        }

    var customData : Map<String, String> = emptyMap()

    override fun getId(): String {
        // Before the key is generated this returns "0".
        return id.toString()
    }
}
