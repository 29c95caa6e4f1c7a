/*
 * Generic DAO contract shared by every entity DAO here: insert returns the row id and replaces the
 * existing row on key conflict, and insertAll and update also replace. Subinterfaces supply the
 * queries for getAll and deleteAll.
 */
package com.alremex.mytaman.pegasuswork.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
interface BaseDao<T> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(obj: T): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(objects: List<T>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(vararg obj: T)

    @Delete
    fun delete(vararg obj: T)

    @Transaction
    fun getAll(): LiveData<List<T>>

    /**
     * Defaults to clearing vacant_possession; every DAO shown overrides it with a DELETE on its
     * own table.
     */
    @Query("DELETE FROM vacant_possession")
    fun deleteAll()
}
