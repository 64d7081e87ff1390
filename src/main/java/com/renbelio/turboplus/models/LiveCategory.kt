/*
 * Holds one category record that Gson fills from snake_case JSON keys; id and name satisfy
 * Categorizable, and parentId is an extra integer.
 */
package com.renbelio.turboplus.models

import com.google.gson.annotations.SerializedName
import com.renbelio.turboplus.adapters.Categorizable

data class LiveCategory(
    @SerializedName("category_id")
    override val categoryId: String,
    @SerializedName("category_name")
    override val categoryName: String,
    @SerializedName("parent_id")
    val parentId: Int
) : Categorizable
