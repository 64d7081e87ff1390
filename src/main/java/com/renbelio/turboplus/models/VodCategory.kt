/*
 * Maps one category from JSON; its categoryId and categoryName override Categorizable, so code
 * written against that interface can use it. parentId is an Int.
 */
package com.renbelio.turboplus.models

import com.google.gson.annotations.SerializedName
import com.renbelio.turboplus.adapters.Categorizable

data class VodCategory(
    @SerializedName("category_id") override val categoryId: String,
    @SerializedName("category_name") override val categoryName: String,
    @SerializedName("parent_id") val parentId: Int
) : Categorizable
