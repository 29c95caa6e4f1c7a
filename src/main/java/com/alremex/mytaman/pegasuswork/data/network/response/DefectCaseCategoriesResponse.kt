/*
 * Gson reads the defect case category lists of one response into this class. Each SerializedName
 * maps a snake_case JSON key to a camelCase property, and the class inherits the integer status
 * and error messages.
 */
package com.alremex.mytaman.pegasuswork.data.network.response

import com.google.gson.annotations.SerializedName
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryFour
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryOne
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryOneTwo
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryThree
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryTwo
import com.alremex.mytaman.pegasuswork.data.model.defectCaseCategories.CategoryTwoThree

/**
 * It has six nullable lists. Each defaults to null, so a key missing from the payload leaves its
 * property null rather than empty, and callers must null-check before they iterate. It is a plain
 * class, so equality is by reference.
 */
class DefectCaseCategoriesResponse(
    @SerializedName("category_ones")
    var categoryOnes: List<CategoryOne>? = null,
    @SerializedName("category_twos")
    var categoryTwos: List<CategoryTwo>? = null,
    @SerializedName("category_threes")
    var categoryThrees: List<CategoryThree>? = null,
    @SerializedName("category_fours")
    var categoryFours: List<CategoryFour>? = null,
    @SerializedName("category_one_twos")
    var categoryOneTwos: List<CategoryOneTwo>? = null,
    @SerializedName("category_two_threes")
    var categoryTwoThrees: List<CategoryTwoThree>? = null
) : BaseResponse.PegasusWork()
