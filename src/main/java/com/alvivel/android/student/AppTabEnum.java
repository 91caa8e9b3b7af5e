package com.alvivel.android.student;

/**
 * The main screen's tabs, in pager order: the ordinal is the page index.
 */
public enum AppTabEnum {
    COURSE_FRAGMENT,
    SELFSTUDY_FRAGMENT,
    MINE_FRAGMENT
}
