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
 * kidsPorCategoria must share its keys with categoryId; categories missing from it still appear,
 * with an empty strip.
 */
class CategoriaVerticalKidsAdapter(
    private var categorias: List<VodCategory>,
    private var kidsPorCategoria: Map<String, List<VodStream>>,
    private val onKidsClick: (VodStream) -> Unit,
    private val onVerTodosClick: (VodCategory) -> Unit
) : RecyclerView.Adapter<CategoriaVerticalKidsAdapter.CategoriaViewHolder>() {

    class CategoriaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtCategoriaNome: TextView = itemView.findViewById(R.id.txtCategoriaNome)
        val txtVerTodos: TextView = itemView.findViewById(R.id.txtVerTodos)
        /**
         * The inner list reuses the rvFilmesCategoria id, which item_categoria_vertical_kids must
         * also define or findViewById fails here.
         */
        val rvKids: RecyclerView = itemView.findViewById(R.id.rvFilmesCategoria)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoriaViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_categoria_vertical_kids, parent, false)
        android.util.Log.d("CatVerticalKidsAdapt", "ViewHolder criado - layout inflado")
        return CategoriaViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoriaViewHolder, position: Int) {
        val categoria = categorias[position]
        // An absent categoryId yields an empty list, giving 0 items and the red title set below.
        val kids = kidsPorCategoria[categoria.categoryId] ?: emptyList()

        android.util.Log.d("CatVerticalKidsAdapt", "Bind categoria[$position]: ${categoria.categoryName} com ${kids.size} conteúdos kids")

        holder.txtCategoriaNome.text = categoria.categoryName

        // Re-registered on each bind so the callback receives this row's current category.
        holder.txtVerTodos.setOnClickListener {
            android.util.Log.d("CatVerticalKidsAdapt", "Clicou em Ver Todos: ${categoria.categoryName}")
            onVerTodosClick(categoria)
        }

        // RecyclerView horizontal para os kids
        val adapter = KidsStreamAdapter(kids, onKidsClick)
        // A fresh KidsStreamAdapter and horizontal layout manager are attached every bind, tying
        // the strip to the current map entry.
        holder.rvKids.layoutManager = LinearLayoutManager(holder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
        holder.rvKids.adapter = adapter

        android.util.Log.d("CatVerticalKidsAdapt", "RecyclerView horizontal configurado para ${categoria.categoryName} com ${kids.size} conteúdos kids")

        if (kids.isEmpty()) {
            android.util.Log.w("CatVerticalKidsAdapt", "Categoria ${categoria.categoryName} está VAZIA")
            holder.txtCategoriaNome.setBackgroundColor(Color.RED) // Vermelho
        } else {
            // Clears any red left from a previous bind of this holder with an empty category.
            holder.txtCategoriaNome.setBackgroundColor(Color.TRANSPARENT) // Transparente normal
        }
    }

    override fun getItemCount(): Int {
        android.util.Log.d("CatVerticalKidsAdapt", "getItemCount: ${categorias.size}")
        return categorias.size
    }

    fun updateData(
        novasCategorias: List<VodCategory>,
        novosKidsPorCategoria: Map<String, List<VodStream>>
    ) {
        android.util.Log.d("CatVerticalKidsAdapt", "updateData chamado: ${novasCategorias.size} categorias")
        categorias = novasCategorias
        kidsPorCategoria = novosKidsPorCategoria
        // All rows are rebound because the adapter does not compute which categories changed.
        notifyDataSetChanged()
        android.util.Log.d("CatVerticalKidsAdapt", "notifyDataSetChanged chamado")
    }

    /**
     * Returning the position makes every row a distinct view type, limiting holder reuse to the
     * same position; the viewType argument is not read when inflating.
     */
    override fun getItemViewType(position: Int): Int = position
}
