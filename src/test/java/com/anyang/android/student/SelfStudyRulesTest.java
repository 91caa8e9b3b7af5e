package com.anyang.android.student;

import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.student.activity.selfstudy.ChooseCategoryListActivity;
import com.alvivel.android.student.activity.selfstudy.UnitListActivity;
import com.alvivel.android.student.model.CourseBook;
import com.alvivel.android.student.util.UserSession;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;

import auth.AuthSession;
import backendstub.StandInBackend;
import http.RetrofitProvider;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import sessiondata.SessionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What self study's units rest on: a course that needs a visa opens only with one, and the
 * student API reads JSON:API documents into the models their types name, other data as before.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfStudyRulesTest {

    private StandInBackend backend;

    @Before
    public void signIn() throws Exception {
        backend = ProgramDriver.useBackend();
        UserSession.updateSession(new SessionInfo(), false);
        ProgramDriver.signIn("13800000001", "study2026");
    }

    /** Without a visa the course's page sends the student to choose another; with one it lists the units. */
    @Test
    public void aPaidCourseOpensOnlyWithAVisa() {
        Activity refused = openCourse("3102");
        waitFor("the refusal", refused::isFinishing);
        assertEquals(refused.getString(R.string.no_visa_notice), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChooseCategoryListActivity.class.getName(), next.getComponent().getClassName());

        backend.grantVisa("1001");
        Activity units = openCourse("3102");
        RecyclerView unitList = units.findViewById(R.id.unit_recyclerview);
        waitFor("the units", () -> ((HeaderAdapter) unitList.getAdapter()).getInnerAdapter().getItemCount() == 1);
        assertTrue(ProgramDriver.visibleTexts(units.getWindow().getDecorView())
                .containsAll(java.util.Arrays.asList("Phonics Plus", "Blends", "Unit 1 bl, cl, fl")));
    }

    /**
     * Resources of a known type become their model, the related ones taken from "included" (a
     * group two units share, a relationship to one), attributes over the resource's type; data of
     * no known type stays as Gson reads it.
     */
    @Test
    public void jsonApiDocumentsAreReadByTheirTypes() throws Exception {
        AuthSession course = read("{'data': [{'type': 'courses', 'id': '9', 'attributes': {'name': 'Starter', 'type': 'normal'},"
                + " 'relationships': {'units': {'data': [{'type': 'units', 'id': '1'}, {'type': 'units', 'id': '2'}]}}}],"
                + " 'included': [{'type': 'unit_groups', 'id': '5', 'attributes': {'name': 'Letters'}},"
                + " {'type': 'units', 'id': '1', 'attributes': {'name': 'One'}, 'relationships': {'unit_group': {'data': {'type': 'unit_groups', 'id': '5'}}}},"
                + " {'type': 'units', 'id': '2', 'attributes': {'name': 'Two'}, 'relationships': {'unit_group': {'data': {'type': 'unit_groups', 'id': '5'}}}}],"
                + " 'meta': {'total': 1}}");
        CourseBook book = (CourseBook) course.<List<?>>getData().get(0);
        assertEquals("Starter", book.getName());
        assertEquals("normal", book.getType());
        assertEquals("Two", book.getUnits().get(1).getName());
        assertEquals("Letters", book.getUnits().get(1).getUnitGroup().getName());
        assertEquals(1, course.getMeta().get("total"));

        AuthSession counts = read("{'data': {'type': 'unread_counts', 'unread': 3}}");
        assertEquals(3.0, counts.<Map<?, ?>>getData().get("unread"));
        AuthSession messages = read("{'data': [{'type': 'homework', 'id': '4'}]}");
        assertEquals("homework", ((Map<?, ?>) messages.<List<?>>getData().get(0)).get("type"));
    }

    private static Activity openCourse(String courseId) {
        ARouter.getInstance().build("/selfstudy/course").withString("entityId", courseId)
                .navigation(RuntimeEnvironment.getApplication());
        return ProgramDriver.follow(UnitListActivity.class);
    }

    /** The body read as the student API's calls read an AuthSession. */
    private static AuthSession read(String json) throws Exception {
        return (AuthSession) RetrofitProvider.getApiRetrofit()
                .responseBodyConverter(AuthSession.class, new Annotation[0])
                .convert(ResponseBody.create(MediaType.parse("application/json"), json.replace('\'', '"')));
    }
}
