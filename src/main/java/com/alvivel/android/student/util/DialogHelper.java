/*
 * Builds and shows the app's common dialogs using the dialog theme from DatePickerStyles. These
 * are date pickers that convert between Joda-Time and the picker's zero-based months, a titled
 * list dialog backed by a RecyclerView, and the video permission prompt. The list dialog is
 * created first and handed to its adapter, so a tapped row can report its index and then dismiss
 * the dialog that holds it. Helpers that need an Activity return quietly when given null, and the
 * permission prompt is shown only on an Activity that is not finishing.
 */
package com.alvivel.android.student.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.aoc.R;
import com.alvivel.android.utils.Utils;

import org.joda.time.DateTime;

import helper.PermissionSettings;

import ui.DatePickerStyles;

public abstract class DialogHelper extends DatePickerStyles {

    /**
     * Used as the list dialog's default cancel action.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * month is zero-based, as DatePickerDialog expects (0 is January).
     */
    public static Dialog createDatePickerDialog(Activity activity, int year, int month, int day, DatePickerDialog.OnDateSetListener callBack) {
        return new DatePickerDialog(activity, getDialogTheme(), callBack, year, month, day);
    }

    public static void showDatePickerDialog(Activity activity, int year, int month, int day, DatePickerDialog.OnDateSetListener callBack) {
        createDatePickerDialog(activity, year, month, day, callBack).show();
    }

    public static void showDateSelector(Activity activity, final DateTime dateTime, final DateSelectListener dateSelectListener) {
        if (activity == null) {
            return;
        }

        // Joda months run 1 to 12 and the picker's run 0 to 11, so March goes in as 2 and a picked
        // 2 comes back as month 3 through month + 1.
        showDatePickerDialog(activity, dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth()
                , new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Picks reported while the picker view is not shown are dropped.
                        if (!view.isShown()) {
                            return;
                        }
                        // withDate keeps the time of day and zone of the passed dateTime and
                        // changes only the date.
                        DateTime selectedDate = dateTime.withDate(year, month + 1, dayOfMonth);
                        dateSelectListener.onDateSelected(selectedDate);
                    }
                });
    }

    public static void showSimpleListDialog(Activity activity,
                                            String title, String[] items
            , final DialogInterface.OnClickListener itemClickListener
            , DialogInterface.OnClickListener cancelListener) {
        if (activity == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, getDialogTheme());
        builder.setTitle(title);
        // With no cancel listener given, the cancel button just dismisses the dialog.
        if (cancelListener == null) {
            cancelListener = (dialog, which) -> DialogHelper.dismissDialog(dialog, which);
        }
        builder.setNegativeButton(Utils.getApp().getString(R.string.cancel), cancelListener);

        View dialogView = LayoutInflater.from(activity).inflate(com.anyang.android.student.R.layout.simple_list_dialog_layout, null);
        builder.setView(dialogView);
        // The dialog is created before the adapter because each row's click handler dismisses this
        // same dialog.
        Dialog dialog = builder.create();
        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(com.anyang.android.student.R.id.simple_list_dialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        SimpleListAdapter adapter = new SimpleListAdapter(dialog, items, itemClickListener);
        recyclerView.setAdapter(adapter);
        dialog.show();
    }

    public interface DateSelectListener {
        void onDateSelected(DateTime dateTime);
    }

    /**
     * Uses the raw adapter type, so onBindViewHolder casts each holder back to DialogItemHolder.
     */
    private static class SimpleListAdapter extends RecyclerView.Adapter {
        Dialog dialog;
        String[] items;
        DialogInterface.OnClickListener itemClickListener;

        public SimpleListAdapter(Dialog dialog, String[] items, DialogInterface.OnClickListener itemClickListener) {
            this.dialog = dialog;
            this.items = items;
            this.itemClickListener = itemClickListener;
        }

        public void bindItemView(DialogItemHolder holder, int position) {
            holder.textView.setText(items[position]);
        }

        @Override
        public int getItemCount() {
            // A null items array shows an empty list instead of failing.
            return items == null ? 0 : items.length;
        }

        @Override
        public DialogItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final DialogItemHolder holder =
                    new DialogItemHolder(LayoutInflater.from(parent.getContext()).inflate(com.anyang.android.student.R.layout.simple_list_dialog_item, parent, false));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the row is no longer in the adapter, so the tap is
                    // ignored.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    if (null != itemClickListener) {
                        // The listener receives the dialog and the row index, as in a standard
                        // list dialog item click; the dialog is dismissed afterwards whether or
                        // not a listener is set.
                        itemClickListener.onClick(dialog, position);
                    }
                    dialog.dismiss();
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((DialogItemHolder) holder, position);
        }
    }

    private static class DialogItemHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public DialogItemHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(com.anyang.android.student.R.id.simple_dialog_item);
        }
    }

    public static Dialog showVideoPermissionTip(Context context) {
        return showVideoPermissionDialog(context, null);
    }

    /**
     * The dialog is not cancelable, so the user must pick a button. The positive button carries
     * the cancel label and runs onClickListener, or just dismisses when that is null.
     */
    public static Dialog showVideoPermissionDialog(final Context context, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, getDialogTheme());
        builder.setCancelable(false);
        builder.setMessage(context.getString(com.anyang.android.student.R.string.video_lesson_permission_content));
        builder.setTitle(context.getString(com.anyang.android.student.R.string.video_lesson_permission_title));
        builder.setPositiveButton(context.getString(com.alvivel.android.aoc.R.string.cancel), onClickListener == null ? new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        } : onClickListener);
        // The other button dismisses the dialog and then calls PermissionSettings.open with the
        // context.
        builder.setNegativeButton(context.getString(com.anyang.android.student.R.string.go_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PermissionSettings.open(context, 0);
            }
        });
        // Shows only on an Activity that is not finishing; any other context, or a finishing
        // Activity, gets null and no dialog.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            return builder.show();
        }
        return null;
    }
}
