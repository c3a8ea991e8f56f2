/*
 * Caches database managers by name, opening each one only when it is first requested and reusing
 * it on later requests. A selected name, which starts as DEFAULT, decides which database the get
 * operator returns. Selecting by Edition uses the string form of its route_identifier.
 */
package com.briterio.base.model.database

import android.content.Context

import co.selrania.android.orm.base.BaseDatabaseManager
import co.selrania.android.orm.base.DatabaseCollectionManager
import co.selrania.android.orm.type.ISO8601Date

import com.briterio.edition.model.database.entity.Edition
import com.briterio.edition.model.database.entity.ItemLink
import com.briterio.performers.model.database.entity.SocialLinks

object DatabaseStorage {

    private val databases = mutableMapOf<String, BaseDatabaseManager>()

    @JvmStatic
    var selectedDatabase: String = DEFAULT
        private set

    @JvmStatic
    fun select(edition: Edition) {
        select(edition.route_identifier.toString())
    }

    /**
     * Only the name is stored here, so an unknown name opens nothing until the next get call.
     */
    fun select(edition: String) {
        DatabaseStorage.selectedDatabase = edition
    }

    @JvmStatic
    operator fun get(context: Context): BaseDatabaseManager {
        return getDatabase(context, selectedDatabase)
    }

    /**
     * For example, the first call with "default" opens that database and stores it, and a second
     * call returns the same instance.
     */
    fun getDatabase(context: Context, name: String): BaseDatabaseManager {
        var db = databases[name]
        if (db == null) {
            db = openDatabase(context, name)
            databases[name] = db
        }
        return db
    }

}

const val DEFAULT = "default"

const val GLOBAL = "global"

/**
 * Each manager gets write-ahead logging, when its database is not null, and the three serializers
 * before it is handed back to be cached.
 */
private fun openDatabase(context: Context, id: String): BaseDatabaseManager {
    // Create the new database
    val dbManager = DatabaseCollectionManager.getInstance().buildDatabaseManager(context, id)

    // Enable write-ahead logging
    dbManager.database?.enableWriteAheadLogging()

    // Register serializable fields
    dbManager.addSerializableFieldType(ISO8601Date.Serializer())
    dbManager.addSerializableFieldType(SocialLinks.Serializer())
    dbManager.addSerializableFieldType(ItemLink.Serializer())

    return dbManager
}
