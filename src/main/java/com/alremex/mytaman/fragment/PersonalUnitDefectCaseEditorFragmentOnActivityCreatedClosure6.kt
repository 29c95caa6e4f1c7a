package com.alremex.mytaman.fragment

import com.alremex.mytaman.pegasuswork.adapter.ImageListAdapter

class PersonalUnitDefectCaseEditorFragmentOnActivityCreatedClosure6 internal constructor() : ImageListAdapter.DeleteImageClickListener {

    override fun deleteImageClicked(image: String?) {
        // Intentionally does nothing.
    }

}
