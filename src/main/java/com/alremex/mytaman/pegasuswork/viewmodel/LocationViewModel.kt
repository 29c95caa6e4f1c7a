/*
 * Exposes locations as LiveData that is fetched again from the repository each time the trigger is
 * set.
 */
package com.alremex.mytaman.pegasuswork.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.alremex.mytaman.pegasuswork.data.PegasusRepository
import com.alremex.mytaman.pegasuswork.data.model.Location
import com.alremex.mytaman.pegasuswork.data.network.Resource

class LocationViewModel(context : Application, repository: PegasusRepository) : BaseViewModel(context,repository){
    private val refreshTrigger = MutableLiveData<String>()
    private val refresh = MutableLiveData<String>()
    /**
     * The trigger's value is ignored; only the act of setting it causes a new getLocations() call.
     */
    val location : LiveData<Resource<List<Location>>> = Transformations.switchMap(refreshTrigger) {
        repository.getLocations()
    }

    /**
     * Like any LiveData value setter, this must run on the main thread.
     */
    fun refreshList(){
        refreshTrigger.value = ""
    }
}
