/*
 * Delete callback for ImageListAdapter whose body is empty, so reported image deletions are
 * ignored.
 */
package com.alremex.mytaman.fragment

import com.alremex.mytaman.pegasuswork.adapter.ImageListAdapter

class NoOpDeleteImageClickListener internal constructor() : ImageListAdapter.DeleteImageClickListener {

    override fun deleteImageClicked(image: String?) {
        // Intentionally does nothing.
    }

}
