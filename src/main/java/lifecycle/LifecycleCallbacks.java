package lifecycle;

/**
 * Lifecycle methods similar to those available in {@link android.app.Activity} and {@link
 * android.app.Fragment}.
 */
public interface LifecycleCallbacks {

  /**
   * Each method mirrors the Activity or Fragment callback of the same name.
   */
  void onCreate();

  void onStart();

  void onStop();

  void onDestroy();
}
