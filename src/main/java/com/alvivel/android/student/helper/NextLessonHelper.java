package com.alvivel.android.student.helper;

import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.student.exception.NoSuchLessonException;
import com.alvivel.android.student.model.FutureAOTLesson;

import common.JsonHelper;
import common.ServerTime;

import eventlog.EventLogger;

import ne.n_2;
import ne.u_2;

import network.AccessControlInfo;

import te.f_2;

import clazz.join.UpcomingLessonTracker;

public class NextLessonHelper extends ASApiHelper {
  public NextLessonHelper() {
  }

  public static NextLessonHelper getInstance() {
    return (NextLessonHelper) StudentApiHelper.getInstance();
  }

  public n_2 fetchNextAOTLesson() {
    return getApiService().getNextAOTLesson()
        .map(new te.n_2<BaseJsonResponse, FutureAOTLesson>() {
          @Override
          public FutureAOTLesson apply(BaseJsonResponse lessonResponse)
              throws NoSuchLessonException {
            // A null response or null data becomes NoSuchLessonException. Callers therefore get an
            // error instead of an empty value, and the error branch below runs.
            if (lessonResponse == null || lessonResponse.getData() == null) {
              throw new NoSuchLessonException("No next lesson available");
            }
            return (FutureAOTLesson) lessonResponse.getData();
          }
        })
        .doOnNext(new f_2<FutureAOTLesson>() {
          @Override
          public void accept(FutureAOTLesson lesson) {
            // The server time is stamped before the lesson is serialized, so the logged JSON
            // includes it.
            lesson.trackDeviceServerTime(ServerTime.now().toString());

            EventLogger.create()
                .setEvent("next_video_lesson")
                .setContent(JsonHelper.getInstance().toJson(lesson))
                .commit(true);

            // UpcomingLessonTracker ends up holding the lesson after a success and null after any
            // error. It never keeps a lesson from an earlier fetch.
            UpcomingLessonTracker.setCurrentLesson(lesson);
          }
        })
        .doOnError(new f_2<Throwable>() {
          @Override
          public void accept(Throwable throwable) {
            // The throwable is serialized into the event, and the event is committed before the
            // tracker is cleared.
            EventLogger.create()
                .setEvent("next_video_lesson_error")
                .setContent(JsonHelper.getInstance().toJson(throwable))
                .commit(true);

            UpcomingLessonTracker.setCurrentLesson(null);
          }
        })
        .subscribeOn(af.a_2.b())
        .observeOn(qe.a_2.a());
  }

  public ne.a_2 putPreviewTamicState(String statePreview) {
    return getApiService().putPreviewTamicState(statePreview)
        .z(af.a_2.b())
        .r(qe.a_2.a());
  }

  public ne.a_2 signalStartAwjLesson(String stateStartAwjLesson) {
    return getApiService().signalStartAwjLesson(stateStartAwjLesson)
        .u(2L)
        .z(af.a_2.b())
        .r(qe.a_2.a());
  }

  public n_2 putAwjLessonStateInfo(String lessonStateInfos) {
    return getApiService().putAwjLessonStateInfo(lessonStateInfos)
        .subscribeOn(af.a_2.b())
        .observeOn(qe.a_2.a());
  }

  public NextLessonHelper(u_2 observerOnMainThread,
                          u_2 subscribeOnIoThread,
                          AccessControlInfo accessControlInfo) {
    super(observerOnMainThread, subscribeOnIoThread, accessControlInfo);
  }
}
