/*
 * Shows a teacher's profile from a TeacherParcel in the launching Intent. Avatar and name bind at
 * once, and when the parcel has a lesson id, the lesson is fetched to fill in the intro video,
 * intro text and certification images. start and startWithParcel build that Intent through the
 * login-checked launcher. Tapping a certification opens a photo preview; onActivityReenter maps
 * the returning shared element back to the list child at the reported position.
 */
package com.alvivel.android.student.activity.videolesson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.android.student.activity.PhotoPreviewActivity;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.model.Lesson;
import com.alvivel.android.student.model.Teacher;
import com.alvivel.android.student.model.TeacherParcel;
import com.anyang.android.student.R;

import app.adapter.TeacherCertifyAdapter;
import app.databinding.TeacherInfoBinding;
import com.alvivel.android.student.util.ImageLoader;
import app.launcher.LoginCheckedLauncher;
import app.page.ViewBindingActivity;
import subscriber.ActionSubscriber;
import common.LoadingTransformer;
import util.VideoCoverLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TeacherInfoActivity extends ViewBindingActivity<TeacherInfoBinding>
    implements ItemClickListener {


  /**
   * Holds the certification image URLs; its data bounds getChildViewAt and is the list the photo
   * preview pages through.
   */
  private TeacherCertifyAdapter adapter;
  Alo7RecyclerView recyclerView;

  @Override
  protected TeacherInfoBinding createViewBinding() {
    return TeacherInfoBinding.inflate(getLayoutInflater());
  }

  @Override
  public void onBackPressed() {
    // When the video player reports that it handled the back press, the Activity stays open.
    if (Jzvd.backPress()) {
      return;
    }
    super.onBackPressed();
  }

  @Override
  protected void onPause() {
    super.onPause();
    Jzvd.releaseAllVideos();
  }

  @Override
  protected void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    setBackgroundColorRes(R.color.teacher_info_status_bar);
    this.setAppBarVisibility(View.GONE);

    recyclerView = findViewById(R.id.recycler_view);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);

    adapter = new TeacherCertifyAdapter(new ArrayList<>());
    adapter.setItemClickListener(this);
    recyclerView.setAdapter(adapter);
    recyclerView.setNestedScrollingEnabled(false);
    TeacherParcel teacherParcel = getIntent().getParcelableExtra(KEY_TEACHER_INFO);
    // Without the parcel there is nothing to show, so the Activity closes before any binding.
    if (teacherParcel == null) {
      finish();
      return;
    }

    // Only a non-empty lesson id triggers the network fetch; otherwise the page shows just the
    // avatar and name.
    if (!TextUtils.isEmpty(teacherParcel.awjLessonId)) {
      loadTeacherInfo(teacherParcel.awjLessonId);
    }

    ImageLoader.with(this)
        .load(teacherParcel.avatarUrl)
        .placeholder(teacherParcel.gender)
        .into(binding.userIcon);

    binding.teacherName.setText(teacherParcel.name);
    binding.backView.setOnClickListener(this::onBackClicked);
  }

  private void loadTeacherInfo(String lessonId) {
    ApiServiceFactory.getApiService()
        .getAOTLesson(lessonId, "AOT")
        .compose(LoadingTransformer.loading(this, false))
        .subscribe(new ActionSubscriber<Lesson>(null) {
          public void onNext(Lesson lesson) {
            bindTeacher(lesson);
          }

          public void bindTeacher(Lesson lesson) {
            Teacher teacher = lesson.getTeacher();
            // A lesson without a teacher leaves the empty-state views as they were.
            if (teacher == null) {
              return;
            }
            binding.emptyGroup.setVisibility(View.GONE);
            binding.contentScrollView.setVisibility(View.VISIBLE);
            String intro = teacher.getTeacherIntroVideo();
            String content = teacher.getTeacherIntro();
            if (intro != null) {
              // Encode the file name so that URLs with special characters still play
              try{
                Uri videoUri = Uri.parse(intro);
                // The last path segment is encoded and swapped back into the string, so "intro
                // video.mp4" becomes "intro%20video.mp4". If anything here throws, such as for a
                // URL with no path segment, intro keeps its raw value.
                String path = videoUri.getLastPathSegment();
                String encodePath = Uri.encode(path);
                intro = intro.replace(path, encodePath);
              }catch (Exception ignore){
              }

              binding.videoPlaceholder.setVisibility(View.GONE);
              VideoCoverLoader.load(intro, binding.videoView.posterImageView);
              binding.videoView.setUp(new JZDataSource(intro), 0);
              // FULLSCREEN_ORIENTATION is a static Jzvd field, so this value applies to every
              // player in the process, not only this one.
              Jzvd.FULLSCREEN_ORIENTATION = 0;
            } else {
              // INVISIBLE rather than GONE keeps the player's space in the layout.
              binding.videoView.setVisibility(View.INVISIBLE);
            }
            if (content != null) {
              binding.contentView.setText(content);
            }

            List<String> certifications = teacher.getCertificationUrls();
            // A null or empty list leaves the certification list untouched and its header as the
            // layout set it.
            if (certifications != null && certifications.size() > 0) {
              showCertifications(certifications);
            }
          }
        });
  }

  /**
   * Returns null for positions outside the adapter data, including the -1 default from
   * onActivityReenter; otherwise it takes the RecyclerView child at that index.
   */
  private View getChildViewAt(int position) {
    if (position < 0 || position >= adapter.getData().size()) {
      return null;
    }
    return recyclerView.getChildAt(position);
  }

  private static final String KEY_TEACHER_INFO = "key_teacher_info";

  private void onBackClicked(View view) {
    onBackPressed();
  }

  @Override
  public void onActivityReenter(int resultCode, Intent data) {
    super.onActivityReenter(resultCode, data);
    if(resultCode == Activity.RESULT_OK && data != null){
      // A result without the extra yields -1, which getChildViewAt rejects, so no shared element
      // is remapped.
      int currentPosition = data.getIntExtra("current_position", -1);
      View sharedView = getChildViewAt(currentPosition);
      if(sharedView != null){
        prepareSharedReturn(sharedView);
      }
    }
  }

  private void prepareSharedReturn(View sharedView) {
    // On the return transition, the framework's name list and view map are cleared and replaced by
    // the one child view, so the preview's image animates back into that list cell. requireNonNull
    // throws if the view has no transition name.
    ActivityCompat.setEnterSharedElementCallback(this, new SharedElementCallback() {
      @Override
      public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        names.clear();
        sharedElements.clear();
        names.add(ViewCompat.getTransitionName(sharedView));
        String transitionName = ViewCompat.getTransitionName(sharedView);
        Objects.requireNonNull(transitionName);
        sharedElements.put(transitionName, sharedView);
        setExitSharedElementCallback(new android.app.SharedElementCallback() {
        });
      }
    });
  }

  @Override
  public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
    // The adapter's URLs are converted to preview items, and the tapped view and its position go
    // along for the shared-element start.
    PhotoPreviewActivity.launchPreview(this, view, position, PhotoPreviewActivity.pathsToPreviewPhotos(adapter.getData()));
  }

  private void showCertifications(List<String> certifyList) {
    findViewById(R.id.tv_certify).setVisibility(View.VISIBLE);
    // Clears, then sets the items and notifies the whole list, so a repeated fetch replaces the
    // entries rather than appending to them.
    adapter.clear();
    adapter.setItems(certifyList);
    adapter.notifyDataSetChanged();
  }

  /**
   * Returns without starting anything for a non-Activity context, a null lesson or a lesson
   * without a teacher. The lesson's resource id becomes the id later used to fetch the "AOT"
   * lesson.
   */
  public static void start(Context context, Lesson lesson) {
    if (!(context instanceof Activity)) {
      return;
    }
    if (lesson == null) {
      return;
    }
    Teacher teacher = lesson.getTeacher();
    if (teacher == null) {
      return;
    }
    TeacherParcel teacherParcel = new TeacherParcel();
    teacherParcel.awjLessonId = lesson.getResourceId();
    teacherParcel.name = teacher.getDisplayName();
    teacherParcel.gender = teacher.getGender();
    teacherParcel.avatarUrl = teacher.getAvatar();
    startWithParcel(context, teacherParcel);
  }

  public static void startWithParcel(Context context, TeacherParcel teacherParcel){
    if(!(context instanceof Activity)){
      return;
    }
    LoginCheckedLauncher.create((Activity) context)
        .putParcelable(KEY_TEACHER_INFO, teacherParcel)
        .setTargetClass(TeacherInfoActivity.class)
        .start();
  }
}
