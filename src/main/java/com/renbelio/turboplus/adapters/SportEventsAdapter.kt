/*
 * Shows sport events as cards in a RecyclerView. ListAdapter compares each list given to
 * submitList against the current one with EventDiffCallback, off the main thread, and rebinds only
 * the rows that changed. onCreateViewHolder inflates a card, and EventViewHolder looks up its
 * views once. bind then fills those views for each event: two team badges through Glide, names,
 * league, a date and time formatted by DateUtils, and a venue line. It also sets a click listener
 * that passes the event to onEventClick, and a focus listener that enlarges the card and swaps its
 * background.
 */
package com.renbelio.turboplus.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renbelio.turboplus.R
import com.renbelio.turboplus.models.SportEvent
import com.renbelio.turboplus.utils.DateUtils

/**
 * Adapter para exibir eventos esportivos em RecyclerView
 *
 * FEATURES:
 * - Carregamento de logos com Glide
 * - ListAdapter com DiffUtil
 * - Efeito de foco para Android TV
 * - Click listener por evento
 */
class SportEventsAdapter(
    private val onEventClick: (SportEvent) -> Unit = {}
) : ListAdapter<SportEvent, SportEventsAdapter.EventViewHolder>(EventDiffCallback()) {

    // attachToRoot is false because RecyclerView adds the row itself; attaching here would add it
    // twice.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_sport_event, parent, false)
        return EventViewHolder(view)
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        // getItem reads from the list last given to submitList, and ListAdapter supplies the item
        // count from that same list.
        val event = getItem(position)
        holder.bind(event)
    }

    /**
     * DiffUtil Callback para comparação de itens
     */
    class EventDiffCallback : DiffUtil.ItemCallback<SportEvent>() {
        override fun areItemsTheSame(oldItem: SportEvent, newItem: SportEvent): Boolean {
            // Events with the same id count as the same row, so DiffUtil moves or updates that row
            // instead of removing and reinserting it.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: SportEvent, newItem: SportEvent): Boolean {
            // Only called for pairs that share an id; any difference in equals makes that row
            // rebind.
            return oldItem == newItem
        }
    }

    /**
     * ViewHolder para cada item de evento
     */
    inner class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Views are found once per holder and reused on every later bind of a recycled row.
         */
        private val homeTeamLogo: ImageView = itemView.findViewById(R.id.ivHomeTeam)
        private val awayTeamLogo: ImageView = itemView.findViewById(R.id.ivAwayTeam)
        private val homeTeamName: TextView = itemView.findViewById(R.id.tvHomeTeam)
        private val awayTeamName: TextView = itemView.findViewById(R.id.tvAwayTeam)
        private val matchTime: TextView = itemView.findViewById(R.id.tvMatchTime)
        private val leagueName: TextView = itemView.findViewById(R.id.tvLeague)
        private val matchDate: TextView = itemView.findViewById(R.id.tvMatchDate)
        private val venue: TextView = itemView.findViewById(R.id.tvVenue)

        /**
         * Runs each time a row is recycled for a new event, so every view, image and listener is
         * overwritten here to clear what the previous event left.
         */
        fun bind(event: SportEvent) {
            // Carregar logos dos times com Glide
            Glide.with(itemView)
                .load(event.homeTeamBadge)
                .placeholder(R.drawable.ic_soccer_ball)
                .error(R.drawable.ic_soccer_ball)
                .into(homeTeamLogo)

            // Glide.with(itemView) ties the request to the view's lifecycle, and loading into the
            // same ImageView replaces any pending request from the row's earlier event.
            Glide.with(itemView)
                .load(event.awayTeamBadge)
                .placeholder(R.drawable.ic_soccer_ball)
                .error(R.drawable.ic_soccer_ball)
                .into(awayTeamLogo)

            // Definir nomes dos times
            homeTeamName.text = event.homeTeam
            awayTeamName.text = event.awayTeam

            // Definir nome da liga
            leagueName.text = event.league

            // Formatar e definir data usando DateUtils
            val formattedDate = DateUtils.formatEventDate(event.date)

            // Formatar hora: adjustedTime, senão timeLocal, senão time
            val timeToFormat = event.adjustedTime ?: event.timeLocal ?: event.time
            // Uses the first non-null value: with adjustedTime null and timeLocal "19:00", "19:00"
            // is formatted even if time is set.
            val formattedTime = DateUtils.formatEventTime(timeToFormat)

            matchDate.text = formattedDate
            matchTime.text = formattedTime

            // Definir venue ou cidade
            venue.text = buildVenueText(event.venue, event.city)

            // Click listener
            itemView.setOnClickListener {
                // The lambda captures this bind's event, and the listener is replaced on each
                // bind, so a click always reports the event now shown.
                onEventClick(event)
            }

            // Efeito de foco para TV
            itemView.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // On focus the card grows to 105% over 200 ms and gets the focused background.
                    // On losing focus it returns to 100% and the selector background.
                    itemView.animate()
                        .scaleX(1.05f)
                        .scaleY(1.05f)
                        .setDuration(200)
                        .start()
                    itemView.setBackgroundResource(R.drawable.bg_card_focused)
                } else {
                    itemView.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(200)
                        .start()
                    itemView.setBackgroundResource(R.drawable.bg_card_selector)
                }
            }
        }

        /**
         * Constrói o texto do venue/cidade
         */
        private fun buildVenueText(venue: String?, city: String?): String {
            // isNullOrEmpty treats null and "" alike: venue "Arena" with city "Lisboa" gives
            // "Arena | Lisboa", venue "" with city "Lisboa" gives "Lisboa", and both empty gives
            // the fixed fallback text.
            return when {
                !venue.isNullOrEmpty() && !city.isNullOrEmpty() -> "$venue | $city"
                !venue.isNullOrEmpty() -> venue
                !city.isNullOrEmpty() -> city
                else -> "Local não informado"
            }
        }
    }
}
