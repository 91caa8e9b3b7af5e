// Stand-in for the unserved classroom SDK (com.alvivel.android.asc): its Retrofit backend interface; written from the app's calls, not from the SDK's source.
package com.alvivel.android.asc.api;

/**
 * The classroom backend's Retrofit interface; the app makes no calls through it.
 */
public interface ASCApiService {
}
