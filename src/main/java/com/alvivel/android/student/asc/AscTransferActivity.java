/*
 * Reached through the /asc/join route, this activity maps its entityType extra to an ASC lesson
 * mode and builds a session for entityId with the current user's id and token. It passes the
 * session to ASCSDK.joinLesson with a user-agent header and finishes at once, so it never stays on
 * screen.
 */
package com.alvivel.android.student.asc;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.asc.ASCLessonMode;
import com.alvivel.android.asc.ASCSDK;
import com.alvivel.android.asc.ASCSession;
import com.alvivel.android.student.util.AppUtil;
import com.alvivel.android.student.util.UserSession;

import java.util.Collections;

import app.page.PullRefreshActivity;

@Route(path = "/asc/join")
public class AscTransferActivity extends PullRefreshActivity {
    @Autowired
    protected String entityId;
    @Autowired
    protected int entityType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills entityId and entityType from the extras, and must run before the switch reads
        // entityType; without it both fields keep their defaults and the mode is always NORMAL.
        ARouter.getInstance().inject(this);
        ASCLessonMode mode ;
        // Types 1 to 4 select VOD, REPLAY, PLAN and PLAN_REPLAY; 0 or any other value falls back
        // to NORMAL.
        switch (entityType) {
            case 1:
                mode = ASCLessonMode.VOD;
                break;
            case 2:
                mode = ASCLessonMode.REPLAY;
                break;
            case 3:
                mode = ASCLessonMode.PLAN;
                break;
            case 4:
                mode = ASCLessonMode.PLAN_REPLAY;
                break;
            default:
                mode = ASCLessonMode.NORMAL;
                break;
        }
        ASCSession session = ASCSession.create(entityId)
                .lessonMode(mode).userId(UserSession.getUuid()).token(UserSession.getToken());
        ASCSDK.joinLesson(this, session, null, Collections.singletonMap("user-agent", AppUtil.getUserAgent()));
        finish();
    }
}
