/*
 * Static helpers for a directory and its files: deleting files older than a number of days,
 * counting entries, making sure a directory exists, and writing text, bytes or a stream to a file.
 * The text and byte writers all go through writeStream, which creates missing parents and the file
 * and copies in 1024-byte chunks. On failure, writeStream logs the exception and returns false.
 */
package app.util;

import app.log.AppLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

public abstract class FileUtils {

  public static void deleteOldFiles(String targetDir, int days) {

    Calendar calendar = Calendar.getInstance();
    // The cutoff is the current time minus days, e.g. days 7 at noon on the 10th gives noon on the
    // 3rd; entries modified strictly before that moment are deleted.
    calendar.add(Calendar.DATE, -days);
    Date expiredDate = calendar.getTime();

    // 循环目录下文件,将过期文件删除
    File dir = new File(targetDir);
    if (dir.isDirectory()) {
      String[] files = dir.list();
      // Names from dir.list() are resolved against dir; subdirectories are included too, but
      // File.delete removes a directory only when it is empty.
      for (int i = 0; i < files.length; i++) {
        File file = new File(dir, files[i]);
        // File.lastModified returns 0 when the time can't be read, which is older than any cutoff.
        Long lastModifyTime = file.lastModified();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(lastModifyTime);
        // 把文件的时间设置为Date
        Date modifyDate = cal.getTime();
        // 比较文件修改时间和日期
        if (modifyDate.before(expiredDate)) {
          // The result of delete is ignored, so a file that can't be removed is simply left in
          // place.
          file.delete();
        }
      }
    }
  }

  public static int countFiles(String targetDir) {
    File dir = new File(targetDir);
    String[] files = null;
    if (dir.isDirectory()) {
      files = dir.list();
    }

    // Counts all entries, directories included; a missing path or a path that isn't a directory
    // gives 0.
    return files == null ? 0 : files.length;
  }

  /**
   * 检查目标目录是否存在,如果不存在,则创建目录,创建目录失败或目录存在也不是文件夹都返回false.
   *
   * @param targetDir 指定检查的目录
   * @return 如果存在,则返回true. 当目录不存在,且目录创建失败,或者目录存在却是文件时返回false.
   */
  public static boolean ensureDirectory(String targetDir) {
    File dir = new File(targetDir);
    // mkdirs returns false both on failure and when the directory already exists, so the exists
    // and isDirectory check tells these apart; && binds tighter than ||.
    return dir.mkdirs() || dir.exists() && dir.isDirectory();
  }

  /**
   * 根据输入流写入文件
   */
  public static boolean writeStream(File file, InputStream pInputStream) {
    FileOutputStream fileOutput = null;
    try {
      if (!file.exists()) {
        file.getParentFile().mkdirs();
        file.createNewFile();
      }
      // FileOutputStream truncates an existing file, so the new content replaces the old rather
      // than being appended.
      fileOutput = new FileOutputStream(file);

      byte[] temp = new byte[1024];
      int i = 0;
      // read returns the number of bytes filled, or -1 at the end; writing only i bytes keeps
      // stale buffer bytes out of the last, shorter chunk.
      while ((i = pInputStream.read(temp, 0, temp.length)) != -1) {
        fileOutput.write(temp, 0, i);
        fileOutput.flush();
      }
    } catch (Exception pE) {
      AppLog.logThrowable(pE);
      return false;
    } finally {
      // Closes only the output stream, on both the success and failure paths; the input stream
      // stays open for the caller.
      if (fileOutput != null) {
        try {
          fileOutput.close();
        } catch (IOException pE) {
          AppLog.logThrowable(pE);
        }
      }
    }
    return true;
  }

  /**
   * 写字符串,如果失败,则返回false.
   */
  public static boolean writeText(File file, String content) {
    return writeTextEncoded(file, content, "UTF-8");
  }

  public static boolean writeTextEncoded(File file, String content, String encode) {
    try {
      // getBytes throws UnsupportedEncodingException for an unknown charset name; the catch logs
      // it and the method returns false.
      return writeBytes(file, content.getBytes(encode));
    } catch (Exception pE) {
      AppLog.logThrowable(pE);
    }
    return false;
  }

  /**
   * 写数据到文件,如果失败,则返回false.
   */
  public static boolean writeBytes(File file, byte[] bytes) {
    return writeStream(file, new ByteArrayInputStream(bytes));
  }

}
