/*
 * After a house is picked from the list dialog, asks for confirmation. On Yes, it copies the
 * house's taman id, address and house id onto the shared user. It then stores that user as the
 * current user and asks the fragment to switch taman.
 */
package com.alremex.mytaman.fragment

import android.view.View
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment
import com.alremex.mytaman.fragment.dialog.ListViewDialogFragment
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment
import com.alremex.mytaman.model.LoginUser
import com.alremex.mytaman.model.UserHouse
import java.util.concurrent.atomic.AtomicReference

internal class HouseSelectedHandler(private val fragment: MenuFragment, private val user: AtomicReference<LoginUser?>) :
        ListViewDialogFragment.ListViewOptionSelectedHandler {
    override fun completeSelection(selectedObject: Any?) {
        PositiveNegativeDialogFragment.buildAndShow(fragment.baseActivity, "Switch taman / house", "Are you sure?",
                "Yes", object : AbstractCustomDialogFragment.MyDialogOnClickListener() {
            override fun onClick(v: View) {
                // The selected object must be a UserHouse, or the cast throws. Its taman id fills
                // both selectedTamanId and tamanId.
                val userHouse = selectedObject as UserHouse
                (user.get() as LoginUser).selectedTamanId = userHouse.tamanId.toString()
                (user.get() as LoginUser).tamanId = userHouse.tamanId.toString()
                (user.get() as LoginUser).address = userHouse.address
                (user.get() as LoginUser).houseId = userHouse.houseId.toString()
                // The updated user is stored before switchTaman runs, so the new selection is
                // already saved when the switch starts.
                LoginUser.storeAsCurrentUser(user.get())
                fragment.switchTaman()
            }
        }, "No", null)
    }
}
