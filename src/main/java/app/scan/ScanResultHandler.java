/*
 * Turns the result of a QR scan, delivered as Intent extras, into navigation. It reads an entity
 * type and then opens a course, a gold exchange page, a class join, unit listening audio, a web
 * page or a library book. The course and listening cases load data asynchronously and navigate in
 * their subscribers, while the other cases act at once. Unless the entity type is missing, one
 * analytics event with a page code is recorded after routing, including on scan errors and unknown
 * types.
 */
package app.scan;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import base.ActivityView;

import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.App;
import com.alvivel.android.student.activity.LibraryBookDetailActivity;
import com.alvivel.android.student.activity.OperationWebViewActivity;
import com.alvivel.android.student.activity.selfstudy.UnitListActivity;
import com.alvivel.android.student.audio.activity.ListenActivity;
import com.alvivel.android.student.helper.CourseHelper;
import com.alvivel.android.student.mine.activity.ExchangeGoldActivity;
import com.alvivel.android.student.mine.activity.VisaAddActivity;
import com.alvivel.android.student.model.CourseBook;
import com.alvivel.android.student.model.ListenModel;
import com.alvivel.android.student.model.UnitAudioResource;
import com.alvivel.android.student.model.util.VisaUtil;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;

import app.student.sync.DataSyncViewModel;

import clazz.join.JoinClazzHelper;

import ui.DatePickerStyles;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import prefs.PrefsUtil;

import common.LoadingTransformer;

import text.StringUtils;

import subscriber.ActionSubscriber;

import java.util.ArrayList;
import java.util.List;

public class ScanResultHandler {

  /**
   * Every dialog, navigation and analytics call runs through this screen; openCourse also requires
   * it to be a Fragment.
   */
  private ActivityView fragment;

  private ScanResultHandler(ActivityView fragment) {
    this.fragment = fragment;
  }

  public static ScanResultHandler create(ActivityView fragment) {
    return new ScanResultHandler(fragment);
  }

  /**
   * A true scan_error extra shows a not-supported message instead of routing.
   */
  public void handleScanResult(Intent intent) {
    // Analytics page code: 1 listening, 2 gold exchange, 3 class join, 4 library book, 5 web; it
    // stays 0 for errors, course scans and unrecognised types.
    int nextPageName = 0;
    if (intent.getBooleanExtra("scan_error", false)) {
      // Skips the message when the activity is gone or finishing, so nothing is shown on a closing
      // screen.
      if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
        DatePickerStyles.showMessage(fragment.getActivity(), null,
            fragment.getContext().getString(R.string.not_support));
      }
    } else {
      String entityType = intent.getStringExtra("entity_type");

      // Without an entity type nothing is routed and, unlike the other paths, no scan event is
      // logged.
      if (entityType == null) {
        return;
      }

      // An unmatched type leaves code 0 and is still logged.
      switch (entityType) {
        case "course":
          String courseId = intent.getStringExtra("entity_id");
          openCourse(courseId);
          break;
        case "consume_gold":
          String vendorId = intent.getStringExtra("vendor_id");
          fragment.getPermissionHelper()
              .target(ExchangeGoldActivity.class)
              .putString("vendor_id", vendorId).start();
          nextPageName = 2;
          break;
        case "clazz":
          String clazzId = intent.getStringExtra("entity_id");
          JoinClazzHelper.joinClazz(clazzId, fragment);
          nextPageName = 3;
          break;
        case "unit.listeningAudio":
          // Fetches the unit's audio on an IO thread and opens the player on the main thread once
          // the list arrives; code 1 is logged before that completes.
          CourseHelper.getInstance().fetchCourseUnitAudioResources(intent.getStringExtra("entity_id"))
              .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
              .subscribe(new ActionSubscriber<List<UnitAudioResource>>(fragment) {
                @Override
                public void onSuccess(List<UnitAudioResource> result) {
                  onListenUnits(result);
                }

                public void onListenUnits(List<UnitAudioResource> result) {
                  // The player receives the whole list as a ListenModel with the scanned entry
                  // preselected.
                  fragment.getPermissionHelper().target(ListenActivity.class)
                      .putObject("listen_model", createListenModel(intent.getStringExtra("entityId"), result))
                      .putBoolean("is_from_album_list", false)
                      .start();
                }
              });
          nextPageName = 1;
          break;
        case "web":
          String url = intent.getStringExtra("url");
          // A blank URL opens nothing, but code 5 is still logged.
          if (StringUtils.isNotBlank(url)) {
            fragment.getPermissionHelper()
                .target(OperationWebViewActivity.class)
                .putString("pageTitle", "")
                .putString("sourceUrl", url)
                .start();
          }
          nextPageName = 5;
          break;
        case "read_library_book":
          String bookId = intent.getStringExtra("entity_id");
          LibraryBookDetailActivity.launch(fragment.getActivity(), bookId);
          nextPageName = 4;
          break;
      }
    }
    // Runs synchronously, so for the async cases the event is recorded before any navigation
    // happens.
    logScanEvent(nextPageName);
  }

  /**
   * Always reports result 1, so the page code is the only field that varies; the event name is the
   * screen's title with .qrcode_scan appended.
   */
  private void logScanEvent(int nextPageName) {
    LogDataMap data = new LogDataMap();
    data.put("next_page", nextPageName);
    data.put("result", 1);
    LogCollector.event("scan", fragment.getTitle2() + ".qrcode_scan", data);
  }

  /**
   * Empty ids are ignored. The course is synced through the screen's DataSyncViewModel with a
   * loading indicator bound to the screen, and the result decides between the unit list and a visa
   * prompt.
   */
  private void openCourse(String courseId) {
    if (StringUtils.isEmpty(courseId)) {
      return;
    }

    // Casts the screen to Fragment, so an ActivityView that is not a Fragment throws
    // ClassCastException here.
    DataSyncViewModel viewModel =
        ViewModelProviders.of((Fragment)fragment).get(DataSyncViewModel.class);
    viewModel.syncCourse(courseId)
        .compose(LoadingTransformer.bind(fragment, true))
        .subscribe(new ActionSubscriber<CourseBook>(fragment) {
          @Override
          public void onSuccess(CourseBook courseBook) {
            onCourseLoaded(courseBook);
          }

          @Override
          public void onError(ApiError error) {
            String errorTip = null;
            // Three known API error codes map to specific messages; any other code falls back to
            // the subscriber's default error handling.
            if ("study.not_access_to_the_course".equals(error.getCode())) {
              errorTip = App.getAppContext().getString(R.string.not_in_course_list);
            } else if ("study.no_accessible_visa".equals(error.getCode())) {
              errorTip = App.getAppContext().getString(R.string.no_visa_notice);
            } else if ("study.invalid_course_id".equals(error.getCode())) {
              errorTip = App.getAppContext().getString(R.string.course_not_found);
            }
            if (StringUtils.isNotEmpty(errorTip)) {
              DatePickerStyles.showMessage(fragment.getActivity(), null, errorTip);
            } else {
              super.onError(error);
            }
          }

          // A null course does nothing. With a visa, the course id is saved as the last learned
          // course before the unit list opens; without one, a dialog offers to add a visa.
          public void onCourseLoaded(CourseBook course) {
            if (course != null) {
              if (VisaUtil.isUserHasVisa(course)) {
                PrefsUtil.put("key_last_learn_course", course.getId());
                fragment.getPermissionHelper()
                    .target(UnitListActivity.class)
                    .start();
              } else {
                new Alo7Dialog(fragment.getContext()).
                    setTopImage(R.drawable.pic_popup_lock).
                    setTitle(App.getAppContext().getString(R.string.open_packages_lib_title_middle_text)).
                    setMessage(App.getAppContext().getString(R.string.visa_required)).
                    setLeftButton(App.getAppContext().getString(R.string.not_open)).
                    setRightButton(App.getAppContext().getString(R.string.open_now),
                        new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                            fragment.getPermissionHelper()
                                .target(VisaAddActivity.class)
                                .start();
                            // Closes the dialog after the visa screen has been started.
                            dialog.dismiss();
                          }
                        })
                    .show();
              }
            }
          }
        });
  }

  /**
   * Copies each audio resource, in order, into a Listen entry whose second field is empty, and
   * sets playPosition to the index whose id equals currentId. For example, ids [a, b, c] with
   * currentId b give playPosition 1. With no match playPosition keeps its default, and with
   * duplicate ids the last match wins.
   */
  private ListenModel createListenModel(String currentId, List<UnitAudioResource> listens) {
    ListenModel listenModel = new ListenModel();
    listenModel.listenList = new ArrayList<ListenModel.Listen>(listens.size());
    for (int i = 0, size = listens.size(); i < size; i++) {

      UnitAudioResource audioResource = listens.get(i);
      listenModel.listenList.add(new ListenModel.Listen(
          audioResource.getId(),
          "",
          audioResource.getTitle(),
          audioResource.getSubTitle(),
          audioResource.getContent(),
          audioResource.getAudioUrl(),
          audioResource.getCoverUrl(),
          audioResource.getLyric(),
          audioResource.getPosition()));

      if (audioResource.getId().equals(currentId)) {
        listenModel.playPosition = i;
      }

    }
    return listenModel;
  }

}
