/*
 * Room DAO for vacant_possession records, looked up either by server id or by local_id, with
 * sync_status dividing pending rows (1) from synced rows (0) for upload and cleanup.
 */
package com.alremex.mytaman.pegasuswork.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.alremex.mytaman.pegasuswork.data.model.VacantPossession

@Dao
interface VacantPossessionDao : BaseDao<VacantPossession> {
    /**
     * Returns a blocking snapshot of rows with sync_status 1, which deleteAllSynced leaves in
     * place.
     */
    @Transaction
    @Query("SELECT * FROM vacant_possession WHERE sync_status = 1")
    fun getAllNotSynced(): List<VacantPossession>

    @Transaction
    @Query("SELECT * FROM vacant_possession")
    override fun getAll(): LiveData<List<VacantPossession>>

    @Transaction
    @Query("SELECT * FROM vacant_possession WHERE id = :id")
    fun getLiveDataById(id: String?): LiveData<VacantPossession>

    /**
     * Server id lookup, in contrast to getByLocalId, which keys on the local_id column.
     */
    @Transaction
    @Query("SELECT * FROM vacant_possession WHERE id = :id")
    fun getById(id: String?): VacantPossession

    @Transaction
    @Query("SELECT * FROM vacant_possession WHERE local_id = :id")
    fun getByLocalId(id: Long): VacantPossession

    @Transaction
    @Query("SELECT * FROM vacant_possession WHERE local_id = :id")
    fun getLiveDataByLocalId(id: Long): LiveData<VacantPossession>

    @Query("DELETE FROM vacant_possession")
    override fun deleteAll()

    /**
     * Removes only rows with sync_status 0; rows with status 1 from getAllNotSynced survive.
     */
    @Query("DELETE FROM vacant_possession WHERE sync_status = 0")
    fun deleteAllSynced()
}
