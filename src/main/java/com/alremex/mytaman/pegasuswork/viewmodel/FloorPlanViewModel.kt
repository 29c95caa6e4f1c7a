/*
 * Exposes floor plans as LiveData that reloads from the repository whenever a string key is pushed
 * into a trigger.
 */
package com.alremex.mytaman.pegasuswork.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.alremex.mytaman.pegasuswork.data.PegasusRepository
import com.alremex.mytaman.pegasuswork.data.model.FloorPlan
import com.alremex.mytaman.pegasuswork.data.network.Resource

class FloorPlanViewModel(context : Application, repository : PegasusRepository) : BaseViewModel(context,repository) {

    private val refreshTrigger = MutableLiveData<String>()
    /**
     * On each new key, switchMap drops the previous repository LiveData, and the lookup runs only
     * while observed.
     */
    val floorPlans: LiveData<Resource<List<FloorPlan>>> =
        Transformations.switchMap(refreshTrigger) {
            repository.getFloorPlans(it)
        }


    fun getFloorPlanById(id: String) {
        refreshTrigger.value = id
    }

    /**
     * Passes an empty key; setting it again still re-queries because MutableLiveData emits equal
     * values.
     */
    fun refreshList(){
        refreshTrigger.value = ""
    }
}
