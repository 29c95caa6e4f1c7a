/*
 * Shows a list handed over in the launching intent, lets the user filter it through a search box,
 * and returns the tapped entry to the caller as an activity result. Callers build the intent with
 * newIntent or newInstance, which store a flag saying whether the list holds strings or
 * parcelables, the list itself, and a description line. onCreate reads that flag to decide which
 * list field and which ItemPickerAdapter to fill, and hooks the search box to a text watcher that
 * is given this activity. The adapters and list fields are internal rather than private, so those
 * watchers can reach them. Tapping a row puts the item under ARG_SELECTED_ITEM, sets RESULT_OK and
 * finishes.
 */
package com.alremex.mytaman.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alremex.mytaman.R
import com.alremex.mytaman.pegasuswork.data.model.Location
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryFour
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryOne
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryThree
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryTwo
import com.alremex.mytaman.util.Util
import androidx.recyclerview.widget.RecyclerView

class ItemPickerActivity : BaseActivity() {
    internal var mAdapter: ItemPickerAdapter<Parcelable>? = null
    internal var mStringAdapter: ItemPickerAdapter<String>? = null
    /**
     * Set once in onCreate from the intent, it decides which list and adapter pair is used, so
     * only one of parcelableList or stringList is ever initialized and reading the other throws
     * UninitializedPropertyAccessException.
     */
    private var isStringArray = false
    internal lateinit var parcelableList: ArrayList<Parcelable>
    internal lateinit var stringList: ArrayList<String>
    internal var filteredList = ArrayList<Parcelable>()
    internal var stringFilteredList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_item_picker)
        val txvDescription = findViewById<TextView>(R.id.txvDescription)
        val itemPickerRecyclerView = findViewById<RecyclerView>(R.id.itemPickerRecyclerView)
        val edtSearch = findViewById<EditText>(R.id.edtSearch)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = "Pick an item"

        // Defaults to false, so an intent without the flag is treated as a parcelable list.
        isStringArray = intent.getBooleanExtra(ARG_IS_STRING_ARRAY, false)
        ignoreVersionCheck = true

//Function to show Description text on the pick an item page.
        val description = intent.getStringExtra(ARG_DESCRIPTION)
        // newIntent stores an empty string by default, so an empty description hides the text view
        // just as a missing extra does.
        if (description.isNullOrEmpty()) {
            txvDescription.visibility = View.GONE
        } else {
            txvDescription.visibility = View.VISIBLE
            txvDescription.text = description
        }
//Function to show description text on pick an item page ends.

        if (isStringArray) {
            stringList = intent.getStringArrayListExtra(ARG_LIST)
            // The click lambda builds a fresh result intent whose name shadows the activity's
            // intent only inside the lambda; the item goes in as a String, so the caller reads it
            // back with getStringExtra.
            mStringAdapter = ItemPickerAdapter(stringList, onClick = {
                val intent = Intent()
                intent.putExtra(ARG_SELECTED_ITEM, it)
                setResult(Activity.RESULT_OK, intent)
                finish()
            })
            itemPickerRecyclerView.adapter = mStringAdapter
            edtSearch.addTextChangedListener(StringSearchTextWatcher(this))
        } else {
            parcelableList = intent.getParcelableArrayListExtra(ARG_LIST)
            // Here the selected item goes in as a Parcelable, so the caller reads it with
            // getParcelableExtra under ARG_SELECTED_ITEM.
            mAdapter = ItemPickerAdapter(parcelableList, onClick = {
                val intent = Intent()
                intent.putExtra(ARG_SELECTED_ITEM, it)
                setResult(Activity.RESULT_OK, intent)
                finish()
            })
            itemPickerRecyclerView.adapter = mAdapter
            edtSearch.addTextChangedListener(ItemSearchTextWatcher(this))
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, not only on first display.
        Util.KeyboardUtils.hideKeyboard()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar up arrow is routed through onBackPressed so it behaves like the back
                // key.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        const val ARG_LIST = "parceble_list"
        const val ARG_SELECTED_ITEM = "selected_item"
        const val ARG_IS_STRING_ARRAY = "is_string"
        const val ARG_DESCRIPTION = "description"
        /**
         * Request codes 9000 to 9012 let a caller that launches several pickers tell in
         * onActivityResult which one answered; nothing in this class reads them.
         */
        const val REQ_CODE = 9000
        const val REQ_LOCATION_CODE = 9001
        const val REQ_ASSIGNED_TO_CODE = 9002
        const val REQ_CATEGORY_CODE = 9003
        const val REQ_ASSET_CODE = 9004
        const val REQ_STATUS_CODE = 9005
        const val REQ_ACCESS_CODE = 9006
        const val REQ_CURRENCY_CODE = 9007
        const val REQ_FLOOR_PLAN_CODE = 9008
        const val REQ_CATEGORY_ONE = 9009
        const val REQ_CATEGORY_TWO = 9010
        const val REQ_CATEGORY_THREE = 9011
        const val REQ_CATEGORY_FOUR = 9012
        /**
         * The casts are unchecked because generics are erased, so the caller must pass isStrArray
         * as true exactly when the elements are Strings, and as false when they are Parcelables.
         */
        fun <T> newIntent(context: Context, arrayList: ArrayList<T>?,
                          isStrArray: Boolean = false, descriptionText: String = ""): Intent {
            return Intent(context, ItemPickerActivity::class.java).apply {
                putExtra(ARG_IS_STRING_ARRAY, isStrArray)
                if (isStrArray) putStringArrayListExtra(ARG_LIST, arrayList as ArrayList<String>)
                else putParcelableArrayListExtra(ARG_LIST, arrayList as ArrayList<Parcelable>)
                putExtra(ARG_DESCRIPTION, descriptionText)
            }
        }

        /**
         * Shorthand for the parcelable case, fixing isStrArray to false.
         */
        fun <T> newInstance(context: Context, arrayList: ArrayList<T>?, descriptionText: String = ""): Intent {
            return newIntent(context, arrayList, false, descriptionText)
        }
    }


    /**
     * A single generic adapter serves both list kinds, with T as String or Parcelable, and onClick
     * hands the tapped element back to the activity.
     */
    inner class ItemPickerAdapter<T>(
            private var mValues: ArrayList<T>,
            val onClick: (T) -> Unit
    ) : RecyclerView.Adapter<ItemPickerAdapter<T>.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_picker_listitem, parent, false)
            return ViewHolder(view)
        }

        /**
         * The click listener is set again on every bind, so a recycled row always reports the item
         * now at its position.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = mValues[position]
            with(holder.mView) {
                val txvItem = findViewById<TextView>(R.id.txvItem)
                val txvItemDesc = findViewById<TextView>(R.id.txvItemDesc)
                setOnClickListener {
                    onClick(item)
                }
                // Each named type shows its name and hides the second line; anything else,
                // including a plain String, shows toString(), which for a String is the string
                // itself.
                when (item) {
                    is Location -> {
                        txvItem.text = item.name
                        txvItemDesc.visibility = View.GONE
                    }
                    is CategoryOne -> {
                        txvItem.text = item.name
                        txvItemDesc.visibility = View.GONE
                    }
                    is CategoryTwo -> {
                        txvItem.text = item.name
                        txvItemDesc.visibility = View.GONE
                    }
                    is CategoryThree -> {
                        txvItem.text = item.name
                        txvItemDesc.visibility = View.GONE
                    }
                    is CategoryFour -> {
                        txvItem.text = item.name
                        txvItemDesc.visibility = View.GONE
                    }
                    else -> {
                        txvItem.text = item.toString()
                        txvItemDesc.visibility = View.GONE
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return mValues.size
        }

        /**
         * Swaps in the given list reference rather than copying it, then redraws every row, so
         * later reads and getItemCount use the new list.
         */
        internal fun setAdapter(newValues: ArrayList<T>) {
            mValues = newValues
            notifyDataSetChanged()
        }

        inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)
    }

    /**
     * Empty overrides of BaseActivity hooks, so this screen takes no action on version-check
     * results.
     */
    override fun getCurrentVersionPreTaskFailure() {
    }

    override fun getCurrentVersionUpdateContent(androidReqVersion: String?) {
    }
}
