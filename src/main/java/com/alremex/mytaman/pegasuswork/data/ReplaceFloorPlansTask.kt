package com.alremex.mytaman.pegasuswork.data

import com.alremex.mytaman.pegasuswork.data.model.FloorPlan

// Replaces all stored floor plans with the fetched ones.
internal class ReplaceFloorPlansTask(
    private val floorPlans: List<FloorPlan>,
    private val source: FloorPlansDataSource
) : Runnable {
    /**
     * This runs inside runInTransaction, so the delete and the insert commit together or not at
     * all.
     */
    override fun run() {
        source.repository.floorPlanDao.deleteAll()
        source.repository.floorPlanDao.insertAll(floorPlans)
    }

}
