/*
 * Fetches the next AOT lesson, unwraps it from the response, stamps it with the server time, logs
 * it as an event and records it in UpcomingLessonTracker. Any error is logged under a separate
 * event and clears the tracked lesson, so the tracker never keeps a lesson from an earlier
 * successful fetch after a failure. The remaining methods send lesson-state strings. All of them
 * subscribe on io and observe on the main thread, and signalStartAwjLesson also retries.
 */
package com.alvivel.android.student.helper;

import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.student.exception.NoSuchLessonException;
import com.alvivel.android.student.model.FutureAOTLesson;

import json.JsonHelper;
import time.ServerTime;

import eventlog.EventLogger;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import network.AccessControlInfo;

import io.reactivex.functions.Consumer;

import clazz.join.UpcomingLessonTracker;

public class NextLessonHelper extends ASApiHelper {
  public NextLessonHelper() {
  }

  public static NextLessonHelper getInstance() {
    return (NextLessonHelper) StudentApiHelper.getInstance();
  }

  public Observable fetchNextAOTLesson() {
    return getApiService().getNextAOTLesson()
        .map(new Function<BaseJsonResponse, FutureAOTLesson>() {
          @Override
          public FutureAOTLesson apply(BaseJsonResponse lessonResponse)
              throws NoSuchLessonException {
            // A missing response or missing data becomes NoSuchLessonException. That error flows
            // into doOnError below, so the tracker is cleared as for any other failure.
            if (lessonResponse == null || lessonResponse.getData() == null) {
              throw new NoSuchLessonException("No next lesson available");
            }
            return (FutureAOTLesson) lessonResponse.getData();
          }
        })
        .doOnNext(new Consumer<FutureAOTLesson>() {
          @Override
          public void accept(FutureAOTLesson lesson) {
            // The server time is stamped before serialization, so the logged JSON includes it.
            lesson.trackDeviceServerTime(ServerTime.now().toString());

            EventLogger.create()
                .setEvent("next_video_lesson")
                .setContent(JsonHelper.getInstance().toJson(lesson))
                .commit(true);

            UpcomingLessonTracker.setCurrentLesson(lesson);
          }
        })
        .doOnError(new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) {
            EventLogger.create()
                .setEvent("next_video_lesson_error")
                .setContent(JsonHelper.getInstance().toJson(throwable))
                .commit(true);

            // Clears the tracked lesson so a failed fetch does not leave an earlier lesson
            // current.
            UpcomingLessonTracker.setCurrentLesson(null);
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  public Completable putPreviewTamicState(String statePreview) {
    return getApiService().putPreviewTamicState(statePreview)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  public Completable signalStartAwjLesson(String stateStartAwjLesson) {
    return getApiService().signalStartAwjLesson(stateStartAwjLesson)
        .retry(2L)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  public Observable putAwjLessonStateInfo(String lessonStateInfos) {
    return getApiService().putAwjLessonStateInfo(lessonStateInfos)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  public NextLessonHelper(Observer observerOnMainThread,
                          Observer subscribeOnIoThread,
                          AccessControlInfo accessControlInfo) {
    super(observerOnMainThread, subscribeOnIoThread, accessControlInfo);
  }
}
