/*
 * Describes one video file: name, path, modification date as text and as a number, an id, and
 * whether it is saved.
 */
package com.cydator.model

data class VideoModel(
    //文件名
    var fileName: String,
    //路径
    var filePath: String,
    //最近修改日期
    val lastModified: String,
    //最近修改时间
    val lastModifiedTime: Long,
    val id: String,
    var isSave: Boolean,
) {
    override fun toString(): String {
        return "GmVideoModel(fileName='$fileName', filePath='$filePath', lastModified='$lastModified', lastModifiedTime=$lastModifiedTime, id='$id', isSave=$isSave)"
    }
}
