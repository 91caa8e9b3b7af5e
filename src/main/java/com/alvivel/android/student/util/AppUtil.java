/*
 * Stateless helpers used across the app: string joining, password and phone checks, phone masking,
 * short random ids, locale and device queries, a printable-ASCII user agent, and opening the
 * system Wi-Fi settings. Most of them read global state, such as the default Locale, Build fields
 * or App.getAppContext(), so their results follow the device and the user's language. isChinese
 * and isShareEnabled both rest on getLocaleTag.
 */
package com.alvivel.android.student.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.alvivel.android.student.App;
import com.anyang.android.student.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import collection.CollectionUtils;

import info.AppInfo;

import prefs.PrefsUtil;

import text.StringUtils;

import tools.RegexUtils;

import ui.DatePickerStyles;

/**
 * The <code>AppUtil</code> class provides various methods for the common scenarios, which can be
 * used across the app.
 *
 */
public abstract class AppUtil {

  /**
   * Groups thousands with commas and drops the fraction, e.g. 1234567.8 formats as 1,234,568.
   */
  public static final DecimalFormat numberFormat = new DecimalFormat("#,###");

  public static String userAgent = "";

  /**
   * Appends the separator after every element except the last, so [a, b, c] with ", " gives "a, b,
   * c"; a null or empty list gives an empty string.
   */
  public static String join(List<String> list, String separator) {
    StringBuffer result = new StringBuffer();

    if (CollectionUtils.isNotEmpty(list)) {
      for (int i = 0; i < list.size(); i++) {
        result.append(list.get(i));
        result.append((list.size() - 1) == i ? "" : separator);
      }
    }

    return result.toString();
  }

  /**
   * To validate whether a password is valid.
   */
  public static boolean isValidPassword(String password) {
    if (StringUtils.isBlank(password)) {
      return false;
    }

    // Accepts 6 to 20 characters drawn only from ASCII letters, digits and the listed punctuation;
    // a space or any other character fails the match.
    String pattern = "^[a-zA-Z0-9\\~\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\_\\+\\`\\-\\=\\{\\}\\:\\;\\<\\>\\?\\,\\.\\/]{6,20}$";
    return RegexUtils.matches(password, pattern);
  }

  public static boolean isValidPasswordLoose(String password) {
    if (StringUtils.isBlank(password)) {
      return false;
    }

    // Same character set as isValidPassword but allows 5 characters, so a 5-character password
    // passes here and fails there.
    String pattern = "^[a-zA-Z0-9\\~\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\_\\+\\`\\-\\=\\{\\}\\:\\;\\<\\>\\?\\,\\.\\/]{5,20}$";
    return RegexUtils.matches(password, pattern);
  }

  public static String randomShortId() {
    UUID uuid = UUID.randomUUID();

    // Without hyphens the UUID is 32 hex digits, of which only the first 6 are kept, so the id is
    // short rather than unique.
    final String uuidString = uuid.toString().replace("-", "");

    return uuidString.substring(0, 6);
  }

  public static String getChannelName() {
    return "universal";
  }

  public static String getLocaleTag() {
    Locale locale = Locale.getDefault();
    // Lower-cases the whole locale string, e.g. zh_CN becomes zh_cn, which isChinese matches by
    // its zh prefix.
    return locale.toString().toLowerCase(Locale.getDefault());
  }

  /**
   * get user agent <br/>
   * app_name/app_version (Android/release; brand/model; language_country), keeping printable
   * ASCII characters only
   * 
   * @return user agent
   */
  public static String getUserAgent() {
    StringBuilder sb = new StringBuilder();

    String sysInfo;
    String lang = Locale.getDefault().getLanguage();
    String country = Locale.getDefault().getCountry();

    if (StringUtils.isEmpty(userAgent)) {
      sysInfo =
          StringUtils.concat(new String[] {App.getAppContext().getString(R.string.ua_app_name), "/",
              AppInfo.getVersionName(App.getAppContext()), " ", "(", "Android", "/", Build.VERSION.RELEASE, ";",
              " ", Build.BRAND, "/", Build.MODEL, ";", " ", lang, "_", country, ")"});
    } else {
      sysInfo = userAgent;
    }

    for (int i = 0; i < sysInfo.length(); i++) {
      char ch = sysInfo.charAt(i);
      // Keeps only codes 32 to 126, so control characters and any non-ASCII letters in the brand,
      // model or override are dropped.
      if (ch > 31 && ch < 127) {
        sb.append(ch);
      }
    }

    return sb.toString();
  }

  public static String maskPhone(String phoneNumber) {
    if (TextUtils.isEmpty(phoneNumber)) {
      return "";
    } else {
      // Masks the middle four digits of each 11-digit run, e.g. 12345678901 becomes 123****8901;
      // text without such a run comes back unchanged.
      return phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }
  }

  public static String getDeviceType() {
    if (App.getAppContext().getResources().getBoolean(com.alvivel.android.dubbing.R.bool.is_tablet)) {
      return "pad";
    } else {
      return "phone";
    }
  }

  public static boolean isChinese() {
    return StringUtils.startsWith(getLocaleTag(), "zh");
  }

  public static boolean isPad() {
    return "pad".equals(getDeviceType());
  }

  public static boolean isArmDevice() {
    String abi = Build.CPU_ABI;
     return "armeabi-v7a".equals(abi) || "arm64-v8a".equals(abi);
  }

  public static boolean isValidPhone(String phoneNum) {
    if (StringUtils.isEmpty(phoneNum)) {
      return false;
    }
    // Checks only the first character and the length, not that the rest are digits, so any 11
    // characters starting with 1, 7 or 8 pass.
    if (StringUtils.startsWithAny(phoneNum, "1", "7", "8") && phoneNum.length() == 11) {
      return true;
    }
    return false;
  }

  public static boolean isNotEmpty(String text) {
    return !TextUtils.isEmpty(text);
  }

  /**
   * The push client id stored under "client_id" when the push service registered; null before
   * that.
   */
  public static String getClientId() {
    return PrefsUtil.getString("client_id", null);
  }

  /**
   * Sharing goes to WeChat, so it is offered on Chinese systems only.
   */
  public static boolean isShareEnabled() {
    return isChinese();
  }

  /**
   * MediaPlayer takes a playback speed from Android 6.0 (API 23) on.
   */
  public static boolean isPlaySpeedSupported() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
  }

  public static void openWifiSettings(Context context) {
    Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
    // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      context.startActivity(i);
    } catch (ActivityNotFoundException e) {
      DatePickerStyles.show(context.getString(R.string.go_setting_wifi));
    }
  }
}
