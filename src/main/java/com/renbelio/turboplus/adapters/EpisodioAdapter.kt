/*
 * Lists a series' episodes, each showing a numbered title, a synopsis and a cover image, and
 * reports taps through onEpisodioClick. The view holder's bind fills all three views from an
 * Episode and its optional info, falling back to fixed text or a placeholder image when data is
 * absent. updateData replaces the list and redraws every row.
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
import com.renbelio.turboplus.models.Episode

class EpisodioAdapter(
    private var episodios: List<Episode>,
    private val onEpisodioClick: (Episode) -> Unit
) : RecyclerView.Adapter<EpisodioAdapter.EpisodioViewHolder>() {

    inner class EpisodioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imgEpisodioCover: ImageView = itemView.findViewById(R.id.imgEpisodioCover)
        private val txtEpisodioTitle: TextView = itemView.findViewById(R.id.txtEpisodioTitle)
        private val txtEpisodioPlot: TextView = itemView.findViewById(R.id.txtEpisodioPlot)

        fun bind(episodio: Episode, onEpisodioClick: (Episode) -> Unit) {
            val info = episodio.info

            // Builds a label such as "E3: Pilot" from episodeNum 3 and title "Pilot".
            txtEpisodioTitle.text = "E${episodio.episodeNum}: ${episodio.title}"
            // A null info or null plot shows the fixed "Sinopse não disponível." text.
            txtEpisodioPlot.text = info?.plot ?: "Sinopse não disponível."

            // A null info, a null image or a blank URL all end in the placeholder, so a recycled
            // holder never keeps the previous episode's cover.
            info?.image?.let { imageUrl ->
                if (imageUrl.isNotBlank()) {
                    // Picasso shows the placeholder while loading and again if the load fails.
                    Picasso.get()
                        .load(imageUrl)
                        .placeholder(R.drawable.ic_placeholder)
                        .error(R.drawable.ic_placeholder)
                        .into(imgEpisodioCover)
                } else {
                    imgEpisodioCover.setImageResource(R.drawable.ic_placeholder)
                }
            } ?: imgEpisodioCover.setImageResource(R.drawable.ic_placeholder)

            // Replaced on each bind so the tap reports the episode now bound to this holder.
            itemView.setOnClickListener {
                onEpisodioClick(episodio)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodioViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_episodio, parent, false)
        return EpisodioViewHolder(view)
    }

    override fun onBindViewHolder(holder: EpisodioViewHolder, position: Int) {
        holder.bind(episodios[position], onEpisodioClick)
    }

    override fun getItemCount(): Int = episodios.size

    fun updateData(newEpisodios: List<Episode>) {
        episodios = newEpisodios
        // Rebinds every row, since no finer change information is computed.
        notifyDataSetChanged()
    }
}
