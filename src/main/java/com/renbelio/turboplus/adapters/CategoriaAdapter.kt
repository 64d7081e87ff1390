/*
 * Lists categories as text rows in a RecyclerView and tracks one selected row, starting at index
 * 0. A tap moves the selection, rebinds the old and new rows and passes the category to
 * onCategoriaClick. Focus changes set the row's selected look directly: it is highlighted while
 * focused or while it is the selected row. The adapter keeps the RecyclerView it is attached to so
 * the focus listener can check whether layout is being computed. It also turns off change
 * animations there, so selection rebinds do not animate. updateData swaps the whole list and
 * refreshes every row.
 */
package com.renbelio.turboplus.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.renbelio.turboplus.R

class CategoriaAdapter(
    private var categorias: List<Categorizable>,
    private val onCategoriaClick: (Categorizable) -> Unit
) : RecyclerView.Adapter<CategoriaAdapter.ViewHolder>() {

    // ✅ Selection starts at index 0
    private var selectedPosition = 0
    /**
     * Set in onAttachedToRecyclerView and cleared on detach; read only by the focus listener.
     */
    private var attachedRecycler: RecyclerView? = null

    init {
        // ✅ Stable IDs
        setHasStableIds(true)
    }

    /**
     * Uses categoryId, or categoryName when the id is blank, as the key. Example: id "" with name
     * "Esportes" gives "Esportes".hashCode() as the stable id.
     */
    override fun getItemId(position: Int): Long {
        val cat = categorias[position]
        val key = if (cat.categoryId.isNotBlank()) cat.categoryId else cat.categoryName
        return key.hashCode().toLong()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept so the focus listener can read isComputingLayout.
        attachedRecycler = recyclerView
        // Disable change animations
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        // Zero change duration
        recyclerView.itemAnimator?.changeDuration = 0
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // The identity check keeps a detach from another RecyclerView from clearing the reference
        // held for this one.
        if (attachedRecycler === recyclerView) attachedRecycler = null
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtCategoria: TextView = itemView.findViewById(R.id.txtCategoria)

        init {
            itemView.setOnClickListener {
                // NO_POSITION while an adapter update is pending; the tap is ignored then.
                val pos = bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener

                val previous = selectedPosition
                selectedPosition = pos

                // Both rows rebind before the callback, so the old highlight clears and the new
                // one shows.
                notifyItemChanged(previous)
                notifyItemChanged(selectedPosition)

                onCategoriaClick(categorias[pos])
            }

            itemView.setOnFocusChangeListener { v, hasFocus ->
                val pos = bindingAdapterPosition
                // selectedPosition never drops below 0, so a holder with NO_POSITION shows as
                // selected only while focused.
                v.isSelected = hasFocus || pos == selectedPosition

                // Defer state update while the RecyclerView computes layout or the view is detached
                val inLayout = attachedRecycler?.isComputingLayout == true
                val attached = v.isAttachedToWindow
                // Cancel any pending animations
                if (attached && !inLayout) {
                    try { v.animate().cancel() } catch (_: Exception) {}
                }
                val applyState = {
                    // No-op
                }
                if (inLayout || !attached) {
                    v.post { applyState() }
                } else {
                    applyState()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_categoria, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val categoria = categorias[position]
        // ✅ Show raw category name
        holder.txtCategoria.text = categoria.categoryName

        // Set selection state directly; we call notifyItemChanged on user interactions
        holder.itemView.isSelected = (position == selectedPosition)
    }

    override fun getItemCount() = categorias.size

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(newCategorias: List<Categorizable>) {
        categorias = newCategorias

        // Clamp selection to the new list
        if (selectedPosition >= newCategorias.size) {
            // Clamps only when the old index no longer fits. Example: selection 7 with 5 new items
            // becomes 4; an empty list gives lastIndex -1, which is coerced to 0.
            selectedPosition = newCategorias.lastIndex.coerceAtLeast(0)
        }

        // A full refresh without diffing; stable ids let RecyclerView match existing holders to
        // the same category keys.
        notifyDataSetChanged()
    }
}
