/*
 * Shows the packages of one unit as a grid and opens a package's self-study web page. onCreate
 * needs unitId, which ARouter injection fills from the "entityId" extra; without it the page
 * closes at once. The unit is drawn first from UnitManager's local copy through loadUnit, then
 * from the server result of requestUnit. Both paths end in showUnit, which refills the packages
 * list that the adapter reads. Tapping a package logs a practice.begin transaction and starts
 * SelfStudyActivity for result 99. On return the matching practice.end is logged, a gold reward is
 * shown and the unit is synced again.
 */
package com.alvivel.android.student.activity.selfstudy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.commonlib.R;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.alvivel.android.library.view.recyclerview.GridSpacingDecoration;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.library.view.recyclerview.OnItemClickListener;
import com.alvivel.android.student.manager.UnitManager;
import com.alvivel.android.student.model.Package;
import com.alvivel.android.student.model.Unit;
import com.alvivel.android.student.model.User;
import com.alvivel.logcollector.LogCollector;
import com.trello.rxlifecycle3.android.ActivityEvent;

import app.databinding.PackageGridBinding;

import app.adapter.PackageAdapter;

import app.student.sync.DataSyncViewModel;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;
import common.ToastUtil;

import app.page.ViewBindingActivity;

import ui.DatePickerStyles;

import text.StringUtils;

import annotation.DubbingPage;

import popup.RewardDialogs;

import statusbar.StatusBarUtils;

import prefs.PrefsUtil;

import collection.CollectionUtils;

@DubbingPage
@Route(path = "/selfstudy/unit")
public class PackageGridActivity extends ViewBindingActivity
    implements OnItemClickListener {
  /**
   * Taken from the view binding in onCreate, after super.onCreate has created the binding.
   */
  Alo7RecyclerView recyclerView;
  /**
   * Package-level so the injector can write it; it must be non-empty after injection or onCreate
   * finishes the activity.
   */
  String unitId;
  /**
   * Backing list handed to PackageAdapter; showUnit clears and refills this same instance and then
   * notifies the adapter.
   */
  private final List packages = new ArrayList<>();
  private DataSyncViewModel viewModel;
  /**
   * transactionId and packageId are set on each package click and read in onActivityResult, so the
   * practice.end log pairs with the most recent click.
   */
  protected String transactionId;
  protected String packageId;
  /**
   * Extra preference key removed together with the stored last-course keys when the server reports
   * the unit invalid.
   */
  protected String lastLearnKey;

  @Override
  protected PackageGridBinding createViewBinding2() {
    return PackageGridBinding.inflate(getLayoutInflater());
  }

  /**
   * A null unit empties the grid. A non-null unit sets the title, but the list is replaced only
   * when the unit has packages, so an empty result keeps whatever was shown before.
   */
  private void showUnit(final Unit unit) {
    if (unit != null) {
      setUnitTitle(unit);
      final List<Package> learnedPackages = unit.getPackages();
      if (CollectionUtils.isNotEmpty(learnedPackages)) {
        packages.clear();
        packages.addAll(learnedPackages);
        recyclerView.getAdapter().notifyDataSetChanged();
      }
    } else {
      packages.clear();
      recyclerView.getAdapter().notifyDataSetChanged();
    }
  }

  /**
   * Reads the locally stored unit on an IO thread and delivers it on the main thread.
   * bindUntilEvent(DESTROY) stops delivery once the activity is destroyed. Errors are ignored
   * here, and requestUnit still runs from onCreate to load the unit from the server.
   */
  private void loadUnit() {
    UnitManager.getInstance()
        .getUnit(unitId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(
            new Observer() {
              @Override
              public void onComplete() {}

              @Override
              public void onError(Throwable e) {}

              @Override
              public void onSubscribe(Disposable d) {}

              private void handleUnit(final Unit unit) {
                showUnit(unit);
              }

              @Override
              public void onNext(Object o) {
                handleUnit((Unit) o);
              }
            });
  }


  /**
   * The spacing decoration uses the same column count as the layout manager so the gaps match the
   * grid. The PackageAdapter is wrapped in a HeaderAdapter, and the wrapper is what the view
   * holds, so later notifyDataSetChanged calls reach the list through it.
   */
  private void setupRecyclerView() {
    final int columns = getResources().getInteger(R.integer.card_number_one_row);
    final GridLayoutManager gridLayoutManager =
        new GridLayoutManager(this, columns);
    recyclerView.setLayoutManager(gridLayoutManager);
    recyclerView.addItemDecoration(
        new GridSpacingDecoration(
            columns, getResources().getDimensionPixelSize(R.dimen.common_item_gap), false, 0));
    // The adapter is given the packages list itself, which is why showUnit edits the list in
    // place.
    final PackageAdapter adapter = new PackageAdapter(packages);
    adapter.setOnItemClickListener(this);
    recyclerView.setHasFixedSize(true);

    HeaderAdapter headerAdapter = new HeaderAdapter(adapter);
    recyclerView.setAdapter(headerAdapter);
  }

  /**
   * Syncs the unit with the server through the view model. The flag goes to LoadingTransformer: it
   * is true on first open and false for the refresh after returning from self-study.
   */
  private void requestUnit(boolean isRequestedByUser) {
    viewModel.syncUnit(unitId)
            .compose(LoadingTransformer.loading(this, isRequestedByUser, false))
            .subscribe(
                    new ActionSubscriber(this) {

                      @Override
                      public void onSuccess(Object o) {
                        handleUnit((Unit) o);
                      }

                      @Override
                      public void onError(ApiError apiError) {
                        // Invalid unit: after the user confirms, the stored last-course keys and
                        // lastLearnKey are removed and the user is synced again. Course choice
                        // then opens and this page finishes with KEY_UNIT_ERROR, which makes
                        // UnitListActivity reset its course instead of reloading it.
                        if ("study.invalid_unit_id".equals(apiError.getCode())) {
                          // The unit is no longer valid: forget the last course and let the user choose again
                          DatePickerStyles.showConfirmDialog(PackageGridActivity.this,
                                  null,
                                  getString(com.anyang.android.student.R.string.course_invalidate_please_choose_again),
                                  (dialog, which) -> {
                                    PrefsUtil.remove("key_last_learn_course");
                                    PrefsUtil.remove("key_last_learn_main_course");
                                    PrefsUtil.remove(lastLearnKey);
                                    viewModel
                                            .syncUser()
                                            .compose(LoadingTransformer.loadingWithDialog(
                                                    PackageGridActivity.this, true))
                                            .subscribe(
                                                    new ActionSubscriber(PackageGridActivity.this) {
                                                      @Override
                                                      public void onSuccess(Object o) {
                                                        handleUser((User) o);
                                                      }

                                                      private void handleUser(User user) {
                                                        // setResult runs before finish so the caller
                                                        // receives the KEY_UNIT_ERROR flag along with
                                                        // RESULT_OK.
                                                        getRouter().to(ChooseCategoryListActivity.class).go();
                                                        Intent data = new Intent();
                                                        data.putExtra("KEY_UNIT_ERROR", true);
                                                        setResult(Activity.RESULT_OK, data);
                                                        finish();
                                                      }
                                                    });
                                  });
                        } else {
                          // Every other error code uses ActionSubscriber's default handling.
                          super.onError(apiError);
                        }
                      }


                      private void handleUnit(final Unit unit) {
                        showUnit(unit);
                      }
                    });
  }

  @Override
  public void onItemClick(
      final View view,
      final RecyclerView.ViewHolder holder,
      final Object object) {
    onPackageClick(view, holder, (Package) object);
  }

  /**
   * Both ids are stored before the URL check, so a practice.begin transaction is logged even when
   * the package has no self-learning URL and only a retry toast appears.
   */
  public void onPackageClick(View v, RecyclerView.ViewHolder holder, Package thePackage) {
    packageId = thePackage.getId();
    transactionId = LogCollector.transaction("practice.begin", packageId, null);
    if (StringUtils.isNotEmpty(thePackage.getSelfLeaningUrl())) {
      getRouter()
          .to(SelfStudyActivity.class)
          .withString("sourceUrl", thePackage.getSelfLeaningUrl())
          .forResult(99)
          .go();
    } else {
      ToastUtil.show(getString(com.anyang.android.student.R.string.error_try_again_tips));
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 99: returning from the self-study page
    if (requestCode == 99) {
      LogCollector.transaction("practice.end", packageId, transactionId);
      // data is null when the self-study page closes without a result intent; then no reward
      // dialog appears. A missing gold count is read as 0.
      if (data != null) {
        String actionId = data.getStringExtra("actionId");
        RewardDialogs.showGoldReward(
            this,
            actionId,
            data.getIntExtra("key_gold_num_earned", 0),
            null,
            "selfstudy");
      }
      // A quiet resync, with false passed to the loading transformer, so the grid reflects the
      // package just finished.
      requestUnit(false);
    }
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    // Injection must run before the unitId check below. The binding cast follows super.onCreate,
    // which is where the binding is created.
    ARouter.getInstance().inject(this);
    setDividerEnabled(false);
    super.onCreate(savedInstanceState);

    recyclerView = ((PackageGridBinding) binding).recyclerView;

    // With no unit id there is nothing to load, so the activity finishes before the views or the
    // view model are set up.
    if (StringUtils.isEmpty(unitId)) {
      finish();
      return;
    }
    applyTheme();
    setupRecyclerView();
    // The view model must exist before requestUnit runs; loadUnit needs only UnitManager.
    viewModel = ViewModelProviders.of(this).get(DataSyncViewModel.class);
    loadUnit();
    requestUnit(true);
  }

  /**
   * A null display name shows an empty title.
   */
  private void setUnitTitle(final Unit unit) {
    setMiddleTextValue(unit.getDisplayName() != null ? unit.getDisplayName() : "");
  }

  /**
   * Applies the self-study colours to the status bar, window, toolbar and title, and uses the
   * yellow back icon.
   */
  private void applyTheme() {
    StatusBarUtils.setStatusBarColor(
        this, androidx.core.content.ContextCompat.getColor(this,  com.anyang.android.student.R.color.self_study_bar_background));
    StatusBarUtils.setStatusBarDark(this, true);
    getWindow().setBackgroundDrawableResource(com.anyang.android.student.R.color.self_study_background);
    setToolbarBackground(com.anyang.android.student.R.color.self_study_bar_background);
    setMiddleTextEllipsize(
        TextUtils.TruncateAt.END, com.anyang.android.student.R.color.self_study_non_empty_title_text_color);
    setLeftIcon(com.anyang.android.student.R.drawable.ic_back_yellow);
  }
}
