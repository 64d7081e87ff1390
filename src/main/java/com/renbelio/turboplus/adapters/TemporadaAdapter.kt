/*
 * Shows a fixed list of seasons as "Temp. <season>" rows and keeps one of them selected. A click,
 * or a D-pad center or Enter key press, goes through selectSeason. selectSeason moves the selected
 * position, rebinds the old and new rows so their highlight updates, and then passes the season
 * string to onTemporadaClick. Focus also sets isSelected, so the focused row and the chosen row
 * are both highlighted.
 */
package com.renbelio.turboplus.adapters

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renbelio.turboplus.R

/**
 * Adaptador que exibe as temporadas disponíveis e notifica a temporada escolhida.
 */
class TemporadaAdapter(
    private val temporadas: List<String>,
    private val onTemporadaClick: (String) -> Unit
) : RecyclerView.Adapter<TemporadaAdapter.TemporadaViewHolder>() {

    /**
     * Starts at 0, so the first season shows as chosen before any input.
     */
    private var selectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemporadaViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_temporada, parent, false)
        return TemporadaViewHolder(view)
    }

    override fun onBindViewHolder(holder: TemporadaViewHolder, position: Int) {
        val temporada = temporadas[position]
        holder.txtTemporada.text = "Temp. $temporada"

        // Marcar o item selecionado
        holder.itemView.isSelected = (position == selectedPosition)

        // Captures the bound position; once focus leaves, the row stays highlighted only if it is
        // the chosen season.
        holder.itemView.setOnFocusChangeListener { v, hasFocus ->
            v.isSelected = hasFocus || position == selectedPosition
        }
    }

    override fun getItemCount(): Int = temporadas.size

    inner class TemporadaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtTemporada: TextView = itemView.findViewById(R.id.txtTemporada)

        init {
            // Listeners are set once per holder, and adapterPosition is read when the event
            // happens, so recycled rows report their current position.
            itemView.setOnClickListener { selectSeason(adapterPosition) }
            // Only ACTION_DOWN of center or Enter is consumed (true); all other keys and key-up
            // events return false and pass on.
            itemView.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    selectSeason(adapterPosition)
                    true
                } else {
                    false
                }
            }
        }
    }

    private fun selectSeason(position: Int) {
        // NO_POSITION means the holder has no valid adapter position, so the input is ignored.
        if (position == RecyclerView.NO_POSITION) return
        val previous = selectedPosition
        selectedPosition = position
        // Both rows rebind. For example, moving from 0 to 2 clears row 0 and highlights row 2.
        // Choosing the current row rebinds it twice.
        notifyItemChanged(previous)
        notifyItemChanged(selectedPosition)
        onTemporadaClick(temporadas[position])
    }
}
