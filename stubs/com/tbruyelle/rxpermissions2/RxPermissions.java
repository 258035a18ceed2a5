/*
 * Here requestEach asks the system when it is called, not on subscription as RxPermissions does.
 * Its PublishSubject passes on only answers that arrive after subscription. If any permission is
 * missing, the granted ones are asked again too.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Replacement for RxPermissions (stubs/, not served), on RxJava 2: asks the system through a
 * headless fragment and emits one {@link Permission} per permission asked; permissions already
 * granted are answered at once.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    public RxPermissions(@NonNull Fragment fragment) {
        this.activity = fragment.requireActivity();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One {@link Permission} for each permission, in the order asked. */
    public Observable<Permission> requestEach(final String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!isGranted(p)) missing.add(p);
        }
        if (missing.isEmpty()) {
            List<Permission> all = new ArrayList<>();
            for (String p : permissions) all.add(new Permission(p, true, false));
            return Observable.fromIterable(all);
        }
        RequestFragment fragment = fragment();
        PublishSubject<Permission> subject = PublishSubject.create();
        // A second request before the first is answered replaces the subject, so the first stream
        // never completes. RxPermissions keeps one subject per permission.
        fragment.subject = subject;
        fragment.asked = permissions;
        fragment.requestPermissions(permissions, 42);
        return subject;
    }

    /** One {@link Permission} for all of them: granted when every one is. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            boolean granted = true;
            boolean rationale = false;
            for (Permission p : list) {
                granted &= p.granted;
                rationale |= p.shouldShowRequestPermissionRationale;
            }
            return new Permission(String.join(", ", permissions), granted, rationale);
        }).toObservable();
    }

    private RequestFragment fragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    public static class RequestFragment extends Fragment {
        PublishSubject<Permission> subject;
        String[] asked;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            PublishSubject<Permission> s = subject;
            if (s == null) return;
            subject = null;
            for (String p : asked) {
                boolean granted = ContextCompat.checkSelfPermission(requireContext(), p) == PackageManager.PERMISSION_GRANTED;
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(p)) granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
                s.onNext(new Permission(p, granted, !granted && shouldShowRequestPermissionRationale(p)));
            }
            s.onComplete();
        }
    }
}
