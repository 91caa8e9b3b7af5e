/*
 * Installs itself as the process-wide default handler for uncaught exceptions. When one arrives,
 * it reports the exception through CrashReporter, shows a quit toast and writes a local log file
 * before passing control on. handleException fills the static logInfo map with user, device and
 * app details, then saveCrashLog writes those pairs plus stack traces to a timestamped file under
 * logDir. init must run before any crash so that appContext and the previous default handler are
 * captured. logInfo is static and keeps its entries between crashes, with later puts replacing
 * same-named keys.
 */
package app.user;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.alvivel.android.student.App;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.utils.NetworkUtil;
import com.anyang.android.student.R;

import config.AppConfig;
import device.DeviceIdProvider;
import app.report.CrashReporter;
import util.PathUtil;
import screen.ScreenUtil;
import app.util.FileUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 崩溃处理类
 */
public class CrashHandler implements UncaughtExceptionHandler {
  /** 系统默认的UncaughtException处理类. */
  private static UncaughtExceptionHandler defaultHandler;
  /** SD卡目录. */
  private static final String logDir = createLogDir();
  /** CrashHandler实例. */
  private static CrashHandler INSTANCE = new CrashHandler();
  /**
   * Set only by init and null until then; in that case collectAppInfo throws on it and
   * handleException's catch skips the log file.
   */
  private static Context appContext;

  /** 存储设备信息和异常信息. */
  private static Map logInfo = new LinkedHashMap();
  /**
   * Gives an underscore-separated year-to-second stamp with no spaces or colons, used inside each
   * log file name.
   */
  private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

  /** 无参构造. */
  private CrashHandler() {}

  /**
   * Get context.
   *
   * @return context.
   */
  static Context getContext() {
    return appContext;
  }

  /**
   * Runs during class initialization through the logDir initializer, so App.getAppContext() must
   * already return a context when CrashHandler is first loaded. getExternalFilesDir returns null
   * when shared storage is unavailable, and the path then falls back to the PathUtil root plus a
   * crash folder.
   */
  private static String createLogDir() {
    File externalDir = App.getAppContext().getExternalFilesDir("crash");
    if (externalDir != null) {
      return externalDir.getPath();
    }
    return PathUtil.getRootPath() + File.separator + "crash";
  }

  /**
   * Init.
   *
   * @param context context.
   */
  public static void init(Context context) {
    // The existing default handler is read before this instance replaces it, so uncaughtException
    // can delegate to it. A second call would store INSTANCE as its own predecessor, so call this
    // once.
    CrashHandler.appContext = context;
    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(INSTANCE);
  }

  private void saveCrashLog(Throwable ex) {
    // With no directory path there is nowhere to write, so the crash is only reported, not saved.
    if (logDir == null || logDir.length() == 0) {
      return;
    }
    try {
      StringBuilder sb = new StringBuilder();
      // logInfo keeps insertion order, so user info comes first, then device, then app, each
      // written as key=value plus CRLF; null values print as the text null.
      Iterator iterator = logInfo.entrySet().iterator();
      while (iterator.hasNext()) {
        Entry<String, String> entry = (Entry<String, String>) iterator.next();
        String key = entry.getKey();
        String value = entry.getValue();
        sb.append(key + "=" + value + "\r\n");
      }
      Writer writer = new StringWriter();
      PrintWriter pw = new PrintWriter(writer);
      // Throwable.printStackTrace already prints the Caused by sections; the loop then appends
      // each cause's full trace again on its own.
      ex.printStackTrace(pw);
      Throwable cause = ex.getCause();

      while (cause != null) {
        cause.printStackTrace(pw);
        cause = cause.getCause();
      }
      pw.close();
      sb.append(writer.toString());
      long currentTimeMills = System.currentTimeMillis();
      String time = dateFormat.format(new Date());
      // The millisecond suffix keeps two crashes within the same second from sharing a file name.
      String fileName = "crash-" + time + "_" + currentTimeMills + ".log";
      File dir = new File(logDir);
      // mkdir creates only the last path segment; if a parent is missing it fails quietly and
      // writeText then fails inside the try.
      if (!dir.exists()) {
        dir.mkdir();
      }
      // Pruning runs only when the folder holds more than 300 files, passing 3 * 30 = 90 to
      // deleteOldFiles.
      if (FileUtils.countFiles(logDir) > 300) {
        FileUtils.deleteOldFiles(logDir, 3 * 30);
      }
      FileUtils.writeText(new File(dir, fileName), sb.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 收集设备信息.
   *
   * @param ctx ctx
   */
  public void collectDeviceInfo(Context ctx) {

    // ctx is unused; every value comes from static utilities and is stored as a string.
    String isNetConnect = NetworkUtil.isConnected() ? "open" : "close";
    String currentNetwork = NetworkUtil.getCurrentNetwork();
    String netWorkInfo = NetworkUtil.getNetWorkInfo();
    String ip = NetworkUtil.getIp(true);
    String mac = NetworkUtil.getMac();
    String deviceInfo = DeviceIdProvider.getDeviceInfo();
    String realDeviceId = DeviceIdProvider.getRealDeviceId();

    String screenHeightPx = String.valueOf(ScreenUtil.getScreenHeight());
    String screenWidthPx = String.valueOf(ScreenUtil.getScreenWidth());
    String densityDpi = String.valueOf(ScreenUtil.getDisplayMetrics().densityDpi);

    logInfo.put("isNetworkConnected", isNetConnect);
    logInfo.put("currentNetwork", currentNetwork);
    logInfo.put("netWorkInfo", netWorkInfo);
    logInfo.put("ip", ip);
    logInfo.put("mac", mac);
    logInfo.put("deviceInfo", deviceInfo);
    logInfo.put("realDeviceId", realDeviceId);

    logInfo.put("screenHeightPx", screenHeightPx);
    logInfo.put("screenWidthPx", screenWidthPx);
    logInfo.put("densityDpi", densityDpi);
    // Copies every field Build declares, under its own name. field.get("") ignores its argument
    // for static fields and throws IllegalArgumentException for instance fields, which is only
    // printed. A null field value makes toString throw NullPointerException, which is not caught
    // here and ends handleException's try before the file is written.
    Field[] fields = Build.class.getDeclaredFields();
    for (Field field : fields) {
      try {
        field.setAccessible(true);
        logInfo.put(field.getName(), field.get("").toString());
        Log.d("CrashHandler", field.getName() + ":" + field.get(""));
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 收集应用信息.
   *
   * @param ctx ctx
   */
  public void collectAppInfo(Context ctx) {
    try {
      PackageManager pm = ctx.getPackageManager();
      // A null versionName is stored as the text null. NameNotFoundException leaves both keys
      // absent or at earlier values.
      PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 256);
      if (pi != null) {
        String versionName = pi.versionName == null ? "null" : pi.versionName;
        String versionCode = pi.versionCode + "";
        logInfo.put("versionName", versionName);
        logInfo.put("versionCode", versionCode);
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * 收集用户信息.
   *
   * @param ctx ctx
   */
  public void collectUserInfo(Context ctx) {
    String userdata = UserSession.getUserString();
    logInfo.put("time", AppConfig.getCurrentTime());
    logInfo.put("userinfo", userdata);
  }

  /**
   * 处理异常信息.
   *
   * @param ex 异常信息
   */
  public void handleException(Throwable ex) {
    // A null throwable is ignored: nothing is reported or saved.
    if (ex == null) {
      return;
    }
    try {
      // The reporter runs before local collection, and all the steps share one try, so an
      // exception here also skips the toast and the log file.
      CrashReporter.getInstance().record(ex).upload(true);

      // The crashing thread may be the main thread, whose message loop no longer runs, so a new
      // thread prepares its own Looper for the toast. Looper.loop does not return, which keeps
      // that thread alive until the process ends.
      new Thread() {
        public void run() {
          Looper.prepare();
          Toast.makeText(
                  getContext(), App.getAppContext().getString(R.string.application_quit), Toast.LENGTH_SHORT)
              .show();
          Looper.loop();
        }
      }.start();

      collectUserInfo(appContext);
      collectDeviceInfo(appContext);
      collectAppInfo(appContext);
      saveCrashLog(ex);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    // Reporting and saving finish before control passes on, because the previous handler or
    // killProcess ends the process.
    handleException(ex);
    if (defaultHandler != null) {
      defaultHandler.uncaughtException(thread, ex);
    } else {
      Process.killProcess(Process.myPid());
      System.exit(1);
    }
  }
}
