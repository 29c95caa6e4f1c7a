/*
 * Carries six optional lists of defect case categories between Android components by flattening
 * them into a Parcel and rebuilding them from one. writeToParcel and Creator.createFromParcel walk
 * the lists in the same fixed order: ones, twos, threes, fours, one_twos, two_threes. Each list is
 * a presence flag, then a count, then its elements, each written by the element type itself. The
 * six LiveData fields sit beside the lists but are never parceled.
 */
package com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories

import android.os.Parcel
import android.os.Parcelable

import androidx.lifecycle.LiveData

import java.io.Serializable

/**
 * Only the six constructor lists survive parceling, and a null list is kept distinct from an empty
 * one.
 */
class DefectCaseCategory(
    var category_ones: List<CategoryOne>? = null,
    var category_twos: List<CategoryTwo>? = null,
    var category_threes: List<CategoryThree>? = null,
    var category_fours: List<CategoryFour>? = null,
    var category_one_twos: List<CategoryOneTwo>? = null,
    var category_two_threes: List<CategoryTwoThree>? = null
) : Serializable, Parcelable {
    /**
     * These LiveData fields are not written by writeToParcel, so an instance rebuilt by
     * createFromParcel has all six set to null.
     */
    var categoryOnesLiveData: LiveData<List<CategoryOne>>? = null
    var categoryTwosLiveData: LiveData<List<CategoryTwo>>? = null
    var categoryThreesLiveData: LiveData<List<CategoryThree>>? = null
    var categoryFoursLiveData: LiveData<List<CategoryFour>>? = null
    var categoryOneTwosLiveData: LiveData<List<CategoryOneTwo>>? = null
    var categoryTwoThreesLiveData: LiveData<List<CategoryTwoThree>>? = null

    /**
     * Returning 0 declares that the parcelled contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * For example, category_ones = [a, b] writes 1, 2, then a's fields and b's fields, while a
     * null list writes only 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A single 0 marks the list as null, and the reader then skips the size and the elements.
        if(category_ones == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            // The size goes before the elements so the reader knows how many elements to read
            // back.
            dest.writeInt(category_ones!!.size)
            for (value in category_ones!!) {
                // Each element writes its own fields, and the matching CREATOR must read exactly
                // those bytes, or every list after this one is misread.
                value.writeToParcel(dest, 0)
            }
        }
        if(category_twos == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(category_twos!!.size)
            for (value in category_twos!!) {
                value.writeToParcel(dest, 0)
            }
        }
        if(category_threes == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(category_threes!!.size)
            for (value in category_threes!!) {
                value.writeToParcel(dest, 0)
            }
        }
        if(category_fours == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(category_fours!!.size)
            for (value in category_fours!!) {
                value.writeToParcel(dest, 0)
            }
        }
        if(category_one_twos == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(category_one_twos!!.size)
            for (value in category_one_twos!!) {
                value.writeToParcel(dest, 0)
            }
        }
        if(category_two_threes == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(category_two_threes!!.size)
            for (value in category_two_threes!!) {
                value.writeToParcel(dest, 0)
            }
        }
    }

    /**
     * Reads the lists in the same order and format as writeToParcel, so any change to one side
     * must be mirrored in the other.
     */
    class Creator : Parcelable.Creator<DefectCaseCategory> {
        override fun createFromParcel(source: Parcel): DefectCaseCategory {
            var category_ones: ArrayList<CategoryOne>? = null
            // A flag of 1 means a list follows, so the next int is its size.
            if(source.readInt() != 0) {
                var size = source.readInt()
                // The ArrayList is given an initial capacity equal to the stored count.
                category_ones = ArrayList(size)
                // The loop counts size down to zero, reading one element per step, so a stored
                // size of 0 yields an empty list rather than null.
                while(size != 0) {
                    val value = CategoryOne.CREATOR.createFromParcel(source)
                    category_ones.add(value)
                    size -= 1
                }
            }

            var category_twos: ArrayList<CategoryTwo>? = null
            if(source.readInt() != 0) {
                var size = source.readInt()
                category_twos = ArrayList(size)
                while(size != 0) {
                    val value = CategoryTwo.CREATOR.createFromParcel(source)
                    category_twos.add(value)
                    size -= 1
                }
            }

            var category_threes: ArrayList<CategoryThree>? = null
            if(source.readInt() != 0) {
                var size = source.readInt()
                category_threes = ArrayList(size)
                while(size != 0) {
                    val value = CategoryThree.CREATOR.createFromParcel(source)
                    category_threes.add(value)
                    size -= 1
                }
            }

            var category_fours: ArrayList<CategoryFour>? = null
            if(source.readInt() != 0) {
                var size = source.readInt()
                category_fours = ArrayList(size)
                while(size != 0) {
                    val value = CategoryFour.CREATOR.createFromParcel(source)
                    category_fours.add(value)
                    size -= 1
                }
            }

            var category_one_twos: ArrayList<CategoryOneTwo>? = null
            if(source.readInt() != 0) {
                var size = source.readInt()
                category_one_twos = ArrayList(size)
                while(size != 0) {
                    val value = CategoryOneTwo.CREATOR.createFromParcel(source)
                    category_one_twos.add(value)
                    size -= 1
                }
            }

            var category_two_threes: ArrayList<CategoryTwoThree>? = null
            if(source.readInt() != 0) {
                var size = source.readInt()
                category_two_threes = ArrayList(size)
                while(size != 0) {
                    val value = CategoryTwoThree.CREATOR.createFromParcel(source)
                    category_two_threes.add(value)
                    size -= 1
                }
            }

            // Lists absent from the parcel stay null here, matching the nulls that were written.
            return DefectCaseCategory(category_ones, category_twos, category_threes, category_fours, category_one_twos, category_two_threes)
        }

        /**
         * Supplies typed arrays when Android unparcels arrays of this class.
         */
        override fun newArray(size: Int): Array<DefectCaseCategory?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DefectCaseCategory> = Creator()
    }
}
