package com.alvivel.android.student.activity.homework;

import com.alvivel.android.library.web.activity.UniversalWebViewActivity;

/**
 * Web page of an AI dual-teacher (ABSC) lesson report; the page comes from the "sourceUrl" extra
 * and sharing follows the "shareable" extra.
 */
public class ABSCLessonReportActivity extends UniversalWebViewActivity {
}
