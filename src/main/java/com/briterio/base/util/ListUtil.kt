package com.briterio.base.util

/**
 * Joins the lists into one, in order.
 */
fun <T> List<List<T>>.flattenList(): List<T> {
    val result = ArrayList<T>()
    forEach { result.addAll(it) }
    return result
}
