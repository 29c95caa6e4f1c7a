/*
 * Room DAO for location rows: an observable list of all rows and a wipe of the location table.
 */
package com.alremex.mytaman.pegasuswork.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.alremex.mytaman.pegasuswork.data.model.Location

@Dao
interface LocationDao : BaseDao<Location> {
    @Transaction
    @Query("SELECT * FROM location")
    override fun getAll(): LiveData<List<Location>>

    @Transaction
    @Query("DELETE FROM location")
    override fun deleteAll()
}
