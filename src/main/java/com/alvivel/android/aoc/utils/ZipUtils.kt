/*
 * Writes a file or a directory tree into one zip archive. zipFile opens the output stream and
 * calls addToZip with the source's parent path and its name. addToZip then recurses through child
 * names, so each entry name begins with the source's own name.
 */
package com.alvivel.android.aoc.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * @brief 创建zip包
 */

object ZipUtils {

    private fun addToZip(path: String, fileName: String, zipOut: ZipOutputStream) {
        // path already ends with a separator, and fileName is the entry name relative to it.
        val file = File(path + fileName)
        if (file.isFile) {
            // 如果是文件，直接将文件加入压缩包
            val entry = ZipEntry(fileName)
            FileInputStream(file).use { fis ->
                zipOut.putNextEntry(entry)
                val buffer = ByteArray(2048)
                var length = fis.read(buffer)
                while (length != -1) {
                    zipOut.write(buffer, 0, length)
                    length = fis.read(buffer)
                }
                zipOut.closeEntry()
            }
        } else {
            // 如果不是文件，则获取文件夹下的子文件或子文件夹
            val fileList: Array<String> = file.list()
            if (fileList.isEmpty()) {
                // 如果文件夹为空，则只需在压缩文件中创建一个zip条目
                val entry = ZipEntry(fileName + File.separator)
                zipOut.putNextEntry(entry)
                zipOut.closeEntry()
            } else {
                for (f in fileList) {
                    // 递归处理子文件夹
                    addToZip(path, "$fileName/$f", zipOut)
                }
            }
        }
    }

    fun zipFile(sourceFile: String, targetFile: String) {
        ZipOutputStream(FileOutputStream(targetFile)).use { zipOut ->
            val file = File(sourceFile)
            // For /data/logs the parent path is "/data/" and entries start with "logs".
            val parentPath = file.parent + File.separator
            val files = file.name
            addToZip(parentPath, files, zipOut)
            // finish writes the archive's closing directory before use closes the stream.
            zipOut.finish()
        }
    }
}
