/*
 * Room DAO for floor_plan rows: the full observable list, an observable list for one location, and
 * a table wipe.
 */
package com.alremex.mytaman.pegasuswork.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.alremex.mytaman.pegasuswork.data.model.FloorPlan

@Dao
interface FloorPlanDao : BaseDao<FloorPlan> {
    @Transaction
    @Query("SELECT * FROM floor_plan")
    override fun getAll(): LiveData<List<FloorPlan>>

    /**
     * Filters on location_id rather than the row's own key, so it can return several plans or an
     * empty list.
     */
    @Transaction
    @Query("SELECT * FROM floor_plan WHERE location_id = :id")
    fun getById(id: Long): LiveData<List<FloorPlan>>

    @Transaction
    @Query("DELETE FROM floor_plan")
    override fun deleteAll()
}
