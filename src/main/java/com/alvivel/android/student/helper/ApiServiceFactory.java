/*
 * Lazily creates one Retrofit service each for the QR-code, general API and upload backends, and
 * caches them for the whole app. Each getter uses double-checked locking. The volatile fields let
 * other threads see a service once it is set, and the second null check inside the lock stops two
 * racing threads from each creating one.
 */
package com.alvivel.android.student.helper;

import com.alvivel.android.student.backendservice.ASApiService;
import com.alvivel.android.student.backendservice.ASQrcodeApiService;
import com.alvivel.android.student.backendservice.ASUploadApiService;

import http.RetrofitProvider;

public class ApiServiceFactory {
    private static volatile ASQrcodeApiService qrcodeApiService;

    private static volatile ASApiService apiService;

    private static volatile ASUploadApiService uploadApiService;

    public static ASQrcodeApiService getQrcodeApiService() {
        if (qrcodeApiService == null) {
            // Each service locks on its own interface class, so the three getters never wait on
            // each other.
            synchronized (ASQrcodeApiService.class) {
                if (qrcodeApiService == null) {
                    qrcodeApiService = RetrofitProvider.getQrcodeRetrofit().create(ASQrcodeApiService.class);
                }
            }
        }
        return qrcodeApiService;
    }

    public static ASApiService getApiService() {
        if (apiService == null) {
            synchronized (ASApiService.class) {
                if (apiService == null) {
                    apiService = RetrofitProvider.getApiRetrofit().create(ASApiService.class);
                }
            }
        }
        return apiService;
    }

    public static ASUploadApiService getUploadApiService() {
        if (uploadApiService == null) {
            synchronized (ASUploadApiService.class) {
                if (uploadApiService == null) {
                    uploadApiService = RetrofitProvider.getUploadRetrofit().create(ASUploadApiService.class);
                }
            }
        }
        return uploadApiService;
    }
}
