package com.renbelio.turboplus.models

import com.google.gson.annotations.SerializedName
import com.renbelio.turboplus.adapters.Categorizable

/**
 * Same JSON shape as VodCategory.
 */
data class SeriesCategory(
    @SerializedName("category_id") override val categoryId: String,
    @SerializedName("category_name") override val categoryName: String,
    @SerializedName("parent_id") val parentId: Int
) : Categorizable
