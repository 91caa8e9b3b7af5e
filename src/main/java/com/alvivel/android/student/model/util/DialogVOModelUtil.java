/*
 * Builds lists of DialogVO rows for dialogs. Fixed notice texts come from string resources, free
 * text is split into one row per line, and classes become rows with an avatar, a name and a line
 * of text. Every text-based list, preset or split, goes through getVOList(List<String>, int), so
 * all its rows share one icon, the small yellow star.
 */
package com.alvivel.android.student.model.util;

import com.alvivel.android.student.App;
import com.alvivel.android.student.model.Clazz;
import com.anyang.android.student.R;
import com.google.common.collect.Lists;

import dialog.DialogVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialogVOModelUtil {

    /**
     * Two notices in fixed order, first then second, each as its own starred row.
     */
    public static List<DialogVO> getAOFCLessonVOList() {

        return getVOList(Lists.newArrayList(new String[]{App.getAppContext().getString(R.string.aofc_lesson_notice_first), App.getAppContext().getString(R.string.aofc_lesson_notice_second)}),
                R.drawable.star_small_yellow);
    }

    public static List<DialogVO> getCoinVOList() {

        return getVOList(Lists.newArrayList(new String[]{App.getAppContext().getString(R.string.join_active), App.getAppContext().getString(R.string.practice), App.getAppContext()
                .getString(R.string.finish_homework)}), R.drawable.star_small_yellow);
    }

    public static List<DialogVO> getHomeworkVOList() {
        return getVOList(Lists.newArrayList(new String[]{App.getAppContext().getString(R.string.homework_notice_one), App.getAppContext().getString(R.string.homework_notice_two),
                App.getAppContext().getString(R.string.homework_notice_three)}), R.drawable.star_small_yellow);
    }

    public static List<DialogVO> getLessonVOList() {

        return getVOList(Lists.newArrayList(new String[]{App.getAppContext().getString(R.string.video_lesson_notice_one_content), App.getAppContext().getString(R.string.video_lesson_notice_three_text)}),
                R.drawable.star_small_yellow);
    }

    /**
     * Shares its first notice with getHomeworkVOList, but rows two and three come from the
     * new-mode strings.
     */
    public static List<DialogVO> getNewModeHomeworkVOList() {
        return getVOList(Lists.newArrayList(new String[]{App.getAppContext().getString(R.string.homework_notice_one), App.getAppContext().getString(R.string.new_mode_homework_notice_two),
                App.getAppContext().getString(R.string.new_mode_homework_notice_three)}), R.drawable.star_small_yellow);
    }

    /**
     * Splits on "\n" only: "a\nb" gives rows "a" and "b", and "a\n\nb" keeps an empty middle row.
     * String.split drops trailing empty parts, so "a\n" gives one row. An empty string still gives
     * one empty row, and a null argument throws NullPointerException.
     */
    public static List<DialogVO> getVOList(String displayString) {
        return getVOList(Arrays.asList(displayString.split("\n")), R.drawable.star_small_yellow);
    }

    /**
     * Rows keep the input order and count, and duplicate texts give duplicate rows. An empty list
     * gives an empty result.
     */
    public static List<DialogVO> getVOList(List<String> contentList, int starResId) {
        List<DialogVO> dialogVOList = new ArrayList<>();
        for (String content : contentList) {
            DialogVO dialogVO = new DialogVO();
            dialogVO.setIconRes(starResId);
            dialogVO.setText(content);

            dialogVOList.add(dialogVO);
        }

        return dialogVOList;
    }

    /**
     * With isQuiting every row gets the same confirmation text. Otherwise the text is formatted
     * with the class code and school name, and an empty name is used when the class has no school.
     */
    public static List<DialogVO> getVOList(List<Clazz> clazzList, boolean isQuiting) {
        List<DialogVO> dialogVOList = new ArrayList<>();
        for (Clazz clazz : clazzList) {
            DialogVO dialogVO = new DialogVO();
            dialogVO.setAvatarUrl(clazz.getAvatarUrl());
            dialogVO.setDisplayName(clazz.getDisplayName());

            if (isQuiting) {
                dialogVO.setText(App.getAppContext().getString(R.string.confirm_quite_clazz_x));
            } else {
                dialogVO.setText(App.getAppContext().getString(R.string.clazz_code_x_school_x, clazz.getCode(), clazz.getSchool() != null ? clazz.getSchool().getName() : ""));
            }
            dialogVOList.add(dialogVO);
        }

        return dialogVOList;
    }
}
