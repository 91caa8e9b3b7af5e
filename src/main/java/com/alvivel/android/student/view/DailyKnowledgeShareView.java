/*
 * Lays out a scrollable share card for a daily knowledge item. setKnowledge fills the knowledge
 * card. getShareSource hands back the organization strip's refresh Observable, so the caller
 * decides when that refresh runs.
 */
package com.alvivel.android.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.alvivel.android.student.model.DailyKnowledge;
import com.anyang.android.student.R;

import io.reactivex.Observable;
import screen.ScreenUtil;

public class DailyKnowledgeShareView extends NestedScrollView {
  KnowledgeCard knowledgeCard;
  ShareOrganizationLayout shareOrgLayout;

  public DailyKnowledgeShareView(Context context) {
    this(context, null);
  }

  public DailyKnowledgeShareView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DailyKnowledgeShareView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_knowledge));
    View inflate = LayoutInflater.from(context).inflate(R.layout.daily_knowledge_share_layout, this, true);
    // The minimum height is the screen height minus the status bar, so the background fills at
    // least that area even when the content is short.
    setMinimumHeight(ScreenUtil.getScreenHeight() - ScreenUtil.getStatusBarHeight());
    knowledgeCard = inflate.findViewById(R.id.knowledge_card);
    shareOrgLayout = inflate.findViewById(R.id.share_org_info);
    // The organization strip is forced visible whatever the inflated layout says.
    shareOrgLayout.setVisibility(VISIBLE);
  }

  public void setKnowledge(DailyKnowledge knowledge) {
    knowledgeCard.setKnowledgeData(knowledge);
  }

  public Observable getShareSource() {
    // The Observable from refreshOrganization is returned unchanged, and nothing in this view
    // subscribes to it.
    return shareOrgLayout.refreshOrganization();
  }

}
