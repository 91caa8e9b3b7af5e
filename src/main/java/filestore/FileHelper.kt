/*
 * Builds paths under the app's internal files directory for downloads and logs, creates log
 * directories and clears their contents. prepareDir and deleteLogFile both go through getLogPath,
 * so for a given subDir they address the same directory.
 */
package filestore

import android.content.Context
import java.io.File

object FileHelper {

  // Deletes the files below the path; directories themselves are kept
  fun deleteRecursively(filePath: String) {
    val file = File(filePath)
    if (file.exists()) {
      if (file.isFile) {
        file.delete()
      } else if (file.isDirectory) {
        for (item in file.listFiles()) {
          if (item.isFile) {
            item.delete()
          } else {
            deleteRecursively(item.absolutePath)
          }
        }
      }
    }
  }

  fun getDownloadPath(context: Context, subDir: String): String {
    // Adds a separator only when subDir lacks a leading one, so "video" and "/video" both give
    // .../aoc/download/video.
    return "${context.filesDir.absolutePath}/aoc/download" +
      if (subDir.startsWith(File.separatorChar)) subDir else "${File.separatorChar}$subDir"
  }

  fun getLogPath(context: Context, realSubDir: String): String {
    // realSubDir is appended after "/aoc/logs/" exactly as given, without the separator check that
    // getDownloadPath makes.
    return "${context.filesDir.absolutePath}/aoc/logs/$realSubDir"
  }

  // Creates the log directory for subDir if missing and returns its path
  fun prepareDir(context: Context, subDir: String): String {
    val path = getLogPath(context, subDir)
    File(path).mkdirs()
    return path
  }

  fun deleteLogFile(context: Context, filePath: String) {
    deleteRecursively(getLogPath(context, filePath))
  }
}
