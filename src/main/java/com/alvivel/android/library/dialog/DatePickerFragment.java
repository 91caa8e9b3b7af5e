/*
 * Builds a platform DatePickerDialog that opens on the start date and is bounded from start to
 * end, with both dates kept as epoch millis in the arguments. The picker's 0-based month is turned
 * into a 1-based one before delivery. The parent fragment is tried first, then the activity, and
 * the date is dropped if neither implements the listener.
 */
package com.alvivel.android.library.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.joda.time.DateTime;

/**
 * Date picker limited to a range of days; the picked date goes to the parent fragment or the
 * activity, whichever implements {@link OnDateSetListener}, with the month counted from 1.
 */
public class DatePickerFragment extends DialogFragment {

    private static final String ARG_START = "start_millis";
    private static final String ARG_END = "end_millis";

    public interface OnDateSetListener {
        void onDateSet(int year, int monthOfYear, int dayOfMonth);
    }

    public static DatePickerFragment newInstance(DateTime startTime, DateTime endTime) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_START, startTime.getMillis());
        args.putLong(ARG_END, endTime.getMillis());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        long now = System.currentTimeMillis();
        // Without arguments the start is now; without an end the end equals the start, which
        // allows a single day.
        long startMillis = args != null ? args.getLong(ARG_START, now) : now;
        long endMillis = args != null ? args.getLong(ARG_END, startMillis) : startMillis;
        DateTime start = new DateTime(startMillis);
        DatePickerDialog dialog = new DatePickerDialog(requireContext(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The picker reports March as 2, so the listener receives 3.
                        deliver(year, month + 1, dayOfMonth);
                    }
                },
                start.getYear(), start.getMonthOfYear() - 1, start.getDayOfMonth());
        dialog.getDatePicker().setMinDate(startMillis);
        // The max is never below the min, so an end before the start collapses the range to the
        // start day.
        dialog.getDatePicker().setMaxDate(Math.max(startMillis, endMillis));
        return dialog;
    }

    private void deliver(int year, int monthOfYear, int dayOfMonth) {
        Fragment parent = getParentFragment();
        // When both the parent fragment and the activity implement the listener, only the parent
        // receives the date.
        if (parent instanceof OnDateSetListener) {
            ((OnDateSetListener) parent).onDateSet(year, monthOfYear, dayOfMonth);
        } else if (getActivity() instanceof OnDateSetListener) {
            ((OnDateSetListener) getActivity()).onDateSet(year, monthOfYear, dayOfMonth);
        }
    }
}
