package com.alremex.mytaman.pegasuswork.data

import com.alremex.mytaman.pegasuswork.data.model.FloorPlan

// Stores the fetched floor plans; when all plans were fetched, they replace the stored ones.
internal class ReplaceFloorPlansTask(
    private val floorPlans: List<FloorPlan>,
    private val source: FloorPlansDataSource
) : Runnable {
    override fun run() {
        if (source.id.isNullOrEmpty()) source.repository.floorPlanDao.deleteAll()
        source.repository.floorPlanDao.insertAll(floorPlans)
    }

}
