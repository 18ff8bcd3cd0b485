/*
 * Immutable job listing: an id, plus a title and description that JobAdapter renders as HTML, and
 * a link.
 */
package com.lanratra.amarjob.model

class Job {
    val id:Int
    val title:String
    val description:String
    val link:String

    constructor(id: Int,title: String,description: String,link:String) {
        this.id = id
        this.title = title
        this.description = description
        this.link = link
    }

}
