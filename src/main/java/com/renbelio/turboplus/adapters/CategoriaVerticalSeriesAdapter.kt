package com.renbelio.turboplus.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renbelio.turboplus.R
import com.renbelio.turboplus.models.Series
import com.renbelio.turboplus.models.SeriesCategory

/**
 * The map is looked up by SeriesCategory.categoryId; a category without an entry shows an empty
 * row.
 */
class CategoriaVerticalSeriesAdapter(
    private var categorias: List<SeriesCategory>,
    private var seriesPorCategoria: Map<String, List<Series>>,
    private val onSerieClick: (Series) -> Unit,
    private val onVerTodosClick: (SeriesCategory) -> Unit
) : RecyclerView.Adapter<CategoriaVerticalSeriesAdapter.CategoriaViewHolder>() {

    class CategoriaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtCategoriaNome: TextView = itemView.findViewById(R.id.txtCategoriaNome)
        val txtVerTodos: TextView = itemView.findViewById(R.id.txtVerTodos)
        /**
         * The layout item_categoria_vertical_series must contain the rvFilmesCategoria id, since
         * the series strip is found under that name.
         */
        val rvSeries: RecyclerView = itemView.findViewById(R.id.rvFilmesCategoria)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoriaViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_categoria_vertical_series, parent, false)
        android.util.Log.d("CatVerticalSeriesAdapt", "ViewHolder criado - layout inflado")
        return CategoriaViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoriaViewHolder, position: Int) {
        val categoria = categorias[position]
        // Falls back to an empty list when the id has no entry, e.g. a category absent from the
        // map binds 0 series and a red title.
        val series = seriesPorCategoria[categoria.categoryId] ?: emptyList()

        android.util.Log.d("CatVerticalSeriesAdapt", "Bind categoria[$position]: ${categoria.categoryName} com ${series.size} séries")

        holder.txtCategoriaNome.text = categoria.categoryName

        // Set on each bind so the click reports the category currently bound to this holder.
        holder.txtVerTodos.setOnClickListener {
            android.util.Log.d("CatVerticalSeriesAdapt", "Clicou em Ver Todos: ${categoria.categoryName}")
            onVerTodosClick(categoria)
        }

        // RecyclerView horizontal para as séries
        val adapter = SeriesStreamAdapter(series, onSerieClick)
        // Creating the SeriesStreamAdapter and layout manager on every bind keeps the strip in
        // step with the current map entry.
        holder.rvSeries.layoutManager = LinearLayoutManager(holder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
        holder.rvSeries.adapter = adapter

        android.util.Log.d("CatVerticalSeriesAdapt", "RecyclerView horizontal configurado para ${categoria.categoryName} com ${series.size} séries")

        if (series.isEmpty()) {
            android.util.Log.w("CatVerticalSeriesAdapt", "Categoria ${categoria.categoryName} está VAZIA")
            holder.txtCategoriaNome.setBackgroundColor(Color.RED) // Vermelho
        } else {
            // Needed to undo a red background left from an earlier bind of an empty category.
            holder.txtCategoriaNome.setBackgroundColor(Color.TRANSPARENT) // Transparente normal
        }
    }

    override fun getItemCount(): Int {
        android.util.Log.d("CatVerticalSeriesAdapt", "getItemCount: ${categorias.size}")
        return categorias.size
    }

    fun updateData(
        novasCategorias: List<SeriesCategory>,
        novasSeriesPorCategoria: Map<String, List<Series>>
    ) {
        android.util.Log.d("CatVerticalSeriesAdapt", "updateData chamado: ${novasCategorias.size} categorias")
        categorias = novasCategorias
        seriesPorCategoria = novasSeriesPorCategoria
        // Triggers a rebind of every row, as no per-item change list is produced.
        notifyDataSetChanged()
        android.util.Log.d("CatVerticalSeriesAdapt", "notifyDataSetChanged chamado")
    }

    /**
     * With the position as view type each row has its own type, so holders are only recycled for
     * the same position; onCreateViewHolder inflates the same layout regardless.
     */
    override fun getItemViewType(position: Int): Int = position
}
