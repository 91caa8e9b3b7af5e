/*
 * Turns Android runtime permission requests into observables. requestEach decides at subscription
 * time for each permission: one already granted, or any permission below Android M, gets an
 * immediate result. Any other permission waits on a PublishSubject kept in a retained headless
 * fragment and keyed by permission name. Only names without a pending subject go to the system, in
 * one requestPermissions call. The fragment's onRequestPermissionsResult answers and completes
 * those subjects, and request and requestEachCombined fold requestEach's per-permission results
 * into one value.
 */
package com.alvivel.android.rxpermissions;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Runtime permission requests as observables. Requests go through a headless fragment added to
 * the activity, which receives the system's answer. Must be used on the main thread.
 */
public class RxPermissions {

    /**
     * Looked up on every request, so pending subjects in an existing fragment are found again.
     */
    private static final String FRAGMENT_TAG = "RxPermissionsFragment";
    /**
     * Results that carry any other request code are ignored by the fragment.
     */
    private static final int REQUEST_CODE = 42;

    private final FragmentActivity activity;
    private final FragmentManager fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    /**
     * Uses the child fragment manager, so the headless fragment is nested under that fragment.
     */
    public RxPermissions(Fragment fragment) {
        this.activity = fragment.requireActivity();
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(final String... permissions) {
        // No permissions emits true at once, without touching the fragment.
        if (permissions == null || permissions.length == 0) {
            return Observable.just(true);
        }
        // buffer waits for one result per argument; for example, with camera granted and
        // microphone denied it collects two results and maps them to false.
        return requestEach(permissions).buffer(permissions.length).map(results -> {
            for (Permission permission : results) {
                if (!permission.granted) {
                    return false;
                }
            }
            return true;
        });
    }

    public Observable<Permission> requestEach(final String... permissions) {
        // Deferred, so grants are checked when subscribed, not when this method is called.
        return Observable.defer(() -> {
            List<Observable<Permission>> results = new ArrayList<>();
            List<String> toRequest = new ArrayList<>();
            PermissionsFragment fragment = null;
            for (String permission : permissions) {
                // Below M, permissions are settled at install time, so the current state is
                // reported without asking and with no rationale.
                if (isGranted(permission) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    results.add(Observable.just(new Permission(permission, isGranted(permission), false)));
                    continue;
                }
                // The fragment is created only when something must be asked; toRequest fills only
                // after it is assigned, so it is never null at the requestPermissions call.
                if (fragment == null) {
                    fragment = getFragment();
                }
                // A permission already waiting joins the pending subject instead of being asked
                // again; only new names are added to toRequest.
                PublishSubject<Permission> subject = fragment.subjects.get(permission);
                if (subject == null) {
                    subject = PublishSubject.create();
                    fragment.subjects.put(permission, subject);
                    toRequest.add(permission);
                }
                results.add(subject);
            }
            if (!toRequest.isEmpty()) {
                fragment.requestPermissions(toRequest.toArray(new String[0]), REQUEST_CODE);
            }
            // Emits results in arrival order, not in argument order; immediate results come before
            // system answers.
            return Observable.merge(results);
        });
    }

    public Observable<Permission> requestEachCombined(final String... permissions) {
        // buffer needs a count above zero; with no permissions requestEach completes empty, so no
        // item is emitted.
        return requestEach(permissions).buffer(Math.max(1, permissions.length)).map(results -> {
            // Names are joined with ", ", granted is true only if all are, and rationale if any
            // is: camera granted plus a denied microphone with rationale gives granted false and
            // rationale true.
            StringBuilder names = new StringBuilder();
            boolean granted = true;
            boolean rationale = false;
            for (Permission permission : results) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(permission.name);
                granted &= permission.granted;
                rationale |= permission.shouldShowRationale;
            }
            return new Permission(names.toString(), granted, rationale);
        });
    }

    private PermissionsFragment getFragment() {
        Fragment existing = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (existing instanceof PermissionsFragment) {
            return (PermissionsFragment) existing;
        }
        PermissionsFragment fragment = new PermissionsFragment();
        // commitNow attaches the fragment before requestPermissions is called on it.
        fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        return fragment;
    }

    public static class Permission {

        public final String name;
        public final boolean granted;
        /**
         * Set from the fragment after a system answer; results given at once always carry false.
         */
        public final boolean shouldShowRationale;

        public Permission(String name, boolean granted, boolean shouldShowRationale) {
            this.name = name;
            this.granted = granted;
            this.shouldShowRationale = shouldShowRationale;
        }
    }

    public static class PermissionsFragment extends Fragment {

        /**
         * Holds only pending requests; each entry is removed when its answer arrives.
         */
        final Map<String, PublishSubject<Permission>> subjects = new HashMap<>();

        public PermissionsFragment() {
            // Retained, so the fragment and its subjects survive a configuration change while the
            // dialog is open.
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                // Removed before emitting, so a later request for the same permission asks the
                // system again.
                PublishSubject<Permission> subject = subjects.remove(permissions[i]);
                if (subject == null) {
                    continue;
                }
                // A result array shorter than the names, such as an empty one, counts as denied.
                boolean granted = i < grantResults.length
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                // Rationale is read after the answer is in.
                subject.onNext(new Permission(permissions[i], granted,
                        shouldShowRequestPermissionRationale(permissions[i])));
                subject.onComplete();
            }
        }
    }
}
