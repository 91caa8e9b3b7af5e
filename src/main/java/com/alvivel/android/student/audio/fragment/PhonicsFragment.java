/*
 * Shows a phonics audio item: the shared player header with cover and lyrics, then a title, an
 * info line and a list of key vocabulary rows built from JSON with highlighted parts.
 * createContentView inflates the content and registers the share button handler with the host.
 * onMediaItemChanged then fills those views for each new item, so it relies on createContentView
 * having run. Sharing takes the playing item from MusicController, starts a share of it, and logs
 * an event naming the chosen platform when a share is triggered.
 */
package com.alvivel.android.student.audio.fragment;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivel.android.alo7share.Alo7Share;
import com.alvivel.android.alo7share.SimpleShareEngineListener;
import com.alvivel.android.alo7share.platform.Platform;
import com.alvivel.android.alo7share.model.ShareModel;
import com.alvivel.android.student.App;
import com.alvivel.android.student.audio.MusicController;
import com.alvivel.android.student.audio.model.PhonicsKeyVocabulary;
import com.alvivel.android.student.model.MediaItem;
import com.alvivel.android.student.util.MediaShare;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;
import com.google.gson.reflect.TypeToken;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.MultiTransformation;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.lang.reflect.Type;
import java.util.List;
import java.util.regex.Matcher;

import lyric.MusicCallback;

import app.text.EmphasisMatcher;

import util.NumberFormatUtil;
import ui.ViewUtils;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import json.JsonHelper;

import com.bumptech.glide.request.RequestOptions;

public class PhonicsFragment extends AbsAudioFragment {

    private TextView titleView;
    private TextView extraView;
    private TextView vocabularyView;
    private LinearLayout vocabularyContainer;
    private RequestOptions coverOptions;

    public static PhonicsFragment newInstance() {
        return new PhonicsFragment();
    }

    /**
     * Works as in the other audio fragments: it sets the name and subtitle, loads the cover
     * through Glide options built once, and registers a lyric callback with MusicController. That
     * callback labels the lyric view on error codes 1 (network) and 0 (no lyrics).
     */
    private void bindHeader(MediaItem mediaItem) {
        getVoiceNameView().setText(mediaItem.getName());
        getVoiceSubtitleView().setText(TextUtils.isEmpty(mediaItem.getSubtitle()) ? "" : mediaItem.getSubtitle());
        if (coverOptions == null) {
            coverOptions = new RequestOptions()
                    .error(R.drawable.img_storydefault)
                    .placeholder(R.drawable.img_storydefault)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(true)
                    .transform(
                            new MultiTransformation(
                                    new CenterCrop(),
                                    new RoundedCorners(
                                            getResources().getDimensionPixelSize(com.alvivel.android.commonlib.R.dimen.common_corner_radius))));
        }

        Glide.with(this)
                .load(mediaItem.getCover())
                .apply(coverOptions)
                .into(getCoverImage());

        MusicController.setCallback(mediaItem.getLyric(), new MusicCallback() {
            @Override
            public void onError(int error) {
                if (getLrcView() == null) {
                    return;
                }
                if (error == 1) {
                    getLrcView().setLabel(App.getAppContext().getString(com.alvivel.android.library.R.string.no_network_tip));
                } else if (error == 0) {
                    getLrcView().setLabel(App.getAppContext().getString(R.string.no_lrc));
                }
            }

            @Override
            public void onLoaded(String lrc) {
                if (getLrcView() != null) {
                    getLrcView().loadLrc(lrc);
                }
            }

            @Override
            public void onFinished() {
                if (getLrcView() != null) {
                    getLrcView().onLoadFinished();
                }
            }
        });
    }
    /**
     * Does nothing when there is no playlist or the current index is negative.
     */
    private void onShareClicked(View v) {
        final List<MediaItem> playList = MusicController.getPlaylist();
        final int currentIndex = MusicController.getCurrentIndex();
        if (playList == null || currentIndex < 0) {
            return;
        }

        final MediaItem currentMedia = playList.get(currentIndex);

        // The item and the fixed source tag go into the share model, and the activity comes from
        // the host.
        final ShareModel config = MediaShare.Companion.createShareModel(this.host.getActivity(), currentMedia, "pfree");

        // ShareListener captures this item at click time, so the log names the item that was
        // shared even if playback moves on.
        Alo7Share.createBuilder(this.host.getActivity()).setShareEngineListener(new ShareListener(this, currentMedia)).setShareModel(config)
                .share();
    }


    /**
     * Does nothing for a null item. The source entry is added only when type is non-empty, and
     * from ShareListener it is the platform name.
     */
    protected void logSpellShare(final MediaItem mediaItem, final String type) {
        if (mediaItem == null) {
            return;
        }
        final LogDataMap memberMap = new LogDataMap();
        memberMap.put("audio_id", mediaItem.getId());
        memberMap.put("audio_name", mediaItem.getName());
        memberMap.put("type", "spell");
        if (!TextUtils.isEmpty(type)) {
            memberMap.put("source", type);
        }

        LogCollector.event("share", "spell_audio", memberMap);
    }

    @Override
    protected View createContentView(ViewGroup container) {
        View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_audio_play_phonics_content, container, false);
        titleView = rootView.findViewById(R.id.phonics_content_title);
        extraView = rootView.findViewById(R.id.phonics_content_extra);
        vocabularyView = rootView.findViewById(R.id.phonics_vocabulary);
        vocabularyContainer = rootView.findViewById(R.id.phonics_content);
        // The fields assigned above are the ones onMediaItemChanged reads.
        ViewUtils.adjustTextView(host.getActivity(), vocabularyView);
        // Share clicks on the host are routed to onShareClicked.
        host.setOnShareClickListener(this::onShareClicked);
        return rootView;
    }

    @Override
    public void onMediaItemChanged(MediaItem mediaItem) {
        bindHeader(mediaItem);
        titleView.setText(mediaItem.getName());
        // Without extra data only the header and title change, and the info line and vocabulary
        // keep what they showed before.
        if (mediaItem.getExtra() == null) {
            return;
        }
        // Builds the info line from showInfo, the formatted reading count and the reader.
        extraView.setText(String.format(getString(R.string.phonics_content_extra), mediaItem.getShowInfo(), NumberFormatUtil.formatCount(mediaItem.getReadingCount()), mediaItem.getExtra().getReader()));
        vocabularyView.setText(mediaItem.getExtra().getPhonicsSubTitle());
        // Any exception from parsing or from building rows is caught and printed. Rows added
        // before the exception stay, and the remaining rows are skipped.
        try {
            if (mediaItem.getExtra().getPhonicsKeyVocabulary() != null) {
                // Clearing the container first stops rows from piling up across item changes.
                vocabularyContainer.removeAllViews();
                Type listType = new TypeToken<List<PhonicsKeyVocabulary>>() {
                }.getType();
                List<PhonicsKeyVocabulary> list = JsonHelper.getInstance().fromJson(mediaItem.getExtra().getPhonicsKeyVocabulary(), listType);
                for (int i = 0; i < list.size(); i++) {
                    View itemView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_audio_play_phonics_content_item, vocabularyContainer, false);
                    TextView itemTitle = itemView.findViewById(R.id.phonics_content_item_title);
                    ImageView itemImg = itemView.findViewById(R.id.phonics_content_item_img);
                    View divider = itemView.findViewById(R.id.phonics_content_item_divider);
                    // Type 1 is uniform auto-sizing. The next call sets a range of 12 to 30 in
                    // steps of 2, and unit 1 is dip, so long words shrink to fit.
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(itemTitle, 1);
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(itemTitle, 12, 30, 2, 1);
                    String str = list.get(i).getWords();
                    Matcher m = EmphasisMatcher.matcher(str);

                    SpannableStringBuilder sb = new SpannableStringBuilder(str);
                    while(m.find()){
                        // Colors each match except its first and last character, with a new span
                        // created for each match.
                        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.phonics_content_highlight_color)),
                                m.start() + 1, m.end() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // Removes asterisks after the spans are set, and the builder moves existing
                    // spans along with the edit. For a match over positions 0–4 of "*ch*ip", the
                    // span covers 1–3 ("ch"). Once both asterisks are removed it sits on 0–2,
                    // still over "ch".
                    for (int j = 0; j < sb.length(); j++) {
                        if (sb.charAt(j) == '*') {
                            sb.replace(j, j+1, "");
                        }
                    }

                    itemTitle.setText(sb);
                    Glide.with(this)
                            .load(list.get(i).getPic())
                            .into(itemImg);
                    // The last row's divider is made invisible but still keeps its space.
                    if (i == list.size() - 1) {
                        divider.setVisibility(View.INVISIBLE);
                    }
                    vocabularyContainer.addView(itemView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_play;
    }

    /**
     * A static class holding the fragment and item it is given, which logs the share when the user
     * triggers a platform.
     */
    private static final class ShareListener extends SimpleShareEngineListener {

        private final PhonicsFragment fragment;
        private final MediaItem mediaItem;

        ShareListener(PhonicsFragment fragment, MediaItem mediaItem) {
            this.fragment = fragment;
            this.mediaItem = mediaItem;
        }

        @Override
        public void onTrigger(Platform platform) {
            fragment.logSpellShare(mediaItem, platform.getName());
        }
    }
}
