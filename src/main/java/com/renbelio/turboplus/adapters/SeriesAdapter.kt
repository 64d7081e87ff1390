/*
 * Shows a list of Series as rows with a name and a cover, and calls the supplied callback when a
 * row is clicked. onBindViewHolder reads the series by position, and updateData replaces the list
 * and redraws every row. Each holder finds its two views once when it is created. It then rebinds
 * them for whichever series it is given.
 */
package com.renbelio.turboplus.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.renbelio.turboplus.R
import com.renbelio.turboplus.models.Series

class SeriesAdapter(
    private var series: List<Series>,
    private val onSerieClick: (Series) -> Unit // Lambda para tratar clique
) : RecyclerView.Adapter<SeriesAdapter.SeriesViewHolder>() {

    // Criação da ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeriesViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_serie, parent, false)
        return SeriesViewHolder(view)
    }

    // Vincula dados à ViewHolder
    override fun onBindViewHolder(holder: SeriesViewHolder, position: Int) {
        val serie = series[position]
        holder.bind(serie, onSerieClick)
    }

    override fun getItemCount(): Int = series.size

    // Atualiza a lista de séries
    fun updateData(newSeries: List<Series>) {
        series = newSeries
        notifyDataSetChanged()
    }

    class SeriesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val serieName: TextView = itemView.findViewById(R.id.txtSerieName)
        private val serieCover: ImageView = itemView.findViewById(R.id.imgSerieCover)

        fun bind(serie: Series, onSerieClick: (Series) -> Unit) {

            serieName.text = serie.name

            // A null cover becomes an empty string, so one check covers null, empty and
            // whitespace-only values. Unlike the stream adapters, this check does not treat the
            // text "null" as missing.
            val cover = serie.cover?.trim().orEmpty()

            if (cover.isEmpty()) {   // cobre "" e null
                serieCover.setImageResource(R.drawable.ic_placeholder)
            } else {
                try {
                    Picasso.get()
                        .load(cover)
                        .placeholder(R.drawable.ic_placeholder)
                        .error(R.drawable.ic_placeholder)
                        .fit()
                        .centerCrop()
                        .into(serieCover)
                } catch (_: Exception) {
                    // Any exception thrown while starting the Picasso request leaves the
                    // placeholder, so the bind does not fail.
                    serieCover.setImageResource(R.drawable.ic_placeholder)
                }
            }

            // Clears any focus listener left on a recycled row by installing one that does
            // nothing.
            itemView.setOnFocusChangeListener { _, _ -> }

            // Each bind sets a new click listener, so a recycled row reports the series it now
            // shows.
            itemView.setOnClickListener { onSerieClick(serie) }
        }
    }
}
