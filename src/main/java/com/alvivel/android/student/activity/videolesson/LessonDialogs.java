/*
 * Builds and shows the lesson popups on top of a BaseView's Activity: a guide dialog, a class
 * instruction dialog and two ask-for-leave dialogs. The guide dialog, and the instruction dialog
 * in its local-image mode, share startAscPlayback. That method fetches a guide lesson id off the
 * main thread, dismisses the dialog and opens that lesson through ASCSDK. Each public method
 * builds its dialog fully, then skips show() when the Activity is already finishing.
 */
package com.alvivel.android.student.activity.videolesson;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.asc.ASCLessonMode;
import com.alvivel.android.asc.ASCSDK;
import com.alvivel.android.asc.ASCSession;
import com.alvivel.android.commonlib.activity.VideoPlayActivity;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.helper.GuideLessonHelper;
import com.alvivel.android.student.model.util.DialogVOModelUtil;
import com.alvivel.android.student.util.AppUtil;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.logcollector.LogCollector;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;

import base.BaseView;
import app.launcher.LoginCheckedLauncher;
import corner.CornerHelper;
import subscriber.ActionSubscriber;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

public abstract class LessonDialogs {

  /**
   * Shows a loading state, fetches the guide lesson id on the io scheduler and handles the result
   * on the main thread, where views may be touched. Both the error path and the success path call
   * refresh and dismiss the given dialog, which may be null. The lesson only starts for a
   * non-empty id.
   */
  private static void startAscPlayback(final BaseView baseView, Dialog dialog) {

    baseView.showLoading("");
    GuideLessonHelper.getInstance().fetchGuideLessonId()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ActionSubscriber<String>(baseView) {
          @Override
          public void onError(ApiError error) {
            super.onError(error);
            baseView.refresh();
            if (dialog != null) {
              dialog.dismiss();
            }
          }

          @Override
          public void onNext(String lessonId) {
            playAsc(lessonId);
          }

          public void playAsc(String lessonId) {
            baseView.refresh();
            if (dialog != null) {
              dialog.dismiss();
            }
            // An empty or null id ends the flow quietly after the dialog is already closed,
            // leaving the user on the calling screen.
            if (TextUtils.isEmpty(lessonId)) {
              return;
            }
            // The session runs in VOD mode with the current user's uuid and token, and the app's
            // user agent goes in a one-entry map under the "user-agent" key.
            ASCSDK.startLesson(baseView.getActivity(),
                ASCSession.create(lessonId)
                    .setLessonMode(ASCLessonMode.VOD)
                    .setUserId(UserSession.getUuid())
                    .setToken(UserSession.getToken()), null, Collections.singletonMap("user-agent", AppUtil.getUserAgent()));
          }
        });
  }

  public static void showAscGuideDialog(final BaseView baseView) {
    final Alo7Dialog dialog =
        new Alo7Dialog(baseView.getActivity(), R.style.AppTheme_Alo7Dialog);
    dialog.setCustomLayout(R.layout.dialog_asc_guide_lesson)
        .showCloseButton(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            LogCollector.event("asc_guide_close_click", null);
            dialog.dismiss();
          }
        });

    dialog.findViewById(R.id.view_guide_lesson).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LogCollector.event("asc_guide_view_click", null);
        startAscPlayback(baseView, dialog);
      }
    });

    // Rounds the dialog root's corners by the shared common corner radius dimension, read in
    // pixels for the current screen.
    CornerHelper.applyCornerRadius(dialog.findViewById(R.id.guide_dialog_root), baseView.getActivity().getResources()
        .getDimensionPixelSize(com.alvivel.android.commonlib.R.dimen.common_corner_radius));
    if (baseView.getActivity().isFinishing()) {
      return;
    }
    dialog.show();
  }

  public static void showClassInstructionDialog(final BaseView baseView, final boolean localImage, final String eventParam) {
    View view = LayoutInflater.from(baseView.getActivity()).inflate(R.layout.view_awj_dialog_tips_img, null);

    ImageView imageView = (ImageView) view.findViewById(R.id.tips_img_cover);
    // localImage picks both the cover and the click action. True shows the bundled guide drawable
    // and starts the guided lesson; false loads a remote cover with Glide and opens a video player
    // instead.
    if (localImage) {
      imageView.setImageResource(R.drawable.pic_asc_guide);
    } else {
      Glide.with(baseView.getActivity()).load("http://assets.example/public/studentapp/operation/resource/awj_video_cover.png").into(imageView);
    }

    final Alo7Dialog dialog = new Alo7Dialog(baseView.getActivity());
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // eventParam is passed unchanged as the payload of the click event.
        LogCollector.event("class_instruction_video_click", eventParam);
        if (localImage) {
          startAscPlayback(baseView, dialog);
        } else {
          if (dialog != null) {
            dialog.dismiss();
          }
          // The video player is started through the login-checked launcher, with the video address
          // under the "sourceUrl" extra, after this dialog is dismissed.
          LoginCheckedLauncher.create(baseView.getActivity())
              .setTargetClass(VideoPlayActivity.class)
              .putString("sourceUrl", "https://assets.example/azj/teachers/aoc_instruct_v2.mp4")
              .start();
        }
      }
    });

    // The tappable image sits in the content container, under the notice title and alongside the
    // list items from DialogVOModelUtil; the middle button gets no listener here.
    dialog.setTopImage(R.drawable.pic_popup_notice)
        .setTitle(baseView.getActivity().getString(R.string.course_notice))
        .setContentContainerView(view)
        .setListItems(DialogVOModelUtil.getLessonVOList())
        .setMiddleButton(baseView.getActivity().getString(R.string.known));
    if (baseView.getActivity().isFinishing()) {
      return;
    }
    dialog.show();

  }


  public static void showAskForLeaveDialog(final BaseView baseView, final DialogInterface.OnClickListener onConfirm) {
    final Alo7Dialog dialog = new Alo7Dialog(baseView.getActivity(), R.style.AppTheme_Alo7Dialog);
    // Only the right button carries a listener: it dismisses the dialog first, then forwards the
    // same dialog and button index to onConfirm when one is given, so a null onConfirm just closes
    // the dialog.
    dialog.setTopImage(R.drawable.pic_popup_help)
        .setTitle(baseView.getActivity().getString(R.string.ask_for_leave_title))
        .setMessage(baseView.getActivity().getString(R.string.ask_for_leave_content))
        .setLeftButton(baseView.getActivity().getString(R.string.button_text_cancel)).setRightButton(baseView.getActivity().getString(R.string.ask_for_leave_ensure), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dia, int which) {
        dia.dismiss();
        if (onConfirm != null) {
          onConfirm.onClick(dia, which);
        }
      }
    });
    if (baseView.getActivity().isFinishing()) {
      return;
    }
    dialog.show();
  }

  /**
   * Informational variant: same top image as the request dialog, different title and message
   * strings, and a single middle button without a callback.
   */
  public static void showAskForLeaveNotice(BaseView baseView) {
    final Alo7Dialog dialog =
        new Alo7Dialog(baseView.getActivity(), R.style.AppTheme_Alo7Dialog);
    dialog.setTopImage(R.drawable.pic_popup_help)
        .setTitle(baseView.getActivity().getString(R.string.ask_for_leaved_title))
        .setMessage(baseView.getActivity().getString(R.string.ask_for_leaved_content))
        .setMiddleButton(baseView.getActivity().getString(R.string.known));
    if (baseView.getActivity().isFinishing()) {
      return;
    }
    dialog.show();
  }
}
