/*
 * Shows Job records as RecyclerView rows, with the title and description rendered from HTML
 * markup. JobHolder looks up the two text views once for each inflated row. onBindViewHolder fills
 * them for each position and makes a tap open the detail screen.
 */
package com.lanratra.amarjob.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanratra.amarjob.DetailActivity
import com.lanratra.amarjob.R
import com.lanratra.amarjob.model.Job

import org.jetbrains.anko.startActivity

class JobAdapter : RecyclerView.Adapter<JobAdapter.JobHolder> {

    private val context:Context
    private val jobList:ArrayList<Job>

    constructor(context: Context, jobList: ArrayList<Job>) : super() {
        this.context = context
        this.jobList = jobList
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): JobHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_job,null)
        return JobHolder(view)
    }

    override fun getItemCount(): Int {
        return jobList.size
    }

    override fun onBindViewHolder(holder: JobHolder, position: Int) {
        val job = jobList[position]
        holder.title.text = Html.fromHtml(job.title)
        holder.description.text = Html.fromHtml(job.description)
        holder.itemView.setOnClickListener{
            // The extras carry the raw, unrendered strings under the keys title, description and
            // link, taken from the job at this bound position.
            context.startActivity<DetailActivity>("title" to job.title, "description" to job.description,"link" to job.link)
        }
    }


    class JobHolder : RecyclerView.ViewHolder {

        val title:TextView
        val description:TextView

        constructor(itemView: View) : super(itemView) {
            // findViewById returns null for a missing id, so item_job needs both ids or this
            // throws.
            this.title = itemView.findViewById<TextView>(R.id.title)!!
            this.description = itemView.findViewById<TextView>(R.id.description)!!
        }
    }
}
