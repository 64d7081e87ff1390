/*
 * Fetches sports events from a remote API and shows them in a list, with a progress bar and one
 * text view that serves as both the empty or error message and a retry button. onViewCreated binds
 * the views before it starts the first load, because the load's view helpers use the lateinit
 * fields set there. Each load coroutine moves the screen from loading to list, empty or error.
 * Tapping a row opens a details dialog, and tapping the message starts a new load.
 */
package com.renbelio.turboplus.fragments

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renbelio.turboplus.utils.UrlManager
import com.renbelio.turboplus.R
import com.renbelio.turboplus.adapters.SportEventsAdapter
import com.renbelio.turboplus.models.SportEvent
import com.renbelio.turboplus.network.RetrofitClient
import kotlinx.coroutines.launch

class NativeSportsFragment : Fragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var emptyState: TextView
    private lateinit var adapter: SportEventsAdapter

    // 🔥 USA O DOMÍNIO PRINCIPAL PARA ESPORTES
    private val mainDomainApiService by lazy {
        // Built on first use from the URL UrlManager gives for "sports_url", then kept for the
        // life of this fragment instance.
        RetrofitClient.getApiForUrl(UrlManager.getUrl("sports_url", "https://sports-api.example/"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_native_sports, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews(view)
        loadSportsEvents()
    }

    private fun setupViews(view: View) {
        recyclerView = view.findViewById(R.id.rvSportsEvents)
        progressBar = view.findViewById(R.id.progressBar)
        emptyState = view.findViewById(R.id.tvEmptyState)

        // 🔥 ADAPTER SIMPLIFICADO
        adapter = SportEventsAdapter { event ->
            showSimpleEventDetails(event)
        }

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        // The RecyclerView's own size does not depend on how many items the adapter holds.
        recyclerView.setHasFixedSize(true)

        emptyState.text = "Nenhum evento esportivo encontrado"
        // The same listener serves the empty and the error state, since both show this view.
        emptyState.setOnClickListener {
            loadSportsEvents()
        }
    }

    private fun loadSportsEvents() {
        // The view's lifecycle scope cancels the load when the view is destroyed, so the helpers
        // never touch views that are gone.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                showLoading()

                // 🔥 ENDPOINT DE ESPORTES NO DOMÍNIO PRINCIPAL
                val response = mainDomainApiService.getEsportesData()

                if (response.isSuccessful) {
                    val esportesResponse = response.body()
                    val events = esportesResponse?.events

                    // Events show only if the body exists, its success flag is true and it has at
                    // least one event. A 200 reply with success=false or an empty list shows the
                    // empty state, not an error.
                    if (esportesResponse != null && esportesResponse.success && events?.isNotEmpty() == true) {
                        showEvents(events)
                    } else {
                        showEmptyState()
                    }
                } else {
                    showError("Erro na resposta da API: ${response.code()}")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showError("Erro de conexão: ${e.message}")
            } finally {
                // Runs on every path. showLoading hid the list and message, and one of the show
                // helpers has already set them before this point.
                hideLoading()
            }
        }
    }

    private fun showEvents(events: List<SportEvent>) {
        adapter.submitList(events)
        recyclerView.visibility = View.VISIBLE
        emptyState.visibility = View.GONE
    }

    private fun showEmptyState() {
        recyclerView.visibility = View.GONE
        emptyState.visibility = View.VISIBLE
        emptyState.text = "Nenhum evento esportivo encontrado"
    }

    private fun showError(message: String) {
        recyclerView.visibility = View.GONE
        emptyState.visibility = View.VISIBLE
        emptyState.text = "Erro: $message\nToque para tentar novamente."
    }

    private fun showLoading() {
        progressBar.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        emptyState.visibility = View.GONE
    }

    private fun hideLoading() {
        progressBar.visibility = View.GONE
    }

    /**
     * 🔥 MODAL SIMPLES
     */
    private fun showSimpleEventDetails(event: SportEvent) {
        // Uses the first non-null value, so adjustedTime wins over timeLocal, and timeLocal wins
        // over time.
        val displayTime = event.adjustedTime ?: event.timeLocal ?: event.time

        // trimIndent removes the shared indentation. A missing venue or city leaves a blank line
        // instead of its row.
        val messageContent = """
            ⚽ ${event.league}
            
            🏟️ ${event.homeTeam} vs ${event.awayTeam}
            
            🕐 ${event.date} • $displayTime
            
            ${if (!event.venue.isNullOrEmpty()) "📍 ${event.venue}\n" else ""}
            ${if (!event.city.isNullOrEmpty()) "🏙️ ${event.city}\n" else ""}
            
            📊 Status: ${event.status}
        """.trimIndent()

        // A null listener on the button means a tap only closes the dialog.
        AlertDialog.Builder(requireContext())
            .setTitle(event.eventName)
            .setMessage(messageContent)
            .setPositiveButton("Fechar", null)
            .show()
    }

    /**
     * Each call launches its own load in the view's lifecycleScope, so the last one to finish sets
     * the view.
     */
    fun refreshData() {
        loadSportsEvents()
    }

    override fun onResume() {
        super.onResume()
        // Foca no primeiro item
        recyclerView.postDelayed({
            // The 100 ms delay gives layout time to create rows. While a load is still running
            // there are no children, so nothing gets focus.
            if (recyclerView.childCount > 0) {
                recyclerView.getChildAt(0)?.requestFocus()
            }
        }, 100)
    }
}
