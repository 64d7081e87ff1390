/*
 * Lists movies, each row showing its name and cover. The list is replaced wholesale by updateData,
 * which redraws every row. Covers load through Picasso, and the placeholder is used when the icon
 * URL is blank, the literal "null", or rejected by Picasso. Clicking a row passes its VodStream to
 * onVodStreamClick.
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
import com.renbelio.turboplus.models.VodStream

/**
 * Adapter para exibir VOD (filmes) com nome e capa.
 */
class VodStreamAdapter(
    private var vodStreams: List<VodStream>,
    private val onVodStreamClick: (VodStream) -> Unit
) : RecyclerView.Adapter<VodStreamAdapter.VodStreamViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VodStreamViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vod_stream, parent, false)
        return VodStreamViewHolder(view)
    }

    override fun onBindViewHolder(holder: VodStreamViewHolder, position: Int) {
        val vodStream = vodStreams[position]
        holder.bind(vodStream, onVodStreamClick)
    }

    override fun getItemCount(): Int = vodStreams.size

    fun updateData(newVodStreams: List<VodStream>) {
        vodStreams = newVodStreams
        // No diffing is done, so every visible row rebinds against the new list.
        notifyDataSetChanged()
    }

    /**
     * Nested rather than inner, so it gets the click callback through bind instead of from the
     * adapter.
     */
    class VodStreamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val vodStreamName: TextView = itemView.findViewById(R.id.txtVodStreamName)
        private val vodStreamCover: ImageView = itemView.findViewById(R.id.imgVodStreamCover)

        fun bind(vodStream: VodStream, onVodStreamClick: (VodStream) -> Unit) {
            vodStreamName.text = vodStream.name

            // Trimming makes a whitespace-only URL count as empty.
            val coverUrl = vodStream.streamIcon.trim()
            if (coverUrl.isEmpty() || coverUrl.equals("null", ignoreCase = true)) {
                vodStreamCover.setImageResource(R.drawable.ic_placeholder)
            } else {
                try {
                    // fit() waits until the ImageView is measured and then resizes the image to
                    // it, and centerCrop fills that size without distortion. If load throws
                    // IllegalArgumentException for the URL, the placeholder is set instead.
                    Picasso.get()
                        .load(coverUrl)
                        .placeholder(R.drawable.ic_placeholder)
                        .error(R.drawable.ic_placeholder)
                        .fit()
                        .centerCrop()
                        .into(vodStreamCover)
                } catch (e: IllegalArgumentException) {
                    vodStreamCover.setImageResource(R.drawable.ic_placeholder)
                }
            }

            itemView.setOnFocusChangeListener { view, hasFocus -> }
            // Reset on every bind, so the click reports the stream currently shown in this
            // recycled row.
            itemView.setOnClickListener { onVodStreamClick(vodStream) }
        }
    }
}
