/*
 * Shows the daily knowledge card on the find page and opens its detail screen on tap. createView
 * inflates the layout, makes the whole item clickable and starts loadDailyKnowledge. That method
 * fetches today's entry on an IO thread and handles the result on the main thread until the view
 * is destroyed. A success with content stores the entry and shows its title, while an error hides
 * the card. release fetches again.
 */
package find;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.activity.DailyKnowledgeActivity;
import com.alvivel.android.student.model.DailyKnowledge;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ui.ViewUtils;
import subscriber.ActionSubscriber;
import views.ViewItem;
import base.ActivityView;
import com.alvivel.android.student.helper.ApiServiceFactory;

public class DailyKnowledgeFragment extends ViewItem implements View.OnClickListener {
  private ImageView image;
  private TextView content;
  private ViewGroup contentRoot;
  private View rootView;

  /**
   * Null until a response with non-null content arrives; taps do nothing while it is null.
   */
  private DailyKnowledge knowledge;

  public DailyKnowledgeFragment(ActivityView presenter) {
    super(presenter);
  }

  @Override
  public View createView(ViewGroup parent) {
    rootView =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.find_fragment_item_dailyknowledge, parent, false);
    rootView.setOnClickListener(this);
    image = rootView.findViewById(R.id.knowledge_img);
    content = rootView.findViewById(R.id.knowledge_content);
    contentRoot = rootView.findViewById(R.id.cl_root_content);
    // Loading must follow the findViewById calls, since it uses rootView, image and contentRoot.
    loadDailyKnowledge();
    return rootView;
  }

  @Override
  public void release() {
    loadDailyKnowledge();
  }

  private void openKnowledgeDetail() {
    if (knowledge != null) {
      LogDataMap logDataMap = new LogDataMap();
      logDataMap.put("knowledge_id", knowledge.getId());
      // The tap is logged with the entry id before the detail screen starts, which receives the
      // entry under KEY_DAILY_KNOWLEDGE.
      LogCollector.event("click", presenter.getTitle2() + ".knowledge", logDataMap);
      presenter.getPermissionHelper()
              .setTargetClass(DailyKnowledgeActivity.class)
              .putSerializable("KEY_DAILY_KNOWLEDGE", knowledge)
              .start();
    }
  }

  public void loadDailyKnowledge() {
    // Sets the fixed drawable on every call, before the request is made.
    com.bumptech.glide.Glide.with(rootView).load(R.drawable.img_zzs).into(image);
    ApiServiceFactory.getApiService()
        .getTodayKnowledge()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(presenter.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
        .subscribe(
            new ActionSubscriber<DailyKnowledge>(presenter) {
              @Override
              public void onError(ApiError error) {
                super.onError(error);
                contentRoot.setVisibility(View.GONE);
              }

              @Override
              public void onSuccess(DailyKnowledge data) {
                showKnowledge(data);
              }

              private void showKnowledge(DailyKnowledge data) {
                // A null response or one without content leaves the card and the stored entry as
                // they were; the title, not the content, is what gets shown.
                if (data == null || data.getContent() == null) {
                  return;
                }
                knowledge = data;
                contentRoot.setVisibility(View.VISIBLE);
                content.setText(data.getTitle());
              }
            });
  }

  @Override
  public void onClick(View v) {
    ViewUtils.preventDoubleClick(v, 1000);
    openKnowledgeDetail();
  }
}
