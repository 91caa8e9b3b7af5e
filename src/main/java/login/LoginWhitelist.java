package login;

import com.alvivel.android.student.activity.GuestLoginActivity;
import com.alvivel.android.student.activity.GuideActivity;
import com.alvivel.android.student.activity.LoginActivity;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.activity.RegisterActivity;
import com.alvivel.android.student.activity.SplashActivity;
import com.alvivel.android.student.activity.ThirdPartyBindPhoneActivity;
import com.alvivel.android.student.activity.userguide.NoviceBindPhoneActivity;
import com.alvivel.android.student.activity.userguide.ResetPasswordActivity;
import com.alvivel.android.student.activity.userguide.RetrievePasswordValidatePhoneActivity;
import com.alvivel.android.student.activity.userguide.ServiceTermsActivity;
import com.alvivel.android.student.activity.userguide.SetPasswordActivity;
import com.alvivel.android.student.activity.userguide.ValidatePhoneActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The screens that open without a signed-in, non-guest user: the sign-in flow, the terms and the
 * main tabs a guest tries the app in.
 */
public final class LoginWhitelist {

    private static final Set<Class<?>> ALLOWED = Collections.unmodifiableSet(new HashSet<Class<?>>(Arrays.asList(
            SplashActivity.class,
            GuideActivity.class,
            LoginActivity.class,
            MainActivity.class,
            GuestLoginActivity.class,
            RegisterActivity.class,
            ValidatePhoneActivity.class,
            RetrievePasswordValidatePhoneActivity.class,
            ResetPasswordActivity.class,
            SetPasswordActivity.class,
            ThirdPartyBindPhoneActivity.class,
            NoviceBindPhoneActivity.class,
            ServiceTermsActivity.class)));

    private LoginWhitelist() {
    }

    public static boolean contains(Class<?> target) {
        return target != null && ALLOWED.contains(target);
    }
}
