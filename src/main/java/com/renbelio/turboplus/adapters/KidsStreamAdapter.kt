/*
 * Shows a list of VodStream entries as cover-only rows and calls the supplied callback when a row
 * is clicked. onCreateViewHolder inflates one layout per row, and onBindViewHolder passes the
 * entry at that position and the callback to the holder. updateData swaps the whole list and
 * redraws every row. Rows read the list by position, so changes reach the screen only after it is
 * replaced through updateData.
 */
package com.renbelio.turboplus.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.renbelio.turboplus.R
import com.renbelio.turboplus.models.VodStream

class KidsStreamAdapter(
    private var kidsStreams: List<VodStream>,
    private val onKidsStreamClick: (VodStream) -> Unit
) : RecyclerView.Adapter<KidsStreamAdapter.KidsStreamViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KidsStreamViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_kids_stream, parent, false)
        return KidsStreamViewHolder(view)
    }

    override fun onBindViewHolder(holder: KidsStreamViewHolder, position: Int) {
        holder.bind(kidsStreams[position], onKidsStreamClick)
    }

    override fun getItemCount(): Int = kidsStreams.size

    fun updateData(newKidsStreams: List<VodStream>) {
        this.kidsStreams = newKidsStreams
        notifyDataSetChanged()
    }

    class KidsStreamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val kidsCover: ImageView = itemView.findViewById(R.id.imgKidsCover)

        fun bind(kidsStream: VodStream, onKidsStreamClick: (VodStream) -> Unit) {
            // A blank icon, or the literal text "null" in any letter case such as " NULL ", gets
            // the placeholder at once without a network request.
            val url = kidsStream.streamIcon.trim()
            if (url.isEmpty() || url.equals("null", ignoreCase = true)) {
                kidsCover.setImageResource(R.drawable.ic_placeholder)
            } else {
                try {
                    Picasso.get()
                        .load(url)
                        .placeholder(R.drawable.ic_placeholder)
                        .error(R.drawable.ic_placeholder)
                        .fit()
                        .centerCrop()
                        .into(kidsCover)
                } catch (e: IllegalArgumentException) {
                    // If Picasso throws IllegalArgumentException for this URL, the bind shows the
                    // placeholder instead of failing.
                    kidsCover.setImageResource(R.drawable.ic_placeholder)
                }
            }
            // Replaces any focus listener left on a recycled row with one that does nothing.
            itemView.setOnFocusChangeListener { _, _ -> }
            // Each bind sets a new click listener, so a recycled row always reports the stream it
            // currently shows.
            itemView.setOnClickListener { onKidsStreamClick(kidsStream) } // chama o listener passado
        }
    }
}
