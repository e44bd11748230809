/*
 * The envelope of every answer of the login and record backends, as Gson reads it: a result
 * code ("SUCCESS" when the call worked), a message to show otherwise, and the data. Read-only
 * and covariant, so an answer with specific data also counts as one with more general data (an
 * observer of BaseModel<Any?> takes a BaseModel<String>); data has the type the caller asks for,
 * and is null when the backend sends none.
 */
package com.base.api

class BaseModel<out T>(
    val code: String?,
    val msg: String?,
    val data: T
)
