package com.alremex.mytaman.pegasuswork.data

import com.alremex.mytaman.pegasuswork.data.model.FloorPlan

// Replaces all stored floor plans with the fetched ones.
internal class PegasusRepositoryGetFloorPlansSaveCallResultInlinedLetLambda1x1(
    private val floorPlans: List<FloorPlan>,
    private val source: PegasusRepositoryGetFloorPlansClosure
) : Runnable {
    override fun run() {
        source.repository.floorPlanDao.deleteAll()
        source.repository.floorPlanDao.insertAll(floorPlans)
    }

}
