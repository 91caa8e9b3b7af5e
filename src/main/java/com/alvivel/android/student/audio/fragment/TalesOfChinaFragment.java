/*
 * Shows a story audio item: the shared player header with cover and lyrics, then a title, an info
 * line, background, story text, and a section for key vocabulary and a question. createContentView
 * inflates and stores the content views. onMediaItemChanged relies on those views and fills them
 * for each new item. The vocabulary and question section is hidden when both values are empty, and
 * otherwise it shows only the parts that have text.
 */
package com.alvivel.android.student.audio.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivel.android.student.App;
import com.alvivel.android.student.audio.MusicController;
import com.alvivel.android.student.model.MediaItem;
import com.anyang.android.student.R;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.MultiTransformation;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import lyric.MusicCallback;

import util.NumberFormatUtil;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.request.RequestOptions;

public class TalesOfChinaFragment extends AbsAudioFragment {

    public static TalesOfChinaFragment newInstance() {
        return new TalesOfChinaFragment();
    }

    private TextView titleView;
    private TextView extraView;
    private TextView backgroundView;
    private TextView originalTextView;
    private RelativeLayout graphLayout;
    private ImageView graphConnectView;
    private TextView wordsView;
    private TextView questionView;
    private RequestOptions coverOptions;

    @Override
    protected View createContentView(ViewGroup container) {
        View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_audio_play_talesofchina_content, container, false);
        titleView = rootView.findViewById(R.id.story_content_title);
        extraView = rootView.findViewById(R.id.story_content_extra);
        backgroundView = rootView.findViewById(R.id.story_content_background);
        originalTextView = rootView.findViewById(R.id.story_content_original_text);
        graphLayout = rootView.findViewById(R.id.story_content_graph);
        graphConnectView = rootView.findViewById(R.id.story_content_graph_connect);
        wordsView = rootView.findViewById(R.id.story_content_words);
        questionView = rootView.findViewById(R.id.story_content_question);
        return rootView;
    }

    @Override
    public void onMediaItemChanged(MediaItem mediaItem) {
        bindHeader(mediaItem);
        titleView.setText(mediaItem.getName());
        // Without extra data only the header and title change, and the other views keep their
        // previous text.
        if (mediaItem.getExtra() == null) {
            return;
        }
        // Seven values fill the format string in this order: keyword, story level, formatted
        // reading count, author, reader, story lexile and level detail.
        extraView.setText(String.format(getString(R.string.story_content_extra), mediaItem.getKeyword(), mediaItem.getExtra().getStoryLevel(), NumberFormatUtil.formatCount(mediaItem.getReadingCount()), mediaItem.getExtra().getStoryAuthor(), mediaItem.getExtra().getReader(), mediaItem.getExtra().getStoryLexile(), mediaItem.getExtra().getStoryLevelDetail()));
        backgroundView.setText(mediaItem.getExtra().getStoryBackground());
        originalTextView.setText(mediaItem.getExtra().getStoryContent());
        // Hides the whole section only when both texts are null or empty.
        if (TextUtils.isEmpty(mediaItem.getExtra().getStoryKeyVocabulary()) && TextUtils.isEmpty(mediaItem.getExtra().getStoryQuestion())) {
            graphLayout.setVisibility(View.GONE);
        } else {
            // Everything is shown first, and then the connector and the empty side are hidden.
            // With no vocabulary but a question, the words view and the connector are hidden and
            // the question stays. With both present, all three show.
            graphLayout.setVisibility(View.VISIBLE);
            graphConnectView.setVisibility(View.VISIBLE);
            wordsView.setVisibility(View.VISIBLE);
            questionView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mediaItem.getExtra().getStoryKeyVocabulary())) {
                graphConnectView.setVisibility(View.GONE);
                wordsView.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(mediaItem.getExtra().getStoryQuestion())) {
                graphConnectView.setVisibility(View.GONE);
                questionView.setVisibility(View.GONE);
            }
            // The texts are set even on hidden views, and an empty value simply clears them.
            wordsView.setText(mediaItem.getExtra().getStoryKeyVocabulary());
            questionView.setText(mediaItem.getExtra().getStoryQuestion());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_play;
    }

    /**
     * Sets the name, subtitle and rounded cover, and registers with MusicController a lyric
     * callback for this item's lyric. Each callback checks that the lyric view exists; error 1
     * shows the no-network tip and error 0 the no-lyric label.
     */
    private void bindHeader(MediaItem mediaItem) {
        getVoiceNameView().setText(mediaItem.getName());
        getVoiceSubtitleView().setText(TextUtils.isEmpty(mediaItem.getSubtitle()) ? "" : mediaItem.getSubtitle());
        // The options are built once and reused for later items.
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
}
