/*
 * Routes "/mine/guest_login" to LoginActivity's unchanged behaviour, with extras 100 and the
 * DubbingPage annotation.
 */
package com.alvivel.android.student.activity;

import annotation.DubbingPage;

import com.alibaba.android.arouter.facade.annotation.Route;

@DubbingPage
@Route(path = "/mine/guest_login", extras = 100)
public class GuestLoginActivity extends LoginActivity {
}
