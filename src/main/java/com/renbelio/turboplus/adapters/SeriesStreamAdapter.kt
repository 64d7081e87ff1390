/*
 * Shows Series as cover-only tiles and calls the supplied callback when a tile is clicked. Rows
 * read the current list by position, and updateData replaces that list and redraws all rows.
 * Covers come from each series' cover field. A placeholder image is shown whenever the cover is
 * missing or cannot be loaded.
 */
package com.renbelio.turboplus.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.renbelio.turboplus.R
import com.renbelio.turboplus.models.Series

class SeriesStreamAdapter(
    private var seriesList: List<Series>,
    private val onSerieClick: (Series) -> Unit
) : RecyclerView.Adapter<SeriesStreamAdapter.SerieViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SerieViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_serie_stream, parent, false)
        return SerieViewHolder(view)
    }

    override fun onBindViewHolder(holder: SerieViewHolder, position: Int) {
        holder.bind(seriesList[position], onSerieClick)
    }

    override fun getItemCount(): Int = seriesList.size

    fun updateData(newSeries: List<Series>) {
        seriesList = newSeries
        notifyDataSetChanged()
    }

    class SerieViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val serieCover: ImageView = itemView.findViewById(R.id.imgSerieCover)

        fun bind(serie: Series, onSerieClick: (Series) -> Unit) {
            // Null, blank and the literal text "null" in any case, such as "Null", all get the
            // placeholder without a request.
            val url = serie.cover?.trim().orEmpty()
            if (url.isEmpty() || url.equals("null", ignoreCase = true)) {
                serieCover.setImageResource(R.drawable.ic_placeholder)
            } else {
                try {
                    Picasso.get()
                        .load(url)
                        .placeholder(R.drawable.ic_placeholder)
                        .error(R.drawable.ic_placeholder)
                        .fit()
                        .centerCrop()
                        .into(serieCover)
                } catch (e: IllegalArgumentException) {
                    // An IllegalArgumentException from Picasso for this URL also falls back to the
                    // placeholder.
                    serieCover.setImageResource(R.drawable.ic_placeholder)
                }
            }

            // === Listeners ===

            itemView.setOnFocusChangeListener { _, _ -> }

            // Each bind sets a new click listener, so a recycled tile always reports the series it
            // currently shows.
            itemView.setOnClickListener { onSerieClick(serie) } // chama o lambda
        }
    }
}
