/*
 * Shows Transaction records as RecyclerView rows: phone, amount with its gateway, date, and a
 * coloured circle for payment status. TransactionHolder finds the four views once for each
 * inflated row, and onBindViewHolder rewrites them from the record at each position. The list
 * passed in is only read here.
 */
package com.lanratra.amarjob.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lanratra.amarjob.R
import com.lanratra.amarjob.model.Transaction

import org.jetbrains.anko.imageResource

class TransactionAdapter : RecyclerView.Adapter<TransactionAdapter.TransactionHolder> {

    private var transactions:ArrayList<Transaction>

    constructor(transactions: ArrayList<Transaction>) : super() {
        this.transactions = transactions
    }

    override fun onBindViewHolder(holder: TransactionHolder, position: Int) {
        val transaction = transactions[position]
        holder.phone.text = "Phone: "+transaction.phone
        // Amount and gateway share one line, so amount 250 with gateway card shows as "TK:
        // 250[card]", with no space before the bracket.
        holder.amount.text = "TK: "+transaction.amount.toString()+"["+transaction.gateway+"]"
        holder.date.text = transaction.date

        // Both Boolean cases are covered, so the when needs no else: a paid transaction gets the
        // green circle and an unpaid one the red.
        holder.status.imageResource =
                when(transaction.paid){
                    true->R.drawable.circle_green
                    false->R.drawable.circle_red
                }
    }

    override fun getItemCount(): Int {
        return transactions.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): TransactionHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_transaction,null)
        return TransactionHolder(view)
    }

    class TransactionHolder : RecyclerView.ViewHolder {

        val phone:TextView
        val amount:TextView
        val status:ImageView
        val date:TextView

        constructor(itemView: View) : super(itemView) {
            // Each lookup is forced non-null, so if item_transaction lacks any of these four ids,
            // the constructor throws.
            this.phone = itemView.findViewById<TextView>(R.id.phone)!!
            this.amount = itemView.findViewById<TextView>(R.id.amount)!!
            this.status = itemView.findViewById<ImageView>(R.id.status)!!
            this.date = itemView.findViewById<TextView>(R.id.date)!!
        }
    }
}
