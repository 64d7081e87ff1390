/*
 * Shows live-stream channels in a RecyclerView list, each row with the channel name, its numeric
 * category id, a logo loaded by Glide and a favorite marker read from FavoritesManager. A tap
 * marks the row as selected and passes the channel to onCanalClick. A long press flips the
 * channel's favorite state in FavoritesManager, reports the new state through onFavoriteToggled
 * and asks for a payload-only rebind that refreshes just the icon. Selection is one index,
 * selectedPosition, where -1 means none. It is redrawn by calling notifyItemChanged on the old and
 * new rows. updateData diffs lists by streamId and moves the selection to the same streamId in the
 * new list.
 */
package com.renbelio.turboplus.adapters

import android.util.Log
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renbelio.turboplus.R
import com.renbelio.turboplus.models.LiveStream
import com.renbelio.turboplus.utils.FavoritesManager

class CanalAdapter(
    private var canais: List<LiveStream>,
    private val onCanalClick: (LiveStream) -> Unit,
    private val onFavoriteToggled: ((LiveStream, Boolean) -> Unit)? = null
) : RecyclerView.Adapter<CanalAdapter.ViewHolder>() {

    // ✅ Controle de seleção
    private var selectedPosition = -1

    init {
        // Stable ids come from getItemId, so each streamId in the list must be unique for
        // RecyclerView to keep holders matched to channels across notifications.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        // ✅ IDs estáveis baseados no streamId
        return canais[position].streamId.toLong()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nomeCanal: TextView = itemView.findViewById(R.id.txtNomeCanalItem)
        val logoCanal: ImageView = itemView.findViewById(R.id.imgLogoCanal)
        val categoriaCanal: TextView = itemView.findViewById(R.id.txtCategoriaCanal)
        /**
         * Declared nullable, and every favorite-icon update below is skipped when this view is
         * null.
         */
        val favIcon: ImageView? = itemView.findViewById(R.id.imgFav)

        init {
            itemView.isFocusable = true
            itemView.isFocusableInTouchMode = true

            // getIdentifier returns 0 when no id named recyclerCanais exists, so D-pad up focus is
            // redirected only when that id is present.
            val recyclerId = itemView.resources.getIdentifier("recyclerCanais", "id", itemView.context.packageName)
            if (recyclerId != 0) {
                itemView.nextFocusUpId = recyclerId
            }

            // ✅ Click listener
            itemView.setOnClickListener {
                // adapterPosition is NO_POSITION while the holder is being removed or not yet laid
                // out; the click is ignored then, so canais is never indexed with -1.
                val pos = adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    // The selection is updated before the callback runs, so the row is already
                    // marked when onCanalClick receives the channel.
                    handleSelection(pos)
                    onCanalClick(canais[pos])
                }
            }

            // Long-press toggles favorite
            itemView.setOnLongClickListener {
                val pos = adapterPosition
                // Returning true consumes the long press even when it is ignored, so no click
                // follows it.
                if (pos == RecyclerView.NO_POSITION) return@setOnLongClickListener true
                itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                val ctx = itemView.context
                val canal = canais[pos]
                val id = canal.streamId.toString()
                // Reads the current state and then writes the opposite; the callback receives the
                // new state, with true meaning the channel is now a favorite.
                val isFav = FavoritesManager.isFavoriteLive(ctx, id)
                if (isFav) {
                    FavoritesManager.removeFavoriteLive(ctx, id)
                    Toast.makeText(ctx, "Removido dos favoritos: ${canal.name}", Toast.LENGTH_SHORT).show()
                    onFavoriteToggled?.invoke(canal, false)
                } else {
                    FavoritesManager.addFavoriteLive(ctx, id)
                    Toast.makeText(ctx, "Adicionado aos favoritos: ${canal.name}", Toast.LENGTH_SHORT).show()
                    onFavoriteToggled?.invoke(canal, true)
                }
                // Partial update — only the icon
                notifyItemChanged(pos, "fav_changed")
                true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_canal, parent, false)

        view.isFocusable = true
        view.isFocusableInTouchMode = true

        val recyclerId = view.resources.getIdentifier("recyclerCanais", "id", view.context.packageName)
        if (recyclerId != 0) {
            view.nextFocusUpId = recyclerId
        }

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val canal = canais[position]
        holder.nomeCanal.text = canal.name
        // Shows the numeric categoryId, not a category name.
        holder.categoriaCanal.text = "Categoria ID: ${canal.categoryId}"

        // The image loads asynchronously; the same placeholder drawable shows while loading and
        // when the load fails.
        Glide.with(holder.itemView.context)
            .load(canal.streamIcon)
            .placeholder(R.drawable.logo_placeholder)
            .error(R.drawable.logo_placeholder)
            .into(holder.logoCanal)

        // ✅ Seleção
        holder.itemView.isSelected = (position == selectedPosition)

        // Favorite icon visibility
        val icon = holder.favIcon
        if (icon != null) {
            val ctx = holder.itemView.context
            // Favorite state is re-read from FavoritesManager on every full bind, so changes made
            // outside this adapter appear once the row rebinds; non-favorites have the icon set to
            // GONE.
            val isFav = FavoritesManager.isFavoriteLive(ctx, canal.streamId.toString())
            icon.visibility = if (isFav) View.VISIBLE else View.GONE
            icon.contentDescription = if (isFav) "Canal favorito" else "Canal não favorito"
        }
    }

    /**
     * When "fav_changed" is among the payloads, only the favorite icon is refreshed, and name,
     * logo and selection stay untouched. Empty or other payloads go to super, which runs the full
     * onBindViewHolder.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty() && payloads.contains("fav_changed")) {
            val canal = canais[position]
            val icon = holder.favIcon
            if (icon != null) {
                val ctx = holder.itemView.context
                val isFav = FavoritesManager.isFavoriteLive(ctx, canal.streamId.toString())
                icon.visibility = if (isFav) View.VISIBLE else View.GONE
                icon.contentDescription = if (isFav) "Canal favorito" else "Canal não favorito"
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun getItemCount(): Int = canais.size

    /**
     * Example: with row 2 selected, tapping row 5 rebinds rows 2 and 5; tapping row 5 again
     * rebinds only row 5.
     */
    private fun handleSelection(newPosition: Int) {
        val previousPosition = selectedPosition
        selectedPosition = newPosition

        // ✅ Atualiza a posição anterior e a nova
        if (previousPosition != -1 && previousPosition != newPosition) {
            notifyItemChanged(previousPosition)
        }
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition)
        }
    }

    fun updateData(newCanais: List<LiveStream>) {
        val oldCanais = canais
        // The selected streamId is captured from the old list before canais is replaced; the
        // bounds check keeps a stale index from throwing.
        val oldSelectedStreamId = if (selectedPosition != -1 && selectedPosition < oldCanais.size) {
            oldCanais[selectedPosition].streamId
        } else null

        // ✅ DiffUtil
        val diffResult = DiffUtil.calculateDiff(
            object : DiffUtil.Callback() {
                override fun getOldListSize(): Int = oldCanais.size
                override fun getNewListSize(): Int = newCanais.size

                // Rows count as the same item by streamId, and as unchanged only if
                // LiveStream.equals holds for the whole object.
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    return oldCanais[oldItemPosition].streamId == newCanais[newItemPosition].streamId
                }

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    return oldCanais[oldItemPosition] == newCanais[newItemPosition]
                }
            }
        )

        // canais must be replaced before dispatchUpdatesTo, because the rebinds it triggers read
        // from this list.
        canais = newCanais

        // ✅ Mantém seleção baseada em streamId
        selectedPosition = if (oldSelectedStreamId != null) {
            // Example: streamId 42 selected at index 3; if the new list has 42 at index 0,
            // selectedPosition becomes 0, and if 42 is absent it becomes -1.
            newCanais.indexOfFirst { it.streamId == oldSelectedStreamId }.takeIf { it != -1 } ?: -1
        } else -1

        // Sends insert, remove, move and change notifications computed by the diff instead of a
        // full refresh.
        diffResult.dispatchUpdatesTo(this)

        Log.d("CanalAdapter", "🔄 UpdateData - Seleção mantida: $selectedPosition, StreamID: $oldSelectedStreamId")
    }

    fun setSelectedPosition(position: Int) {
        // Out-of-range positions are logged and ignored, and the current selection is kept.
        if (position < 0 || position >= canais.size) {
            Log.w("CanalAdapter", "⚠️ Posição inválida: $position")
            return
        }

        val previousPosition = selectedPosition
        selectedPosition = position

        if (previousPosition != -1) {
            notifyItemChanged(previousPosition)
        }
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition)
        }

        Log.d("CanalAdapter", "🎯 Posição selecionada: $position - ${canais[position].name}")
    }

    fun getSelectedPosition(): Int = selectedPosition

    fun setSelectedByStreamId(streamId: Int) {
        // Linear search where the first match wins; an unknown streamId is logged and leaves the
        // selection unchanged.
        val index = canais.indexOfFirst { it.streamId == streamId }
        if (index != -1) {
            setSelectedPosition(index)
        } else {
            Log.w("CanalAdapter", "⚠️ StreamID não encontrado: $streamId")
        }
    }
}
