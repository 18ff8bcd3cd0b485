/*
 * Holds a user's id, code and point, all kept as immutable strings.
 */
package com.lanratra.amarjob.model

class User {

    val id:String
    val code:String
    val point:String

    constructor(id: String, code: String,point:String) {
        this.id = id
        this.code = code
        this.point = point
    }
}
