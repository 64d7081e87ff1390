/*
 * Shows mixed search results, where headers, VodStream films and Series share one list of Any.
 * Each entry's class picks its view type, layout and holder. getItemViewType maps the entry to a
 * constant, onCreateViewHolder inflates for that constant, and onBindViewHolder casts the holder
 * and the entry by the same constant, so all three must stay in step. Film rows also scale on
 * focus and send DPAD up from the top positions to the search field.
 */
package com.renbelio.turboplus.adapters

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.renbelio.turboplus.R
import com.renbelio.turboplus.models.Series
import com.renbelio.turboplus.models.VodStream

class SearchAdapter(
    private var items: List<Any>,
    private val onFilmeClick: (VodStream) -> Unit,
    private val onSerieClick: (Series) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemViewType, onCreateViewHolder and onBindViewHolder all branch on these same values.
     */
    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_FILME = 1
        const val TYPE_SERIE = 2

        /**
         * Trims the URL, and a null or blank one shows the system image at once. Otherwise Picasso
         * fits and crops the image, using that same system image while loading and on error.
         */
        private fun loadImageSafely(rawUrl: String?, imageView: ImageView) {
            val url = rawUrl?.trim().orEmpty()
            if (url.isEmpty()) {
                imageView.setImageResource(android.R.drawable.ic_menu_report_image)
                return
            }

            Picasso.get()
                .load(url)
                .fit()
                .centerCrop()
                .placeholder(android.R.drawable.ic_menu_report_image)
                .error(android.R.drawable.ic_menu_report_image)
                .into(imageView)
        }
    }

    // ---------------------------------------------------------------------
    // ViewTypes
    // ---------------------------------------------------------------------
    override fun getItemViewType(position: Int): Int {
        // The type comes from the entry's runtime class, so an entry of any other class, such as a
        // String, throws here before any holder is made.
        return when (items[position]) {
            is HeaderItem -> TYPE_HEADER
            is VodStream  -> TYPE_FILME
            is Series     -> TYPE_SERIE
            else -> {
                throw IllegalArgumentException(
                    "Tipo de item desconhecido na posição $position"
                )
            }
        }
    }

    // ---------------------------------------------------------------------
    // onCreateViewHolder (inflater único)
    // ---------------------------------------------------------------------
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)

        // Each constant returned by getItemViewType needs a branch here; an unknown value throws
        // instead of returning no holder.
        return when (viewType) {
            TYPE_HEADER -> {
                val view = inflater.inflate(
                    R.layout.item_search_header,
                    parent,
                    false
                )
                HeaderViewHolder(view)
            }

            TYPE_FILME -> {
                val view = inflater.inflate(
                    R.layout.item_vod_stream,
                    parent,
                    false
                )
                FilmeViewHolder(view)
            }

            TYPE_SERIE -> {
                val view = inflater.inflate(
                    R.layout.item_serie_search,
                    parent,
                    false
                )
                SerieViewHolder(view)
            }

            else -> {
                throw IllegalArgumentException(
                    "viewType inválido: $viewType"
                )
            }
        }
    }

    // ---------------------------------------------------------------------
    // onBindViewHolder
    // ---------------------------------------------------------------------
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // RecyclerView set the holder's type from getItemViewType for this position, so the casts
        // below match the entry.
        when (holder.itemViewType) {

            TYPE_HEADER -> {
                val headerHolder = holder as HeaderViewHolder
                val header = items[position] as HeaderItem
                headerHolder.bind(header)
            }

            TYPE_FILME -> {
                val filmeHolder = holder as FilmeViewHolder
                val filme = items[position] as VodStream
                filmeHolder.bind(filme, onFilmeClick, position)
            }

            TYPE_SERIE -> {
                val serieHolder = holder as SerieViewHolder
                val serie = items[position] as Series
                serieHolder.bind(serie, onSerieClick)
            }
        }
    }

    // ---------------------------------------------------------------------
    // Data
    // ---------------------------------------------------------------------
    override fun getItemCount(): Int = items.size

    /**
     * Replaces the whole list and redraws every row; each entry must be a HeaderItem, VodStream or
     * Series, or the bind throws.
     */
    fun updateData(newItems: List<Any>) {
        items = newItems
        notifyDataSetChanged()
    }

    // =====================================================================
    // ViewHolders
    // =====================================================================

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvHeader: TextView = itemView.findViewById(R.id.tvHeader)

        fun bind(header: HeaderItem) {
            tvHeader.text = header.title
        }
    }

    class FilmeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivPoster: ImageView = itemView.findViewById(R.id.imgVodStreamCover)
        private val tvTitle: TextView = itemView.findViewById(R.id.txtVodStreamName)

        /**
         * position is the adapter position at bind time and is used only for the DPAD up check
         * below.
         */
        fun bind(filme: VodStream, onClick: (VodStream) -> Unit, position: Int) {
            tvTitle.text = filme.name
            loadImageSafely(filme.streamIcon, ivPoster)

            itemView.setOnClickListener { onClick(filme) }

            // Makes the row focusable in touch mode as well, so it can take D-pad focus and show
            // the scale effect.
            itemView.isFocusable = true
            itemView.isFocusableInTouchMode = true

            itemView.setOnFocusChangeListener { v, hasFocus ->
                val scale = if (hasFocus) 1.1f else 1.0f
                v.animate()
                    .scaleX(scale)
                    .scaleY(scale)
                    .setDuration(150)
                    .start()
            }

            // DPAD_UP from the first row moves focus back to the search box
            itemView.setOnKeyListener { v, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // Only key-down presses of DPAD up are handled here. Returning true consumes
                    // the key, while false lets the default focus search move focus.
                    if (isFirstRow(position)) {
                        // Looks up the search field from the root view; if the field is not found,
                        // nothing gets focus but the key is still consumed.
                        val searchBox = v.rootView.findViewById<View>(R.id.inputSearch)
                        searchBox?.requestFocus()
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
        }

        /**
         * Treats adapter positions 0 through 4 as the top row, header positions included, so
         * position 3 returns true and position 5 returns false.
         */
        private fun isFirstRow(position: Int): Boolean {
            return position in 0..4
        }
    }

    class SerieViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivPoster: ImageView = itemView.findViewById(R.id.ivPoster)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)

        fun bind(serie: Series, onClick: (Series) -> Unit) {
            tvTitle.text = serie.name
            loadImageSafely(serie.cover, ivPoster)
            itemView.setOnClickListener { onClick(serie) }
        }
    }
}
