/*
 * Shows a bottom sheet that lists playback speeds, highlights the one equal to the current speed
 * and reports a tapped speed to a listener before closing. newInstance stores the speeds and the
 * current speed in the fragment arguments. onViewCreated reads them back, finds the highlighted
 * index and hands it to the adapter, whose rows read the shared speeds array. The listener comes
 * from setListener or, when the host context implements SpeedListener, from onAttach, and onDetach
 * clears it. A row tap reports the speed and dismisses only while a listener is set, and a tap on
 * the footer always dismisses.
 */
package com.alvivel.android.student.audio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.anyang.android.student.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class AudioSpeedPickerFragment extends BottomSheetDialogFragment {

    /**
     * Receives the picked speed. It is null after onDetach, and while it is null a row tap neither
     * reports nor dismisses.
     */
    private SpeedListener listener;
    /**
     * Filled from the arguments in onViewCreated and indexed by adapter position. It may be null
     * if the arguments lack the array, which getItemCount and bindItem both allow for.
     */
    private float[] speeds;

    /**
     * Returns the index of the first entry exactly equal to currentSpeed, or -1 if none matches.
     * The scan also returns -1 as soon as it meets a non-positive entry before a match: for {0.5,
     * 1.0, 1.5} and 1.0 it returns 1, but for {0.5, 0, 1.0} and 1.0 it returns -1. The float
     * comparison is exact, so 0.99 does not match 1.0.
     */
    private int findSpeedIndex(float[] speeds, float currentSpeed) {
        if (speeds == null) {
            return -1;
        }

        for (int i = 0; i < speeds.length; ++i) {
            final float speed = speeds[i];
            if (speed <= 0.f) {
                return -1;
            }

            if (currentSpeed == speed) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Non-static so that its click handler can read the fragment's listener and speeds and call
     * dismiss.
     */
    private final class SpeedViewHolder extends RecyclerView.ViewHolder {

        final TextView speedText;
        final ImageView pickMark;

        SpeedViewHolder(@NonNull final LayoutInflater layoutInflater,
                        @NonNull final ViewGroup parent) {
            super(layoutInflater.inflate(R.layout.listen_speed_item, parent, false));

            speedText = itemView.findViewById(R.id.speed_desc);
            pickMark = itemView.findViewById(R.id.pick_mark);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION occurs while the holder is detached or a layout is pending, and
                    // indexing speeds with it would throw.
                    final int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    if (listener != null) {
                        listener.onSpeedSelected(speeds[position]);
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Uses the raw adapter type, so onBindViewHolder has to cast the holder back to
     * SpeedViewHolder.
     */
    private final class SpeedAdapter extends RecyclerView.Adapter {

        /**
         * A value of -1 highlights no row.
         */
        private int selectedIndex;

        SpeedAdapter(final int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        @NonNull
        @Override
        public SpeedViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,
                                                  final int viewType) {

            return new SpeedViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        public void bindItem(@NonNull final SpeedViewHolder holder,
                             final int position) {
            if (speeds == null || position >= speeds.length) {
                return;
            }

            // String.valueOf prints the float as-is, so 1.5f shows as "1.5" and 1f as "1.0".
            holder.speedText.setText(
                    getString(R.string.listen_current_play_speed, String.valueOf(speeds[position])));
            // Both branches set the color and the mark's visibility, because a recycled holder
            // keeps the state of the row it showed before.
            if (position == selectedIndex) {
                holder.speedText.setTextColor(
                        ContextCompat.getColor(
                                holder.itemView.getContext(),
                                com.alvivel.android.commonlib.R.color.alo7_blue
                        )
                );

                holder.pickMark.setVisibility(View.VISIBLE);
            } else {
                holder.speedText.setTextColor(
                        ContextCompat.getColor(
                                holder.itemView.getContext(),
                                com.alvivel.android.library.R.color.black_alpha_70
                        )
                );

                holder.pickMark.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder,
                                     final int position) {
            bindItem((SpeedViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return speeds == null ? 0 : speeds.length;
        }
    }

    /**
     * Arguments survive fragment recreation but the listener does not, so after recreation only
     * onAttach can supply it.
     */
    public static AudioSpeedPickerFragment newInstance(final float[] speeds, final float currentSpeed) {
        final Bundle bundle = new Bundle();
        bundle.putFloatArray("speed_array", speeds);
        bundle.putFloat("current_speed", currentSpeed);

        final AudioSpeedPickerFragment fragment = new AudioSpeedPickerFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    public void setListener(@Nullable final SpeedListener listener) {
        this.listener = listener;
    }

    public interface SpeedListener {
        void onSpeedSelected(final float speed);
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        // This runs after any setListener call made before attaching, and it replaces that
        // listener when the host implements SpeedListener.
        if (context instanceof SpeedListener) {
            this.listener = (SpeedListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listen_play_speed_picker, container, false);
    }

    @Override
    public void onDetach() {
        listener = null;

        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull final View view,
                              @Nullable final Bundle savedInstanceState) {
        // The layout's root must be an Alo7RecyclerView, or this cast throws.
        final Alo7RecyclerView recyclerView = (Alo7RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        final Bundle bundle = getArguments();
        // Without arguments the list is empty and the current speed defaults to 1.0.
        this.speeds = bundle != null ? bundle.getFloatArray("speed_array") : new float[0];
        final float currentSpeed = bundle != null ? bundle.getFloat("current_speed") : 1.f;

        recyclerView.setAdapter(new SpeedAdapter(findSpeedIndex(speeds, currentSpeed)));

        recyclerView.setItemAnimator(null);

        // Builds a row that closes the sheet without picking a speed, and attaches it after the
        // speed rows.
        final View divider = getLayoutInflater().inflate(
                R.layout.listen_speed_item_footer,
                recyclerView, false);
        divider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        recyclerView.addFooterView(divider);
    }
}
