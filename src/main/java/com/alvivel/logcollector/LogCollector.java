/*
 * Holds all collector settings in static fields that a Builder fills once, then turns app calls
 * (events, launch, login, logout, network changes) into model objects that go to
 * LogPersister.persist. The Builder constructor creates the single instance and restores the
 * previous session id. build() then fills a default for each unset setting and starts
 * LogPersister's sending loop. getContext throws until a Builder has been constructed, so that
 * constructor must run before anything reads the context, including build's default log path.
 * Debug output goes to Logcat only when debug mode is on.
 */
package com.alvivel.logcollector;

import android.content.Context;
import android.util.Log;

import com.alvivel.logcollector.model.LogAppInfo;
import com.alvivel.logcollector.model.LogDataMap;
import com.alvivel.logcollector.model.LogDeviceInfo;
import com.alvivel.logcollector.model.LogEvent;
import com.alvivel.logcollector.model.LogEventLaunch;
import com.alvivel.logcollector.model.LogEventLogin;
import com.alvivel.logcollector.model.LogUserInfo;
import com.alvivel.logcollector.util.LogCollectorUtil;
import com.alvivel.logcollector.util.LogPersister;
import com.google.gson.Gson;

import java.io.File;

public class LogCollector {
  protected static final String TAG = "LogCollector";
  private static String apiVersion;

  public static String getApiVersion() {
    return apiVersion;
  }

  private static String baseUrl;

  public static String getBaseUrl() {
    return baseUrl;
  }

  private final Context context;

  /**
   * Throws IllegalStateException when no Builder has been constructed yet. Otherwise it returns
   * the application context of the stored context, not the context itself.
   */
  public static Context getContext() {
    if (instance == null) {
      throw new IllegalStateException("LogCollector not initialized");
    }
    return instance.context.getApplicationContext();
  }

  private static String defaultBizType;

  public static String getDefaultBizType() {
    return defaultBizType;
  }

  /**
   * 是否启用 debug 模式，启用后将打印调试日志。
   */
  private static boolean debugMode;

  /**
   * build replaces a null or empty id with LogCollectorUtil.getDeviceId(). An explicit deviceId
   * passed to the Builder is kept as given.
   */
  private static String deviceId;
  private static String deviceType;

  public static String getDeviceId() {
    return deviceId;
  }

  /**
   * Kept private. The short launch overloads read it to set the device type, which defaults to
   * "phone" after build.
   */
  private static String getDeviceType() {
    return deviceType;
  }

  /**
   * Gson 对象。
   */
  private static Gson gson;

  public static Gson getGson() {
    return gson;
  }

  //托管 App 的信息
  private static String hostAppChannel;
  private static String hostAppEnv;
  private static String hostAppName;
  private static String hostAppToken;

  public static String getHostAppChannel() {
    return hostAppChannel;
  }

  public static String getHostAppEnv() {
    return hostAppEnv;
  }

  public static String getHostAppName() {
    return hostAppName;
  }

  public static String getHostAppToken() {
    return hostAppToken;
  }

  /**
   * 日志条数阈值。
   */
  private static int logCountThreshold;

  /**
   * After build this is at least 1, because build replaces zero or a negative value with 300.
   */
  public static int getLogCountThreshold(){
    return logCountThreshold;
  }

  /**
   * 日志文件名。
   */
  private static String logFileName;

  public static String getLogFileName() {
    return logFileName;
  }


  /**
   * 日志文件路径，如果没有设置，将使用应用内部文件存储目录下的 logs 目录。
   */
  private static String logFilePath;

  public static String getLogFilePath() {
    return logFilePath;
  }

  /**
   * 日志发送时间间隔。
   */
  private static int logSendInterval;

  /**
   * The Builder sets this through sendInterval(seconds). build replaces zero or a negative value
   * with 30.
   */
  public static int getLogSendInterval() {
    return logSendInterval;
  }

  /**
   * 等待发送的日志文件名。
   */
  private static String pendingLogFileName;

  public static String getPendingLogFileName() {
    return pendingLogFileName;
  }

  /**
   * 当前会话的 sessionId。
   */
  private static String sessionId;

  public static String getSessionId() {
    return sessionId;
  }

  /**
   * Only Builder calls this, so the single instance always comes from a Builder.
   */
  private LogCollector(Context context) {
    this.context = context;
  }

  public static class Builder {
    /**
     * Double-checked locking keeps only the first Context ever passed in. Later Builders reuse
     * that instance but still overwrite the static settings.
     */
    public Builder(Context context) {
      if (getInstance() == null) {
        synchronized (LogCollector.class) {
          if (getInstance() == null) {
            setInstance(new LogCollector(context));
          }
        }
      }
      // This runs on every Builder construction, not only the first. Each new Builder therefore
      // resets the session id to the value LogCollectorUtil returns as the previous one.
      setSessionId(LogCollectorUtil.getPreviousSessionId());
    }

    public Builder baseUrl(String url) {
      setBaseUrl(url);
      return this;
    }

    public Builder apiVersion(String apiVersion) {
      setApiVersion(apiVersion);
      return this;
    }

    public Builder appChannel(String appChannel) {
      setHostAppChannel(appChannel);
      return this;
    }

    public Builder appToken(String appToken) {
      setHostAppToken(appToken);
      return this;
    }

    public Builder appName(String appName){
      setHostAppName(appName);
      return this;
    }

    public Builder debug(boolean enable) {
      setDebugMode(enable);
      return this;
    }

    public Builder defaultBizType(String defaultBizType){
      setDefaultBizType(defaultBizType);
      return this;
    }

    public Builder deviceId(String deviceId) {
      setDeviceId(deviceId);
      return this;
    }

    public Builder deviceType(String deviceType) {
      setDeviceType(deviceType);
      return this;
    }

    public Builder env(String env) {
      setHostAppEnv(env);
      return this;
    }

    public Builder gson(Gson gson) {
      setGson(gson);
      return this;
    }

    public Builder logCountThreshold(int logCountThreshold){
      setLogCountThreshold(logCountThreshold);
      return this;
    }

    public Builder logName(String fileName) {
      setLogFileName(fileName);
      return this;
    }

    public Builder pendingLogName(String fileName) {
      setPendingLogFileName(fileName);
      return this;
    }

    public Builder logFilePath(String path) {
      setLogFilePath(path);
      return this;
    }

    public Builder sendInterval(int seconds) {
      setLogSendInterval(seconds);
      return this;
    }

    /**
     * Defaults are applied only to settings still unset, so values from any earlier Builder stay
     * in place. The order matters: logFileName gets its default before pendingLogFileName is
     * derived from it. With no names set, the files are ".collected2.log" and
     * ".collected2.log.pending". The default path needs getContext, which works here because the
     * constructor already set the instance.
     */
    public LogCollector build() {
      if (getGson() == null) {
        setGson(new Gson());
      }
      if (getBaseUrl() == null) {
        if (isDebugMode()) {
          Log.w(TAG, "BaseUrl not set, using default");
        }
        setBaseUrl("http://log-collector.example");
      }
      if (getApiVersion() == null) {
        if (isDebugMode()) {
          Log.w(TAG, "ApiVersion not set, using default");
        }
        setApiVersion("/v1");
      }
      if (getLogFileName() == null) {
        setLogFileName(".collected2.log");
      }
      if (getPendingLogFileName() == null) {
        setPendingLogFileName(getLogFileName() + ".pending");
      }
      if (getLogFilePath() == null) {
        setLogFilePath(getContext().getFilesDir().getPath() + File.separator + "logs");
      }
      if (getLogCountThreshold() <= 0){
        setLogCountThreshold(300);
      }
      if (getDeviceType() == null){
        setDeviceType("phone");
        if (isDebugMode()){
          Log.w(TAG, "DeviceType not set, use phone as default");
        }
      }
      if (getHostAppEnv() == null) {
        setHostAppEnv("debug");
      }
      // A missing app name or token gets no default. It is only reported, and only in debug mode.
      if (getHostAppName() == null && isDebugMode()){
        Log.e(TAG, "AppName not set!");
      }
      if (getHostAppToken() == null && isDebugMode()){
        Log.e(TAG, "AppToken not set!");
      }
      if (getLogSendInterval() <= 0) {
        setLogSendInterval(30);
      }
      if (getDeviceId() == null || getDeviceId().length() <= 0) {
        setDeviceId(LogCollectorUtil.getDeviceId());
      }
      // Called on every build, after all defaults are set, so the loop can read complete settings.
      LogPersister.startSendingLoop();
      return getInstance();
    }
  }

  private static void setApiVersion(String apiVersion) {
    LogCollector.apiVersion = apiVersion;
  }

  private static void setBaseUrl(String baseUrl) {
    LogCollector.baseUrl = baseUrl;
  }

  /**
   * Public, unlike most setters, so debug logging can be toggled after build.
   */
  public static void setDebugMode(boolean debugMode) {
    LogCollector.debugMode = debugMode;
  }

  private static void setDefaultBizType(String defaultBizType) {
    LogCollector.defaultBizType = defaultBizType;
  }

  private static void setDeviceId(String deviceId) {
    LogCollector.deviceId = deviceId;
  }

  private static void setDeviceType(String deviceType) {
    LogCollector.deviceType = deviceType;
  }

  private static void setGson(Gson gson) {
    LogCollector.gson = gson;
  }

  private static void setHostAppChannel(String hostAppChannel) {
    LogCollector.hostAppChannel = hostAppChannel;
  }

  private static void setHostAppEnv(String hostAppEnv) {
    LogCollector.hostAppEnv = hostAppEnv;
  }

  private static void setHostAppName(String hostAppName) {
    LogCollector.hostAppName = hostAppName;
  }

  private static void setHostAppToken(String hostAppToken) {
    LogCollector.hostAppToken = hostAppToken;
  }

  private static void setLogCountThreshold(int logCountThreshold) {
    LogCollector.logCountThreshold = logCountThreshold;
  }

  private static void setLogFileName(String logFileName) {
    LogCollector.logFileName = logFileName;
  }

  private static void setLogFilePath(String logFilePath) {
    LogCollector.logFilePath = logFilePath;
  }

  /**
   * Public, so the interval can be changed after build without a new Builder.
   */
  public static void setLogSendInterval(int logSendInterval) {
    LogCollector.logSendInterval = logSendInterval;
  }
  
  private static void setPendingLogFileName(String pendingLogFileName) {
    LogCollector.pendingLogFileName = pendingLogFileName;
  }

  /**
   * Public. login and logout replace the id with a freshly generated one.
   */
  public static void setSessionId(String sessionId){
    LogCollector.sessionId = sessionId;
  }

  public static boolean isDebugMode() {
    return debugMode;
  }

  @Deprecated
  public static String beginTransaction(String category, String action) {
    return beginTransaction(category, action, null);
  }

  @Deprecated
  public static String beginTransaction(
      String category, String action, LogDataMap dataMap) {
    return "";
  }

  public static String transaction(String category, String action, String bizType){
    return transaction(category, action, null, bizType);
  }

  public static String transaction(
          String category, String action, LogDataMap dataMap, String bizType){
    return "";
  }

  @Deprecated
  public static void endTransaction(String category, String action) {
    endTransaction(category, action, null);
  }

  @Deprecated
  public static void endTransaction(String category, String action, LogDataMap dataMap) {
  }

  /**
   * Set only inside the Builder's synchronized block. It stays null until a Builder is
   * constructed.
   */
  private static LogCollector instance;

  static LogCollector getInstance() {
    return instance;
  }

  static void setInstance(LogCollector instance) {
    LogCollector.instance = instance;
  }

  @Deprecated
  public static void event(String name, String value) {
    event(name, value, null);
  }

  /**
   * Rewrites the caller's map in place, moving the "business_type" entry out into the biz type and
   * adding value under "value". Example: {business_type: 3, x: 1} with value "v" becomes bizType
   * "3" and params {x: 1, value: "v"}. If the key maps to null, String.valueOf yields the string
   * "null".
   */
  @Deprecated
  public static void event(String name, String value, LogDataMap dataMap) {
    if (dataMap != null) {
      String business_type = null;
      if (dataMap.containsKey("business_type")) {
        business_type = String.valueOf(dataMap.get("business_type"));
        dataMap.remove("business_type");
      }
      dataMap.put("value", value);
      event2(name, business_type, dataMap);
    } else {
      // With no map, params are created only when value is non-null, so event("a", null) sends
      // null params.
      event2(name, null, value != null ? LogDataMap.create("value", value) : null);
    }
  }

  public static void event2(String name, LogDataMap dataMap){
    event2(name, null, dataMap);
  }

  /**
   * A null or empty name drops the event silently except for a debug log. bizType and dataMap may
   * be null and are passed on unchanged.
   */
  public static void event2(String name, String bizType, LogDataMap dataMap) {
    if (name == null || name.length() == 0) {
      if (isDebugMode()) {
        Log.e(TAG, "Event name can not be empty!");
      }
      return;
    }
    LogEvent event = new LogEvent(name, bizType);
    event.setParams(dataMap);
    if (isDebugMode()) {
      Log.d(TAG, "event-> " + getGson().toJson(event));
    }
    LogPersister.persist(event);
  }

  public static void launch() {
    launch(null, null);
  }

  public static void launch(String openId, String userType) {
    launch(openId, null, userType);
  }

  public static void launch(String openId, String uuid, String userType) {
    // These shorter overloads always pass a null device uuid and the configured device type, so
    // LogDeviceInfo keeps its own uuid.
    launch(null, getDeviceType(), openId, uuid, userType, null, null);
  }

  public static void launch(String openId, String uuid, String userType, String passportId){
    launch(null, getDeviceType(), openId, uuid, userType, passportId, null);
  }

  /**
   * A user object is built only if openId, uuid or passportId is non-empty; a userType alone
   * yields a null user. deviceUuid overrides the device's uuid only when non-null, while
   * deviceType is always set, even to null.
   */
  public static void launch(String deviceUuid, String deviceType, String openId, String uuid, String userType, String passportId, String bizType){
    LogUserInfo user = null;
    if ((openId != null && openId.length() > 0) ||
            (uuid != null && uuid.length() > 0) ||
            (passportId != null && passportId.length() > 0)){
      user = LogUserInfo.createById(openId, userType);
      user.setUuid(uuid);
      user.setPassportId(passportId);
    }
    LogAppInfo app = new LogAppInfo();
    LogDeviceInfo device = new LogDeviceInfo();
    if (deviceUuid != null) {
      device.setUuid(deviceUuid);
    }
    device.setType(deviceType);
    launch(user, app, device, bizType);
  }

  /**
   * App and device info are required and a null either way drops the launch. user may be null, for
   * example when launch() is called with no ids.
   */
  public static void launch(LogUserInfo user, LogAppInfo app, LogDeviceInfo device, String business_type) {
    if (app == null) {
      if (isDebugMode()) {
        Log.e(TAG, "AppInfo can not be NULL!");
      }
      return;
    }
    if (device == null) {
      if (isDebugMode()) {
        Log.e(TAG, "DeviceInfo can not be NULL!");
      }
      return;
    }
    LogEventLaunch event = LogEventLaunch.createByBizType(business_type);
    event.setApp(app);
    event.setUser(user);
    event.setDev(device);
    LogPersister.persist(event);
    if (isDebugMode()) {
      Log.d(TAG, "launch-> " + getGson().toJson(event));
    }
  }

  public static void loginWithId(String openId, String userType) {
    login(openId, null, null, userType);
  }

  public static void loginWithUUID(String uuid, String userType) {
    login(null, uuid, null, userType);
  }

  /**
   * Needs a non-empty openId or uuid; a passportId alone is rejected. The user type must also be
   * non-empty.
   */
  public static void login(String openId, String uuid, String passportId, String type) {
    if ((uuid == null || uuid.length() == 0) && (openId == null || openId.length() == 0)) {
      if (isDebugMode()) {
        Log.e(TAG, "either uuid or uuid can not be empty!");
      }
      return;
    }
    if (type == null || type.length() == 0) {
      if (isDebugMode()) {
        Log.e(TAG, "UserType can not be empty!");
      }
      return;
    }
    LogUserInfo user = LogUserInfo.createById(openId, type);
    user.setUuid(uuid);
    user.setPassportId(passportId);
    login(user);
  }

  /**
   * A new session id is set before the login event is built and persisted, so the login starts the
   * new session.
   */
  public static void login(LogUserInfo user) {
    if (user == null) {
      if (isDebugMode()) {
        Log.e(TAG, "UserInfo can not be NULL!");
      }
      return;
    }
    setSessionId(LogCollectorUtil.generateSessionId());
    LogEventLogin event = LogEventLogin.create();
    event.setUser(user);
    LogPersister.persist(event);
    if (isDebugMode()) {
      Log.d(TAG, "login-> " + getGson().toJson(event));
    }
  }

  /**
   * Here the order is the reverse of login: the logout event is persisted under the current
   * session id, and only then is a new id generated for whatever follows.
   */
  public static void logout() {
    LogEvent event = new LogEvent("logout");
    LogPersister.persist(event);
    if (isDebugMode()) {
      Log.d(TAG, "logout-> " + getGson().toJson(event));
    }
    setSessionId(LogCollectorUtil.generateSessionId());
  }

  public static void networkChange() {
    networkChange(null);
  }

  /**
   * Reads the current network type from LogCollectorUtil and records it through the deprecated
   * event() under a fixed name. That makes the type the "value" param and lets "business_type" in
   * params become the biz type.
   */
  public static void networkChange(LogDataMap params) {
    String nType = LogCollectorUtil.getNetworkType();
    networkChange(
        "__status_change__.network_type", nType, params);
  }

  public static void networkChange(String name, String type, LogDataMap params){
    event(name, type, params);
  }

  /**
   * Sending runs asynchronously and happens alongside the periodic loop started by build.
   */
  public static void sendImmediate() {
    LogPersister.asyncSendAllLogs();
  }
}
