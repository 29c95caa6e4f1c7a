/*
 * Builds the app's view models for ViewModelProvider, giving each the application object and the
 * factory's PegasusRepository. getInstance builds that repository from the database and the
 * live-data network service when INSTANCE is empty, then stores the factory there, so calls made
 * after that reuse the same factory and repository. create then chooses which view model to
 * construct from the requested class.
 */
package com.alremex.mytaman.pegasuswork.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.alremex.mytaman.MyApplication
import com.alremex.mytaman.fragment.PersonalUnitDefectCaseViewModel
import com.alremex.mytaman.fragment.PersonalUnitDefectSummaryViewModel
import com.alremex.mytaman.fragment.PersonalUnitDefectsViewModel
import com.alremex.mytaman.fragment.personalUnitDefectSignOff.PersonalUnitDefectSignOffViewModel
import com.alremex.mytaman.pegasuswork.data.PegasusRepository
import com.alremex.mytaman.pegasuswork.data.db.PegasusDatabase
import com.alremex.mytaman.pegasuswork.data.network.PegasusServiceFactory

class ViewModelFactory(private val repository : PegasusRepository) : ViewModelProvider.NewInstanceFactory() {

    /**
     * Branches are tested top to bottom and the first match wins. isAssignableFrom is true when
     * the listed class is the requested class or a subtype of it, so requesting
     * ViewModel::class.java itself returns a WorkOrderViewModel. Any class not listed throws
     * IllegalStateException, and the result is cast to T without a check.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        return when {
            modelClass.isAssignableFrom(WorkOrderViewModel::class.java) ->
                WorkOrderViewModel(MyApplication.getApplication(),repository)

            modelClass.isAssignableFrom(LocationViewModel::class.java) ->
                LocationViewModel(MyApplication.getApplication(),repository)

            modelClass.isAssignableFrom(UnitOwnerViewModel::class.java) ->
                UnitOwnerViewModel(MyApplication.getApplication(),repository)

            modelClass.isAssignableFrom(FloorPlanViewModel::class.java) ->
                FloorPlanViewModel(MyApplication.getApplication(), repository)

            modelClass.isAssignableFrom(VacantPossessionViewModel::class.java) ->
                VacantPossessionViewModel(MyApplication.getApplication(),repository)

            modelClass.isAssignableFrom(PersonalUnitDefectsViewModel::class.java) ->
                PersonalUnitDefectsViewModel(MyApplication.getApplication(),repository)

            modelClass.isAssignableFrom(PersonalUnitDefectSummaryViewModel::class.java) ->
                PersonalUnitDefectSummaryViewModel(MyApplication.getApplication(),repository)

            modelClass.isAssignableFrom(PersonalUnitDefectCaseViewModel::class.java) ->
                PersonalUnitDefectCaseViewModel(MyApplication.getApplication(),repository)

            modelClass.isAssignableFrom(PersonalUnitDefectSignOffViewModel::class.java) ->
                PersonalUnitDefectSignOffViewModel(MyApplication.getApplication(),repository)

            else -> throw IllegalStateException("Invalid View Model class")

        } as T
    }

    companion object{
        @Volatile private var INSTANCE : ViewModelFactory? = null

        fun getInstance() : ViewModelFactory{
            // The Elvis operator returns the stored factory without locking. Only when INSTANCE is
            // null does a thread enter the lock and build the repository and factory.
            return INSTANCE ?: synchronized(ViewModelFactory::class.java){
                ViewModelFactory(PegasusRepository.getInstance(PegasusDatabase.getInstance(), PegasusServiceFactory.getLiveDataService())).apply { INSTANCE = this }
            }
        }
    }

}
