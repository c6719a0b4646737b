/*
 * Per-user payment request record whose premium flag defaults to false.
 */
package com.FenriTo.watchearn

data class User(var id : String = "", var name: String = "", var phone : String = "", var trxId : String = "", var isPremium : Boolean = false)
