/*
 * Groups six DAOs for the defect category tables category_1, category_2, category_3, category_4,
 * category_12 and category_23. Each has the same shape: an observable full list, a blocking full
 * list, and a table wipe, with insert, update and delete inherited from BaseDao. A typical refresh
 * is deleteAll followed by insertAll, run by the caller.
 */
package com.alremex.mytaman.pegasuswork.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryFour
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryOne
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryOneTwo
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryThree
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryTwo
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryTwoThree

/**
 * An object used only as a namespace, so the database can reference each nested DAO as
 * DefectCaseCategoryDao.CategoryOneDao and so on.
 */
object DefectCaseCategoryDao {
    @Dao
    interface CategoryOneDao : BaseDao<CategoryOne> {
        /**
         * Room runs a LiveData query on its own executor and re-emits the whole list whenever
         * category_1 changes, so observers see inserts and wipes without polling.
         */
        @Transaction
        @Query("SELECT * FROM category_1")
        override fun getAll(): LiveData<List<CategoryOne>>

        /**
         * Returns a snapshot on the calling thread; Room rejects such queries on the main thread
         * by default, so call it from a background thread.
         */
        @Transaction
        @Query("SELECT * FROM category_1")
        fun getAllNonLiveData(): List<CategoryOne>

        /**
         * Wipes only category_1, replacing the BaseDao default that would otherwise clear
         * vacant_possession.
         */
        @Query("DELETE FROM category_1")
        override fun deleteAll()
    }

    @Dao
    interface CategoryTwoDao : BaseDao<CategoryTwo> {
        @Transaction
        @Query("SELECT * FROM category_2")
        override fun getAll(): LiveData<List<CategoryTwo>>

        @Transaction
        @Query("SELECT * FROM category_2")
        fun getAllNonLiveData(): List<CategoryTwo>

        @Query("DELETE FROM category_2")
        override fun deleteAll()
    }

    @Dao
    interface CategoryThreeDao : BaseDao<CategoryThree> {
        @Transaction
        @Query("SELECT * FROM category_3")
        override fun getAll(): LiveData<List<CategoryThree>>

        @Transaction
        @Query("SELECT * FROM category_3")
        fun getAllNonLiveData(): List<CategoryThree>

        @Query("DELETE FROM category_3")
        override fun deleteAll()
    }

    @Dao
    interface CategoryFourDao : BaseDao<CategoryFour> {
        @Transaction
        @Query("SELECT * FROM category_4")
        override fun getAll(): LiveData<List<CategoryFour>>

        @Transaction
        @Query("SELECT * FROM category_4")
        fun getAllNonLiveData(): List<CategoryFour>

        @Query("DELETE FROM category_4")
        override fun deleteAll()
    }

    /**
     * The combined-category DAO reads and clears category_12, a table separate from category_1 and
     * category_2.
     */
    @Dao
    interface CategoryOneTwoDao : BaseDao<CategoryOneTwo> {
        @Transaction
        @Query("SELECT * FROM category_12")
        override fun getAll(): LiveData<List<CategoryOneTwo>>

        @Transaction
        @Query("SELECT * FROM category_12")
        fun getAllNonLiveData(): List<CategoryOneTwo>

        @Query("DELETE FROM category_12")
        override fun deleteAll()
    }

    /**
     * Like CategoryOneTwoDao, this one works only on its own table, category_23.
     */
    @Dao
    interface CategoryTwoThreeDao : BaseDao<CategoryTwoThree> {
        @Transaction
        @Query("SELECT * FROM category_23")
        override fun getAll(): LiveData<List<CategoryTwoThree>>

        @Transaction
        @Query("SELECT * FROM category_23")
        fun getAllNonLiveData(): List<CategoryTwoThree>

        @Query("DELETE FROM category_23")
        override fun deleteAll()
    }
}
