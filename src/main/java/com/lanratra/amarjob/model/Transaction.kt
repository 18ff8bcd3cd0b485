package com.lanratra.amarjob.model

/**
 * One cash out: paid is true once the server marks it paid.
 */
class Transaction(val phone: String, val amount: Int, val gateway: String, val paid: Boolean, val date: String)
