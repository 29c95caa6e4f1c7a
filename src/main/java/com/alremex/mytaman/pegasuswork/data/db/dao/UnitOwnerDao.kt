/*
 * Room DAO for unit_owner rows: the full observable list, an observable list filtered by unit
 * number, and a table wipe.
 */
package com.alremex.mytaman.pegasuswork.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.alremex.mytaman.pegasuswork.data.model.UnitOwner

@Dao
interface UnitOwnerDao : BaseDao<UnitOwner> {
    @Transaction
    @Query("SELECT * FROM unit_owner")
    override fun getAll(): LiveData<List<UnitOwner>>

    /**
     * If unitNumber is null, the comparison unit_number = NULL is never true in SQL, so the list
     * is empty.
     */
    @Transaction
    @Query("SELECT * FROM unit_owner WHERE unit_number = :unitNumber")
    fun getAllByUnitNumber(unitNumber: String?): LiveData<List<UnitOwner>>

    @Transaction
    @Query("DELETE FROM unit_owner")
    override fun deleteAll()
}
