/*
 * Declares the Room database over twelve entity tables and exposes one generated DAO per table
 * through the abstract accessors. Callers get the single shared instance from getInstance, which
 * builds it lazily on first use from the application context in MyApplication and stores it as
 * "Pegasus.db". Every repository that calls getInstance works against the same connection pool, so
 * DAOs obtained from it see each other's writes.
 */
package com.alremex.mytaman.pegasuswork.data.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.alremex.mytaman.MyApplication
import com.alremex.mytaman.pegasuswork.data.db.dao.DefectCaseCategoryDao
import com.alremex.mytaman.pegasuswork.data.db.dao.FloorPlanDao
import com.alremex.mytaman.pegasuswork.data.db.dao.LocationDao
import com.alremex.mytaman.pegasuswork.data.db.dao.UnitOwnerDao
import com.alremex.mytaman.pegasuswork.data.db.dao.VacantPossessionDao
import com.alremex.mytaman.pegasuswork.data.db.dao.WorkOrderDao
import com.alremex.mytaman.pegasuswork.data.db.dao.WorkOrderImageDao
import com.alremex.mytaman.pegasuswork.data.model.FloorPlan
import com.alremex.mytaman.pegasuswork.data.model.Location
import com.alremex.mytaman.pegasuswork.data.model.UnitOwner
import com.alremex.mytaman.pegasuswork.data.model.VacantPossession
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder
import com.alremex.mytaman.pegasuswork.data.model.WorkOrderImage
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryFour
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryOne
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryOneTwo
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryThree
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryTwo
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryTwoThree

/**
 * Because fallbackToDestructiveMigration is set, raising this version without a matching migration
 * makes Room drop and recreate every table, losing all local rows. With exportSchema false, no
 * schema JSON is written for comparing versions.
 */
@Database(
    entities = [VacantPossession::class, Location::class, UnitOwner::class, WorkOrder::class,
        WorkOrderImage::class, CategoryOne::class, CategoryTwo::class,
        CategoryThree::class, CategoryFour::class, CategoryOneTwo::class,
        CategoryTwoThree::class, FloorPlan::class], version = 47, exportSchema = false
)
abstract class PegasusDatabase : RoomDatabase() {
    abstract fun vpDao(): VacantPossessionDao
    abstract fun locationDao(): LocationDao
    abstract fun unitOwnerDao(): UnitOwnerDao
    abstract fun woDao(): WorkOrderDao
    abstract fun woiDao(): WorkOrderImageDao

    abstract fun categoryOneDao(): DefectCaseCategoryDao.CategoryOneDao
    abstract fun categoryTwoDao(): DefectCaseCategoryDao.CategoryTwoDao
    abstract fun categoryThreeDao(): DefectCaseCategoryDao.CategoryThreeDao
    abstract fun categoryFourDao(): DefectCaseCategoryDao.CategoryFourDao

    abstract fun categoryOneTwoDao(): DefectCaseCategoryDao.CategoryOneTwoDao
    abstract fun categoryTwoThreeDao(): DefectCaseCategoryDao.CategoryTwoThreeDao

    abstract fun floorPlanDao(): FloorPlanDao

    companion object {
        @Volatile
        private var instance: PegasusDatabase? = null
        /**
         * Uses double-checked locking: the first null check avoids locking once built, and the
         * second check inside synchronized stops two threads that both saw null from building two
         * databases.
         */
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(
                MyApplication.getContext(), PegasusDatabase::class.java, "Pegasus.db"
            )
                .fallbackToDestructiveMigration()
                .build().also { instance = it }
        }
    }
}
