/*
 * An editable RecyclerView list of phone-number strings that reads and writes the caller's
 * ArrayList in place. Each row binds an EditText whose watcher copies every edit back into the
 * list at the holder's current position. Each row also has a button that appends an empty entry or
 * removes its own entry, then redraws all rows through notifyDataSetChanged. Construction ensures
 * there is at least one row.
 */
package wxsh.storeshare.ui.adapter.goods.perfect

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import wxsh.storeshare.R

class PhoneListAdapter(
    private val context: Context,
    private val phoneList: ArrayList<String>,
    private val showIcons: Boolean
) : RecyclerView.Adapter<PhoneListAdapter.PhoneViewHolder>() {

    /**
     * When the list has more than one entry, rows at or past this position hide their button. With
     * the limit of 1 and three entries, only row 0 shows its button.
     */
    private var visibleLimit: Int

    init {
        // An empty caller list gets one blank entry, so one input row always shows. This changes
        // the caller's own list.
        if (phoneList.isEmpty()) {
            phoneList.add("")
        }
        visibleLimit = 1
    }

    override fun onBindViewHolder(holder: PhoneViewHolder, position: Int) {
        bindPhone(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhoneViewHolder {
        return createHolder(parent, viewType)
    }


    fun createHolder(parent: ViewGroup, viewType: Int): PhoneViewHolder {
        val layout = LayoutInflater.from(context).inflate(R.layout.listview_ss_perfect_phone_info, parent, false)
        return PhoneViewHolder(layout)
    }

    override fun getItemCount(): Int {
        return phoneList.size
    }


    /**
     * Binds one row: icon visibility, the text, a fresh watcher, then the button's icon, tag,
     * visibility and click handler, all chosen from the row's position and the list size.
     */
    fun bindPhone(holder: PhoneViewHolder, position: Int) {
        val phone = phoneList[position]
        if (showIcons) {
            holder.phoneLabel?.visibility = View.VISIBLE
            holder.iconView?.visibility = View.VISIBLE
        } else {
            holder.phoneLabel?.visibility = View.GONE
            holder.iconView?.visibility = View.GONE
        }
        holder.phoneEditText?.setText(phone)
        val watcher = object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // adapterPosition is negative while the holder is detached or a data change is
                // pending. The range check stops writes to a row that no longer exists.
                if (holder.adapterPosition >= 0 && holder.adapterPosition < phoneList.size) {
                    phoneList[holder.adapterPosition] = editable?.toString() ?: ""
                }
            }

            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
        // The edit text's tag holds the watcher of the previous binding so it can be detached
        val editText = holder.phoneEditText
        val oldWatcher = editText?.tag
        when (oldWatcher) {
            is TextWatcher -> editText?.removeTextChangedListener(oldWatcher)
        }
        // Without removing the old watcher, each rebind would stack another listener on the same
        // recycled view.
        editText?.addTextChangedListener(watcher)
        editText?.tag = watcher
        // The button's tag tells whether it adds a row (true) or removes this one (false)
        if (itemCount <= 1) {
            holder.phoneLabel?.text = "添加电话"
            holder.addButton?.setImageResource(R.drawable.icon_add_plus_ss)
            holder.addButton?.tag = true
            holder.addButton?.visibility = View.VISIBLE
        } else {
            // Labels count from 1, so position 0 reads 商铺电话1.
            holder.phoneLabel?.text = String.format("商铺电话%d", position + 1)
            // With three entries, positions 0 and 1 get the minus icon and position 2 gets the
            // plus icon.
            if (position < itemCount - 1) {
                holder.addButton?.setImageResource(R.drawable.icon_minus_reduce_ss)
                holder.addButton?.tag = false
            } else {
                holder.addButton?.setImageResource(R.drawable.icon_add_plus_ss)
                holder.addButton?.tag = true
            }
            if (position < visibleLimit) {
                holder.addButton?.visibility = View.VISIBLE
            } else {
                holder.addButton?.visibility = View.GONE
            }
        }
        // The tag set above decides the action. The removal index is the position captured when
        // this row was bound.
        holder.addButton?.setOnClickListener {
            if (holder.addButton?.tag as Boolean? == true) {
                phoneList.add("")
            } else {
                holder.phoneEditText?.setText("")
                phoneList.removeAt(position)
            }
            // A full refresh rebinds every row, so labels, icons and captured positions match the
            // new list.
            notifyDataSetChanged()
        }
    }

    /**
     * Looks up the row's four views once per inflated layout. Each may be null if the layout lacks
     * that id, hence the safe calls throughout.
     */
    class PhoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val phoneEditText: EditText?
        val addButton: ImageView?
        val iconView: ImageView?
        val phoneLabel: TextView?

        init {
            phoneEditText = itemView.findViewById(R.id.inputPhoneET)
            addButton = itemView.findViewById(R.id.addPhoneIV)
            iconView = itemView.findViewById(R.id.iconPhoneIV)
            phoneLabel = itemView.findViewById(R.id.phoneTV)
        }
    }

}
