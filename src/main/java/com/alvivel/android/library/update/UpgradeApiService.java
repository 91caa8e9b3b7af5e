package com.alvivel.android.library.update;

/**
 * Retrofit interface of the upgrade backend; the app makes no calls through it.
 */
public interface UpgradeApiService {
}
