/*
 * Lets the user pick a house unit within a taman and returns it to the caller. newInstance builds
 * the launch intent, onCreate passes the taman id to the hosted fragment, each resume reloads it,
 * and a click sends the house address back as the result intent's data URI.
 */
package com.alremex.mytaman.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.alremex.mytaman.R
import com.alremex.mytaman.fragment.HousesFragment
import com.alremex.mytaman.model.House

class HousesActivity : BaseActivity(), HousesFragment.OnFragmentInteractionListener {
    companion object {
        const val ARG_PARAM1 = "tamanId"
        const val RESP_HOUSE = "house"

        @JvmStatic
        fun newInstance(context: Context, tamanId: String) : Intent {
            val intent = Intent(context, HousesActivity::class.java)
            intent.putExtra(ARG_PARAM1, tamanId)

            return intent
        }

        const val REQ_CODE = 8000
    }

    private val TITLE_TEXT = "Select Unit"

    lateinit var tamanId: String
    lateinit var frag : HousesFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_houses)

        setTitle(TITLE_TEXT)

        // The key matches ARG_PARAM1, and the !! throws if the extra is absent, so launch through
        // newInstance.
        tamanId = intent.getStringExtra("tamanId")!!

        val fragMgr = supportFragmentManager
        // The cast throws unless the layout hosts a HousesFragment under this id.
        frag = fragMgr.findFragmentById(R.id.fragmentHouses) as HousesFragment
        frag.setTamanId(tamanId)
    }

    override fun onResume() {
        super.onResume()

        // onCreate runs before onResume, so the taman id is already set when data loads.
        frag.loadData()
    }

    override fun onHouseClicked(house: House) {
        val intent = Intent()
        intent.data = Uri.parse(house.address)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getCurrentVersionUpdateContent(androidReqVersion: String) {

    }

    override fun getCurrentVersionPreTaskFailure() {

    }
}
