/*
 * Declares the id and display name a category type exposes.
 */
package com.renbelio.turboplus.adapters

interface Categorizable {
    val categoryId: String
    val categoryName: String
}
