package com.alremex.mytaman.fragment

import com.alremex.mytaman.util.dialog.ProcessCompletedDialog

/** Tells the user that the door module opened the door (SmartAccessDashboardFragment's BLE open door). */
class SmartDoorOpenedDialog(private val dashboard: SmartAccessDashboardFragment) {
    fun show(fragment: BaseFragment) {
        ProcessCompletedDialog(fragment.baseActivity, "Door Opened!", "${dashboard.smartDevice?.name} opened.", false).start()
    }
}
