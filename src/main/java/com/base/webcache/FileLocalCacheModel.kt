/*
 * A script or other file that ships in the app's assets and that web pages may load: its file
 * name, its path under assets, the address it stands for (null: any address ending in the file
 * name), its MIME type and its encoding.
 */
package com.base.webcache

class FileLocalCacheModel(
    val fileName: String,
    val assetPath: String,
    val url: String?,
    val mimeType: String,
    val encoding: String
)
