/*
 * Where the CacheService gets a value it lacks: getData loads the value of the key and hands the
 * key and the value (null when there is none) to the block.
 */
package com.base.cache

interface IDataSource {
    fun getData(key: String, block: ((String?, String?) -> Unit)?)
}
