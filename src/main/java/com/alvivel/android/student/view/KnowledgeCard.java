/*
 * A scrollable card that shows one daily knowledge entry: a title, an answer, an optional
 * translation, a description and either a picture or a background image. The constructor inflates
 * the layout and stores the child views. setKnowledgeData then fills them from a DailyKnowledge
 * object.
 */
package com.alvivel.android.student.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.alvivel.android.student.model.DailyKnowledge;
import com.alvivel.android.student.util.ImageLoader;
import com.anyang.android.student.R;

public class KnowledgeCard extends NestedScrollView {
    TextView titleView;
    TextView answerView;
    TextView translationView;
    TextView descriptionView;
    ImageView pictureView;
    ImageView backgroundView;

    public KnowledgeCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KnowledgeCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.view_knowledge_card, this);
        titleView = contentView.findViewById(R.id.tv_knowledge_title);
        answerView = contentView.findViewById(R.id.tv_knowledge_answer);
        translationView = contentView.findViewById(R.id.tv_answer_translate);
        descriptionView = contentView.findViewById(R.id.tv_knowledge_description);
        pictureView = contentView.findViewById(R.id.iv_knowledge);
        backgroundView = contentView.findViewById(R.id.iv_knowledge_bg);
    }

    /**
     * The knowledge argument must not be null. When its content is null, the answer, translation
     * and description views keep whatever they showed before.
     */
    public void setKnowledgeData(DailyKnowledge knowledge) {
        DailyKnowledge.ContentBean content = knowledge.getContent();
        if (content != null) {
            answerView.setText(content.getAnswer());
            // This method only turns the translation on. Its hidden state has to come from the
            // layout.
            if (!TextUtils.isEmpty(content.getTranslation())) {
                translationView.setVisibility(View.VISIBLE);
                translationView.setText(content.getTranslation());
            }
            descriptionView.setText(content.getDesc());
        }
        titleView.setText(knowledge.getTitle());

        // Only one image is loaded. With no picture, the background image is loaded with a
        // placeholder. With a picture, only pictureView is loaded and backgroundView is left as it
        // was.
        if (TextUtils.isEmpty(knowledge.getPic())) {
            ImageLoader.loadWithPlaceholder(knowledge.getBackgroundImage(), backgroundView, R.drawable.img_knowledge_card_place_holder);
        } else {
            ImageLoader.load(knowledge.getPic(), pictureView);
        }

    }
}
