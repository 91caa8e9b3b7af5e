/*
 * Wraps homework requests around the shared API service. The three task fetchers all go through
 * fetchHomeworkTask, which picks the one-argument or the three-argument getHomeworkTaskUrl
 * overload and maps the meta url of the response to a String. getTrialTimes and extendUnit set io
 * and main-thread schedulers; the task, detail and rank calls leave scheduling to the caller.
 */
package com.alvivel.android.student.helper;

import auth.AuthSession;

import text.StringUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import callback.RequestCallback;

public class HomeworkHelper extends ASApiHelper {
  /**
   * Each entry is a dot-separated relation path. The third reaches from homework_result down to
   * the commenter of each comment.
   */
  public static final String[] includeFields = {
    "units.unit_group",
    "homework_rank_users",
    "homework_result.homework_unit_results.homework_package_results.comments.commenter",
    "teacher",
    "course.category",
  };

  public HomeworkHelper() {}

  public static HomeworkHelper getHomeworkHelper() {
    return (HomeworkHelper) StudentApiHelper.getInstance();
  }

  private static String extractUrl(AuthSession session) {
    String url = "";
    // If reading meta throws, for example on a null meta, the empty default is returned and the
    // error is only printed.
    try {
      url = (String) session.getMeta().get("url");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return url;
  }

  private static Integer extractRemainTrialTimes(AuthSession session) {
    // Each step of the lookup is checked, so a missing session, meta or key returns 0. A value
    // that is not an Integer would still fail the cast.
    if (session != null
        && session.getMeta() != null
        && session.getMeta().get("remain_trial_times") != null) {
      return (Integer) session.getMeta().get("remain_trial_times");
    }
    return 0;
  }

  /**
   * These package-private entry points over the private extractors are what the mappers in this
   * class call.
   */
  static String parseUrl(AuthSession response) {
    return extractUrl(response);
  }

  static Integer parseRemainTrialTimes(AuthSession response) {
    return extractRemainTrialTimes(response);
  }

  private Observable fetchHomeworkTask(
      final boolean allUnits, String homeworkId, String fetchUrlHint) {
    Observable observable;
    // allUnits selects the one-argument overload. Otherwise the call passes false plus the hint,
    // which is "redo" from redoHomework and null from getHomeworkTaskNoRedo.
    if (allUnits) {
      observable = getApiService().getHomeworkTaskUrl(homeworkId);
    } else {
      observable = getApiService().getHomeworkTaskUrl(homeworkId, false, fetchUrlHint);
    }

    return observable.map(
        new Function() {
          public String toUrl(AuthSession response) {
            return parseUrl(response);
          }

          @Override
          public Object apply(Object o) {
            return toUrl((AuthSession) o);
          }
        });
  }

  public Observable getHomeworkTask(String homeworkId) {
    return fetchHomeworkTask(true, homeworkId, null);
  }

  public Observable getTrialTimes() {
    return getApiService()
        .getTrialTimesInfo()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map(
            new Function() {
              public Integer toRemainTrialTimes(AuthSession authSession) {
                return parseRemainTrialTimes(authSession);
              }

              @Override
              public Object apply(Object o) {
                return toRemainTrialTimes((AuthSession) o);
              }
            });
  }

  public Completable extendUnit(
      String clientMutationId, String orgHomeworkUnitId, String orgHomeworkPackageId) {
    // type is always TAMIC. taskType and taskId are sent only when non-empty, so a null or "" id
    // leaves that key out entirely.
    Map<String, String> params = new HashMap<>();
    params.put("type", "TAMIC");
    if (StringUtils.isNotEmpty(orgHomeworkUnitId)) {
      params.put("taskType", orgHomeworkUnitId);
    }
    if (StringUtils.isNotEmpty(orgHomeworkPackageId)) {
      params.put("taskId", orgHomeworkPackageId);
    }
    return getApiService()
        .doExtendUnit(clientMutationId, params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  public Observable getHomeworkDetail2(String homeworkId) {
    return getApiService().getHomeworkDetail(homeworkId);
  }

  public Observable getHomeworkRankUsers2(String id) {
    return getApiService().getHomeworkRankUsers(id);
  }

  public Observable redoHomework(String homeworkId) {
    return fetchHomeworkTask(false, homeworkId, "redo");
  }

  public Observable getHomeworkTaskNoRedo(String homeworkId) {
    return fetchHomeworkTask(false, homeworkId, null);
  }

  public HomeworkHelper(Observer subscribeScheduler, Observer observeScheduler, RequestCallback callback) {
    super(subscribeScheduler, observeScheduler, callback);
  }
}
