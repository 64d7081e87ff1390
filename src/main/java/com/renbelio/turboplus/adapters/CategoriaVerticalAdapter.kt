package com.renbelio.turboplus.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renbelio.turboplus.R
import com.renbelio.turboplus.models.VodCategory
import com.renbelio.turboplus.models.VodStream

/**
 * The map's keys must match VodCategory.categoryId values; a category with no entry still gets a
 * row, just an empty one.
 */
class CategoriaVerticalAdapter(
    private var categorias: List<VodCategory>,
    private var filmesPorCategoria: Map<String, List<VodStream>>,
    private val onFilmeClick: (VodStream) -> Unit,
    private val onVerTodosClick: (VodCategory) -> Unit
) : RecyclerView.Adapter<CategoriaVerticalAdapter.CategoriaViewHolder>() {

    class CategoriaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtCategoriaNome: TextView = itemView.findViewById(R.id.txtCategoriaNome)
        val txtVerTodos: TextView = itemView.findViewById(R.id.txtVerTodos)
        val rvFilmes: RecyclerView = itemView.findViewById(R.id.rvFilmesCategoria)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoriaViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_categoria_vertical, parent, false)
        android.util.Log.d("CatVerticalAdapt", "ViewHolder criado - layout inflado")
        return CategoriaViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoriaViewHolder, position: Int) {
        val categoria = categorias[position]
        // A missing key falls back to an empty list, so a category whose id is absent from the map
        // binds with 0 streams and a red title.
        val filmes = filmesPorCategoria[categoria.categoryId] ?: emptyList()

        android.util.Log.d("CatVerticalAdapt", "Bind categoria[$position]: ${categoria.categoryName} com ${filmes.size} filmes")

        holder.txtCategoriaNome.text = categoria.categoryName

        // The listener is set on every bind so the click reports the category now at this
        // position, not one from an earlier bind of the same holder.
        holder.txtVerTodos.setOnClickListener {
            android.util.Log.d("CatVerticalAdapt", "Clicou em Ver Todos: ${categoria.categoryName}")
            onVerTodosClick(categoria)
        }

        // RecyclerView horizontal para os filmes
        val adapter = VodStreamAdapter(filmes, onFilmeClick)
        // A new inner adapter and layout manager are set on each bind, so the strip shows the map
        // entry current at bind time.
        holder.rvFilmes.layoutManager = LinearLayoutManager(holder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
        holder.rvFilmes.adapter = adapter

        android.util.Log.d("CatVerticalAdapt", "RecyclerView horizontal configurado para ${categoria.categoryName} com ${filmes.size} filmes")

        if (filmes.isEmpty()) {
            android.util.Log.w("CatVerticalAdapt", "Categoria ${categoria.categoryName} está VAZIA")
            holder.txtCategoriaNome.setBackgroundColor(Color.RED) // Vermelho
        } else {
            // Resetting to transparent is needed because a holder rebound after updateData may
            // still carry red from an empty category.
            holder.txtCategoriaNome.setBackgroundColor(Color.TRANSPARENT) // Transparente normal
        }
    }

    override fun getItemCount(): Int {
        android.util.Log.d("CatVerticalAdapt", "getItemCount: ${categorias.size}")
        return categorias.size
    }

    fun updateData(
        novasCategorias: List<VodCategory>,
        novosFilmesPorCategoria: Map<String, List<VodStream>>
    ) {
        android.util.Log.d("CatVerticalAdapt", "updateData chamado: ${novasCategorias.size} categorias")
        categorias = novasCategorias
        filmesPorCategoria = novosFilmesPorCategoria
        // Redraws every row, since no per-item differences between old and new data are computed.
        notifyDataSetChanged()
        android.util.Log.d("CatVerticalAdapt", "notifyDataSetChanged chamado")
    }

    /**
     * Each position gets its own view type, so a holder is only reused for the same position;
     * onCreateViewHolder ignores the value and inflates one layout for all types.
     */
    override fun getItemViewType(position: Int): Int = position
}
