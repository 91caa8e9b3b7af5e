/*
 * Builds one tappable homework card inside a container and turns taps on it into homework
 * launches. addHomeworkItem picks the card's look, status icon, meta text and click handler from
 * the finish rate, the hidden and expired flags and the trial flag. The click handlers call the
 * subclass hook onHomeworkSelected, then either startHomework or checkFreeTrialAndStart, which
 * first asks for the remaining trial count. startHomework picks a HomeworkHelper request by type
 * string, opens the returned URL in HomeworkWebViewActivity with request code 102, and stores the
 * LogCollector transaction id in transactionId. isRedo is shared state: it is set on the redo
 * path, and it chooses the name of the logged transaction.
 */
package com.alvivel.android.student.activity;

import android.content.DialogInterface;
import android.graphics.ColorMatrixColorFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;

import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.activity.homework.HomeworkWebViewActivity;
import com.alvivel.android.student.helper.HomeworkHelper;
import com.alvivel.android.student.mine.activity.VisaAddActivity;
import com.alvivel.android.student.model.HomeworkDetail;
import com.alvivel.logcollector.LogCollector;
import com.anyang.android.student.R;

import java.util.Locale;

import subscriber.ActionSubscriber;

import io.reactivex.Observable;

import text.StringUtils;

import common.BackgroundHelper;
import common.HighlightText;
import common.LoadingTransformer;
import common.ToastUtil;

import ui.DatePickerStyles;
import ui.ViewUtils;

import app.page.ViewBindingActivity;

public abstract class HomeworkBaseActivity<B extends ViewBinding> extends ViewBindingActivity<B> {

    /**
     * These four fields are final and initialised with literals, so they are constant expressions.
     * That is what lets startHomework use them as case labels in its switch.
     */
    public final String oralHomeworkType = "oral_homework";
    public final String normalHomeworkType = "normal_homework";
    public final String normalHomeworkRedoType = "normal_homework_redo";
    public final String normalHomeworkNewModeType = "normal_homework_new_mode";
    /**
     * This holds the id returned by LogCollector.transaction when a homework page is opened. It is
     * null until the first successful start.
     */
    protected String transactionId;
    /**
     * Only the normalHomeworkRedoType path in startHomework sets this flag. Nothing in this class
     * clears it. While it is true, each later start logs "homework_try_again.begin" instead of
     * "homework.begin".
     */
    protected boolean isRedo;

    /**
     * The normal and new-mode click paths call this just before starting a homework. Removed or
     * expired taps never reach it.
     */
    public abstract void onHomeworkSelected(HomeworkDetail homework);

    /**
     * This handles taps on unfinished cards whose units or course are hidden. It only shows the
     * removed-content toast, throttled to one tap per second.
     */
    private void onRemovedContentClick(View view) {
        ViewUtils.throttleClick(view, 1000);
        ToastUtil.show(getString(R.string.homework_content_removed));
    }

    /**
     * The expiry check comes before throttling, so an expired card only shows the out-of-date
     * toast. With freeTrial true, the start waits for the trial-count request. Otherwise the
     * normal no-redo task is fetched at once.
     */
    private void onNormalHomeworkClick(HomeworkDetail homework, boolean freeTrial, View view) {
        if (homework.isExpired()) {
            DatePickerStyles.showToast(getString(R.string.out_of_date));
            return;
        }
        ViewUtils.throttleClick(view, 1000);
        onHomeworkSelected(homework);
        if (freeTrial) {
            checkFreeTrialAndStart(homework.getId(), homework.getCourseId());
        } else {
            startHomework(normalHomeworkType, homework.getId(),
                    homework.getCourseId());
        }
    }

    /**
     * This is reached from finished cards flagged as removed, which includes expired ones. Expired
     * homework gets the out-of-date toast. Hidden but unexpired homework gets the removed-content
     * toast.
     */
    private void onExpiredHomeworkClick(HomeworkDetail homework, View view) {
        if (homework.isExpired()) {
            DatePickerStyles.showToast(getString(R.string.out_of_date));
            return;
        }
        ViewUtils.throttleClick(view, 1000);
        ToastUtil.show(getString(R.string.homework_content_removed));
    }

    /**
     * This is used for finished, still-available cards. It starts with normalHomeworkNewModeType,
     * which startHomework maps to helper.getHomeworkTask.
     */
    private void onNewModeHomeworkClick(HomeworkDetail homework, View view) {
        if (homework.isExpired()) {
            DatePickerStyles.showToast(getString(R.string.out_of_date));
            return;
        }
        ViewUtils.throttleClick(view, 1000);
        onHomeworkSelected(homework);
        startHomework(normalHomeworkNewModeType, homework.getId(), homework
                .getCourseId());
    }

    /**
     * The dialog shows the remaining trial count, highlighted in the coin colour inside the
     * freetrial_times text. The right button starts the homework as a normal one. The left button
     * opens VisaAddActivity with request code 101.
     */
    private void showFreeTrialDialog(int trialNumber, final String homeworkId, final String courseId) {
        new Alo7Dialog(this)
                .setTopImage(R.drawable.ic_work_freetrail)
                .setTitle(getString(R.string.homework_freetrial))
                .setMessage(HighlightText.highlight(
                        getString(R.string.freetrial_times),
                        ContextCompat.getColor(this, R.color.coin_number_color),
                        String.valueOf(trialNumber)
                ))
                .setRightButton(getString(R.string.study_right_now),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is dismissed before the network request begins, so it
                                // is gone before the loading indicator appears.
                                dialog.dismiss();
                                startHomework(normalHomeworkType, homeworkId, courseId);
                            }
                        })
                .setLeftButton(
                        getString(R.string.have_code),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                navigator().to(VisaAddActivity.class)
                                        .requestCode(101)
                                        .launch();
                                dialog.dismiss();
                            }
                        }
                )
                .showDefaultCloseButton()
                .show();
    }

    // Grayscale color matrix for disabled homework logos
    protected float[] grayscaleMatrix = new float[]{
            0.213f, 0.715f, 0.072f, 0.0f, 0.0f,
            0.213f, 0.715f, 0.072f, 0.0f, 0.0f,
            0.213f, 0.715f, 0.072f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 0.75f, 0.0f
    };

    /**
     * A count of zero or less leads to the visa-required dialog instead of the trial dialog. For
     * example, 0 shows the lock dialog and 3 shows "3" in the trial dialog. Both dialogs appear
     * only after the asynchronous count arrives.
     */
    public void checkFreeTrialAndStart(final String homeworkId, final String courseId) {
        HomeworkHelper.getHomeworkHelper().getTrialTimes()
                .subscribe(new ActionSubscriber<Integer>(this) {
                    @Override
                    public void handle(Integer trialNumber) {
                        if (trialNumber <= 0) {
                            showVisaRequiredDialog();
                        } else {
                            showFreeTrialDialog(trialNumber, homeworkId, courseId);
                        }
                    }
                });
    }

    /**
     * The method does nothing if either argument is null. Otherwise it empties the container and
     * adds a single card with the trial flag off, so the card is never greyed out for trial
     * reasons.
     */
    public void renderHomeworkList(HomeworkDetail homework, ViewGroup listView) {
        if(homework != null && listView != null) {
            listView.removeAllViews();
            addHomeworkItem(homework, listView, false);
        }
    }


    /**
     * Java && binds tighter than ||, so the test reads as two cases: recite homework with no
     * recite unit, or normal homework with no normal unit. Either case hides the whole container
     * instead of adding a card.
     */
    public void addHomeworkItem(HomeworkDetail homework, ViewGroup listView, boolean isTrialEnable) {
        if (homework.isReciteHomework() && !homework.hasReciteUnit() || homework.isNormalHomework() && !homework.hasNormalUnit()) {
            listView.setVisibility(View.GONE);
        } else {
            // The container is cleared again here, so a direct call also leaves exactly one card.
            listView.removeAllViews();
            listView.setVisibility(View.VISIBLE);
            View view = LayoutInflater.from(this).inflate(R.layout.item_homework_detail, listView, false);
            ViewGroup itemHomeworkDetailContainer = (ViewGroup) view.findViewById(R.id.item_homework_detail);
            ImageView itemHomeworkDetailStatus = (ImageView) view.findViewById(R.id.item_homework_detail_status);
            ImageView itemHomeworkDetailLogo = (ImageView) view.findViewById(R.id.item_homework_detail_logo);
            ImageView itemHomeworkMetaIconImage = (ImageView) view.findViewById(R.id.item_homework_detail_meta_icon);
            TextView itemHomeworkName = (TextView) view.findViewById(R.id.item_homework_detail_name);
            TextView itemHomeworkMetaImageText = (TextView) view.findViewById(R.id.item_homework_detail_meta_title);
            TextView itemHomeworkMetaExtraText = (TextView) view.findViewById(R.id.item_homework_detail_meta_subtitle);

            // The enabled card, the uncoloured logo and the dark name text are the baseline. The
            // branches below only switch to the disabled look.
            BackgroundHelper.setBackground(itemHomeworkDetailContainer,
                    R.drawable.bg_card_enable);
            itemHomeworkDetailLogo.clearColorFilter();
            itemHomeworkName.setTextColor(ContextCompat.getColor(this, com.alvivel.android.dubbing.R.color.black_alpha_75));
            if (homework.isReciteHomework()) {
                itemHomeworkDetailLogo.setImageResource(R.drawable.ic_recite_new);
                itemHomeworkName.setText(R.string.recite_text);
            } else {
                itemHomeworkDetailLogo.setImageResource(R.drawable.ic_exercise);
                itemHomeworkName.setText(R.string.course_tag_homework);
            }

            // A finish rate below 100 selects the unfinished layout. A rate of 100 or more selects
            // the finished layout.
            if (homework.getCommonUnitFinishRate() < 100) {
                itemHomeworkDetailStatus.setImageResource(R.drawable.ic_unfinish);

                // The trial flag and expiry also grey the card here, but neither changes the click
                // handler below. Tapping such a card still goes through onNormalHomeworkClick.
                if (homework.allNormalUnitsHidden() || homework.courseIsHidden() || isTrialEnable || homework.isExpired()) {
                    itemHomeworkDetailContainer.setBackgroundResource(
                            R.drawable.bg_card_disable);
                    itemHomeworkDetailLogo.setColorFilter(new ColorMatrixColorFilter(
                            grayscaleMatrix));
                    itemHomeworkName.setTextColor(ContextCompat.getColor(this, com.alvivel.android.library.R.color.black_alpha_35));
                }

                // The meta icon first follows the trial flag. The hidden-content branch below then
                // forces it invisible again.
                itemHomeworkMetaIconImage.setVisibility(isTrialEnable ? View.VISIBLE : View.INVISIBLE);
                // Hidden units or a hidden course show "content removed" and block starting. Every
                // other unfinished card, expired ones included, uses onNormalHomeworkClick, which
                // rejects expired homework itself.
                if (homework
                        .allNormalUnitsHidden() || homework.courseIsHidden()) {
                    itemHomeworkMetaIconImage
                            .setVisibility(View.INVISIBLE);
                    itemHomeworkMetaImageText.setVisibility(View.VISIBLE);
                    itemHomeworkMetaImageText
                            .setTextColor(ContextCompat.getColor(this,
                                    com.alvivel.android.library.R.color.black_alpha_35
                            ));
                    itemHomeworkMetaImageText
                            .setText(getString(R.string.content_removed));
                    itemHomeworkDetailContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRemovedContentClick(v);
                        }
                    });
                } else {
                    itemHomeworkDetailContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onNormalHomeworkClick(homework, isTrialEnable, v);
                        }
                    });
                }
            } else {
                // A finished card never shows the meta icon, whatever the trial flag says.
                itemHomeworkDetailStatus.setImageResource(R.drawable.ic_finish);
                itemHomeworkMetaIconImage.setVisibility(View.INVISIBLE);

                HomeworkDetail.HomeworkResult homeworkResult = homework
                        .getHomeworkResult();
                // Unlike the unfinished branch, expiry alone counts as removed here. It both greys
                // the card and routes taps to onExpiredHomeworkClick.
                boolean isRemoved = homework.allNormalUnitsHidden() || homework.courseIsHidden() || homework.isExpired();
                if (isRemoved) {
                    itemHomeworkDetailContainer.setBackgroundResource(
                            R.drawable.bg_card_disable);
                    itemHomeworkDetailLogo
                            .setColorFilter(new ColorMatrixColorFilter(
                                    grayscaleMatrix));
                    itemHomeworkName.setTextColor(ContextCompat.getColor(this,
                            com.alvivel.android.library.R.color.black_alpha_35
                    ));
                    itemHomeworkMetaImageText.setVisibility(View.VISIBLE);
                    itemHomeworkMetaImageText.setTextColor(ContextCompat.getColor(this,
                            com.alvivel.android.library.R.color.black_alpha_35
                    ));
                    itemHomeworkMetaImageText
                            .setText(getString(R.string.content_removed));
                    itemHomeworkDetailContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onExpiredHomeworkClick(homework, v);
                        }
                    });
                } else {
                    // The correct rate is shown only when a result exists and its state equals 1.
                    // Otherwise the meta texts keep their inflated defaults, and the card still
                    // gets the new-mode click handler.
                    if (homeworkResult != null
                            && homeworkResult.getState() != null
                            && homeworkResult.getState() == 1) {
                        Integer correctRate = homeworkResult
                                .getCorrectRate();
                        Integer firstCorrectRate = homeworkResult
                                .getFirstCorrectRate();
                        if (correctRate != null) {
                            // The first-attempt rate appears only when the current rate is
                            // strictly higher. For example, first 60 and now 85 shows the
                            // first-attempt line with 60, while 85 against 85 hides it.
                            if (firstCorrectRate != null
                                    && correctRate > firstCorrectRate) {
                                itemHomeworkMetaExtraText
                                        .setVisibility(View.VISIBLE);
                                itemHomeworkMetaExtraText
                                        .setText(String
                                                .format(Locale
                                                                .getDefault(),
                                                        getString(R.string.correct_rate_first_placeholder),
                                                        firstCorrectRate
                                                ));
                            } else {
                                itemHomeworkMetaExtraText
                                        .setVisibility(View.GONE);
                            }
                            String correctRateString = String.format(
                                    Locale.getDefault(),
                                    getString(R.string.correct_rate_placeholder),
                                    correctRate
                            );
                            SpannableStringBuilder spannableString = new SpannableStringBuilder(correctRateString);
                            // The span enlarges the characters from index 3 up to, but not
                            // including, the last character. For example, a 7-character string
                            // gets indices 3 to 5 enlarged. The formatted text therefore needs at
                            // least 4 characters, or setSpan throws IndexOutOfBoundsException.
                            spannableString.setSpan(
                                    new AbsoluteSizeSpan(getResources().getDimensionPixelSize(com.alvivel.android.dubbing.R.dimen.dp_24)),
                                    3,
                                    correctRateString.length() - 1,
                                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                            );
                            itemHomeworkMetaImageText
                                    .setVisibility(View.VISIBLE);
                            itemHomeworkMetaImageText
                                    .setText(spannableString);
                        }
                    }
                    // Every finished card that is not removed starts in new mode, whether or not a
                    // rate was shown.
                    itemHomeworkDetailContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onNewModeHomeworkClick(homework, v);
                        }
                    });
                }
            }
            // This is the only point where the inflated card is attached, so hidden-container
            // cases never add a view.
            listView.addView(view);
        }
    }

    /**
     * The switch throws NullPointerException for a null type. Oral and normal types share the
     * no-redo request. The new-mode type and any unknown string fall back to getHomeworkTask.
     */
    public void startHomework(String type, final String homeworkId, final String courseId) {
        HomeworkHelper helper = HomeworkHelper.getHomeworkHelper();
        Observable<String> observable;
        switch (type) {
            case normalHomeworkRedoType:
                isRedo = true;
                observable = helper.redoHomework(homeworkId);
                break;
            case oralHomeworkType:
            case normalHomeworkType:
                observable = helper.getHomeworkTaskNoRedo(homeworkId);
                break;
            case normalHomeworkNewModeType:
                observable = helper.getHomeworkTask(homeworkId);
                break;
            default:
                observable = helper.getHomeworkTask(homeworkId);
                break;
        }
        observable
                .compose(
                        LoadingTransformer
                                .withLoading(this,
                                        true
                                ))
                .subscribe(new ActionSubscriber<String>(this) {
                    @Override
                    public void handle(String webViewUrl) {
                        // If either the URL or the course id is empty, nothing is logged or
                        // opened, and the user gets no feedback.
                        if (!StringUtils.isEmpty(webViewUrl)
                                && !StringUtils.isEmpty(courseId)) {
                            transactionId = LogCollector
                                    .transaction(
                                            isRedo ? "homework_try_again.begin"
                                                    : "homework.begin",
                                            homeworkId,
                                            null
                                    );
                            // HomeworkWebViewActivity receives the course id and URL, and its
                            // result comes back under request code 102.
                            navigator()
                                    .to(HomeworkWebViewActivity.class)
                                    .putString("key_course_id",
                                            courseId
                                    )
                                    .putString("sourceUrl",
                                            webViewUrl
                                    )
                                    .requestCode(102)
                                    .launch();
                        }
                    }

                    @Override
                    public void onApiError(ApiError apiError) {
                        // Only the "homework.no_accessible_visa" code gets a specific toast. All
                        // other API errors fall through to ActionSubscriber's default handling.
                        if ("homework.no_accessible_visa"
                                .equals(apiError.getCode())) {
                            ToastUtil.show(
                                    getString(R.string.no_visa_notice));
                        } else {
                            super.onApiError(apiError);
                        }
                    }
                });
    }


    /**
     * The left button has no listener of its own. The right button opens VisaAddActivity with
     * request code 101 and then dismisses the dialog.
     */
    protected void showVisaRequiredDialog() {
        new Alo7Dialog(this)
                .setTopImage(R.drawable.pic_popup_lock)
                .setTitle(getString(R.string.open_packages_lib_title_middle_text))
                .setMessage(getString(R.string.visa_required))
                .setLeftButton(getString(R.string.not_open))
                .setRightButton(getString(R.string.open_now),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                navigator().to(VisaAddActivity.class)
                                        .requestCode(101)
                                        .launch();
                                dialog.dismiss();
                            }
                        }
                )
                .show();
    }
}
