/*
 * Binds FavoriteEntity rows into a RecyclerView using the item_sentence layout and passes taps to
 * two optional callbacks that the screen sets. The screen gives the first list at construction and
 * later replaces the whole list through updateList. The click lambdas read the listener fields
 * only when tapped, so a listener set after binding still receives taps. A delete tap reports only
 * the row's id, while a row tap reports the whole entity.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltelix.translatorfr.R
import entity.FavoriteEntity

/**
 * Rows of request and response text, each with a delete button.
 */
class FavoriteAdapter(private val context: Context, private var list: List<FavoriteEntity>) :
    RecyclerView.Adapter<FavoriteAdapter.ViewHolder>() {

    interface OnDeleteListener {
        fun onClick(id: Long)
    }

    interface OnItemClickListener {
        fun onItemClick(favoriteData: FavoriteEntity)
    }

    /**
     * While null, taps on rows do nothing instead of failing.
     */
    private var onDeleteListener: OnDeleteListener? = null
    private var onItemClickListener: OnItemClickListener? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val requestText: TextView = view.findViewById(R.id.requestText)
        val responseText: TextView = view.findViewById(R.id.responseText)
        val deleteButton: Button = view.findViewById(R.id.deleteButton)
    }

    fun setOnDeleteListener(listener: OnDeleteListener) {
        onDeleteListener = listener
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    /**
     * Keeps the given list reference rather than copying it, and redraws every row, so even a
     * single deletion rebinds the whole list.
     */
    fun updateList(list: List<FavoriteEntity>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sentence, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.requestText.text = item.requestText
        holder.responseText.text = item.responseText
        // Holders are reused for other positions, so both listeners are set again on every bind,
        // each capturing this bind's item; a holder rebound from id 3 to id 7 then reports 7.
        holder.deleteButton.setOnClickListener { onDeleteListener?.onClick(item.id) }
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(item) }
    }

    override fun getItemCount() = list.size
}
