/*
 * Provides a form for entering a live lesson by hand: lesson id, play URL, interactive layer URL
 * and a numeric mode. launchLesson is bound to the go button. It parses and bounds the numbers,
 * collects both URLs and the app user agent as string extras, and passes a session with the user's
 * id and token to ASCSDK.enterLesson.
 */
package com.alvivel.android.student.demo;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.alvivel.android.asc.ASCLessonMode;
import com.alvivel.android.asc.ASCSDK;
import com.alvivel.android.asc.ASCSession;
import com.alvivel.android.student.util.AppUtil;
import com.alvivel.android.student.util.UserSession;
import com.anyang.android.student.R;

import java.util.HashMap;
import java.util.Map;

import app.page.PullRefreshActivity;

public class TestASCLessonEntranceActivity extends PullRefreshActivity {
    EditText lessonIdInput;
    EditText playUrlInput;
    EditText interactiveLayerUrlInput;
    EditText typeInput; // 0:正常 1:点播 2:回放 3:教学计划 4:教学计划回放

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_asc_lesson);
        lessonIdInput = findViewById(R.id.edit_lesson_id);
        playUrlInput = findViewById(R.id.edit_play_url);
        interactiveLayerUrlInput = findViewById(R.id.edit_interactive_layer_url);
        typeInput = findViewById(R.id.edit_type);
        findViewById(R.id.btn_go).setOnClickListener(v -> launchLesson());

        this.setWhiteBackground();
        this.setMiddleText(R.string.demo_and_testing);

        lessonIdInput.requestFocus();
    }

    void launchLesson() {
        String lessonIdStr = lessonIdInput.getText().toString();
        // Only an empty lesson id stops here; text that cannot be parsed falls back to 1 below.
        if (TextUtils.isEmpty(lessonIdStr)) {
            Toast.makeText(this, "没有输入lessonId", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stays 1 if parsing fails, for example when "abc" is entered.
        long lessonId = 1;
        try {
            lessonId = Long.parseLong(lessonIdStr.trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        String typeStr = typeInput.getText().toString();
        int type = 0;
        if(!TextUtils.isEmpty(typeStr)) {
            try {
                type = Integer.parseInt(typeStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The valid range runs from 0 to the number of enum values minus 1, and anything
            // outside it resets to 0. An unparsable entry also leaves type at 0.
            if(type < 0 || type > ASCLessonMode.values().length - 1) {
                type = 0;
            }
        }

        Map<String, String> extras = new HashMap<>();
        extras.put("interactive_layer_url", interactiveLayerUrlInput.getText().toString());
        extras.put("play_url", playUrlInput.getText().toString());
        extras.put("user-agent", AppUtil.getUserAgent());

        // Maps the number to a mode; 0 and any value without a case keep NORMAL.
        ASCLessonMode mode = ASCLessonMode.NORMAL;
        switch(type) {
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
        }
        // The lesson id is passed as its parsed string, so " 42 " arrives as "42".
        ASCSDK.enterLesson(this, ASCSession.create(String.valueOf(lessonId)).setMode(mode)
                        .setUserId(UserSession.getUuid())
                        .setToken(UserSession.getToken())
                , null, extras);
    }
}
