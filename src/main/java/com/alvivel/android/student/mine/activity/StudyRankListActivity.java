/*
 * Shows a class leaderboard with two tabs, study time (index 0) and gold (index 1), for one of the
 * session user's classes. onCreate reads the routed tab parameter. If the session has no classes
 * it shows an empty state; otherwise setupRankList wires the adapter, the tab listener and the
 * class drop menu, and restores the last chosen class id from prefs. Every tab or class change
 * goes through loadRankData. On a cache miss it fetches both tab lists for the class in one
 * request, sorts, ranks and caches them, then calls itself again to render. tabIndex, clazzIndex
 * and currentUser are shared state read by the binding and loading methods.
 */
package com.alvivel.android.student.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.dubbing.R;
import com.alvivel.android.library.model.DropBean;
import com.alvivel.android.library.view.AvatarView;
import com.alvivel.android.library.view.recyclerview.SingleTypeAdapter;
import com.alvivel.android.library.view.recyclerview.ViewHolder;
import com.alvivel.android.student.helper.UserHelper2;
import com.alvivel.android.student.model.Clazz;
import com.alvivel.android.student.model.OtherUser;
import com.alvivel.android.student.model.RankInfoDTO;
import com.alvivel.android.student.util.PortraitUtil;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.google.android.material.tabs.TabLayout;
import com.google.common.collect.Maps;

import app.databinding.StudyRankListBinding;
import app.page.ViewBindingActivity;

import java.math.RoundingMode;
import java.text.Collator;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;
import util.NumberFormatUtil;

import utils.CollectionHelper;

import prefs.PrefsUtil;

import com.alvivel.android.student.util.ImageLoader;

/**
 * 排行榜
 */
@Route(path = "/mine/ranklist")
public class StudyRankListActivity extends ViewBindingActivity<StudyRankListBinding> {
    private static final int ACTIVITY_SHELL = 1;
    private static final int ACTIVITY_TIME = 0;
    /**
     * Only its length is read, to bound the parsed tab parameter. Tab positions in the TabLayout
     * are used directly as these constants.
     */
    private static final int[] tabValues = {ACTIVITY_TIME, ACTIVITY_SHELL};

    /**
     * Set by the ARouter injector before super.onCreate. It stays package-private so the injector
     * can write it.
     */
    String tabParam;
    /**
     * Serves as the TabLayout position, the rankCache index and the choice of which score is
     * ranked and shown.
     */
    private int tabIndex;
    /**
     * Position in clazzList and, through matching order, in the drop menu entries.
     */
    private int clazzIndex;
    /**
     * Untyped list from UserSession, holding Clazz objects that are cast at each use.
     */
    private List clazzList;
    private SingleTypeAdapter rankAdapter;
    /**
     * One map per tab index, keyed by class id. A fetched list stays cached for the activity's
     * lifetime, so switching back to a tab or class does not refetch.
     */
    private List<Map<String, List<OtherUser>>> rankCache;
    /**
     * The session user's entry in the displayed list, or null. The footer row reads its correct
     * rate.
     */
    private OtherUser currentUser;

    @Override
    protected StudyRankListBinding createViewBinding2() {
        return StudyRankListBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must happen before loadTabFromParam reads tabParam.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);

        loadTabFromParam();
        setWhiteBackground();
        setMiddleTextValue(getString(com.anyang.android.student.R.string.rank_list));

        currentUser = null;
        clazzList = UserSession.getClazzs();

        // In this branch setupRankList never runs, so rankAdapter stays null and loadRankData is
        // never reached.
        if (clazzList == null || clazzList.isEmpty()) {
            getBinding().tabLayout.setVisibility(View.GONE);
            getBinding().dropMenu.setVisibility(View.GONE);
            getBinding().emptyGroup.setVisibility(View.VISIBLE);
            getBinding().noClassHint.setText(getString(com.anyang.android.student.R.string.no_rank));
        } else {
            getBinding().tabLayout.setVisibility(View.VISIBLE);
            getBinding().dropMenu.setVisibility(View.VISIBLE);
            setupRankList();
        }

        // Logged with the tab from the parameter even when the empty state is shown.
        logPageBegin(tabIndex);
    }

    /**
     * Examples: null or "" gives 0; "1" gives 1; "5" is out of range and gives 0; "abc" throws
     * NumberFormatException, which is caught, giving 0.
     */
    private void loadTabFromParam() {
        if (TextUtils.isEmpty(tabParam)) {
            tabIndex = ACTIVITY_TIME;
        } else {
            try {
                int index = Integer.parseInt(tabParam);
                tabIndex = index < 0 || index >= tabValues.length ? ACTIVITY_TIME : index;
            } catch (Exception e) {
                tabIndex = ACTIVITY_TIME;
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the position of the class with this id, or 0 when id is null or no class matches, so
     * the first class is the default.
     */
    private int findClazzIndex(String id) {
        if (id == null) {
            return 0;
        }
        int i = 0;
        for (Clazz clazz : ((List<Clazz>) clazzList)) {
            if (id.equals(clazz.getId())) {
                return i;
            }
            i++;
        }
        return 0;
    }

    private void setupRankList() {

        // Restores the class chosen on a previous visit via the saved id.
        clazzIndex = findClazzIndex(PrefsUtil.getString("key_clazz_id", null));
        // Fixed-size list read with get(tabIndex). Each map is filled by the network response.
        rankCache = Arrays.asList(Maps.newHashMap(), Maps.newHashMap(), Maps.newHashMap());
        // Regular rows are bound by bindRankItem. Footer binding is overridden to draw the session
        // user's own row.
        rankAdapter = new SingleTypeAdapter<OtherUser>(com.anyang.android.student.R.layout.gold_rank_item, com.anyang.android.student.R.layout.mine_rate_item, (holder, position, item) -> bindRankItem(holder, position, item)) {
            @Override
            protected void onBindFooter(ViewHolder holder, int position, OtherUser item) {
                bindSelfRow(holder, position, item);
            }

            // Fills the footer with the session user's name, avatar and a hint. The value text is
            // written only when currentUser has a positive correct rate; otherwise the view keeps
            // whatever text it already held.
            protected void bindSelfRow(ViewHolder holder, int position, OtherUser item) {
                super.onBindFooter(holder, position, item);
                ((TextView) holder.getView(com.anyang.android.student.R.id.name_view)).setText(UserSession.getDisplayName());
                AvatarView avatarView = holder.getView(com.anyang.android.student.R.id.icon_view);

                TextView infoView = holder.getView(com.anyang.android.student.R.id.info_view);
                infoView.setText(getString(com.anyang.android.student.R.string.no_rank_hint));
                TextView valueView = holder.getView(com.anyang.android.student.R.id.value_view);
                String avatarBox = UserSession.getAvatarBox();
                double correctRate = currentUser != null ? currentUser.getCorrectRate() : 0;
                if (correctRate > 0) {
                    // For example, 0.876 is shown as "88%".
                    valueView.setText(formatPercent(correctRate));
                }
                ImageLoader.newRequest().url(UserSession.getAvatarUrl()).placeholder(PortraitUtil.getPortraitRes(UserSession.getGender())).avatarBox(avatarBox).into(avatarView);
            }
        };
        getBinding().rankRecyclerView.setAdapter(rankAdapter);

        getBinding().dropMenu.setOnDropItemSelectListener(this::onClazzSelected);
        // The tab is selected before the listener is added, so this initial selection fires
        // neither loadRankData nor logTabClick; the first load happens below.
        getBinding().tabLayout.getTabAt(tabIndex).select();
        getBinding().tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabIndex = tab.getPosition();
                loadRankData();
                logTabClick(tabIndex);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        if (CollectionHelper.isNotEmpty(clazzList)) {
            // Entries are added in clazzList order so a drop menu index equals clazzIndex.
            List<DropBean> dropBeen = new ArrayList<>();
            for (int i = 0; i < clazzList.size(); i++) {
                dropBeen.add(new DropBean(((Clazz) clazzList.get(i)).getDisplayName()));
            }
            getBinding().dropMenu.setData(dropBeen);
        }

        // Index 0 loads directly. Any other saved index is passed to the drop menu's item-click
        // handler instead of calling loadRankData directly.
        if (clazzIndex == 0) {
            loadRankData();
        } else {
            getBinding().dropMenu.onItemClick(null, null, clazzIndex, 0);
        }
    }

    /**
     * Ranks 1 to 3 show a medal icon and any other rank shows text. The value column shows minutes
     * on the time tab and formatted gold, with the shell icon, on the gold tab. The session user's
     * own row is drawn in blue.
     */
    private void bindRankItem(ViewHolder holder, int position, OtherUser item) {
        TextView nameView = holder.getView(com.anyang.android.student.R.id.name_view);
        View extView = holder.getView(com.anyang.android.student.R.id.img_shell);
        TextView valueView = holder.getView(com.anyang.android.student.R.id.value_view);

        nameView.setText(item.getDisplayName());
        AvatarView avatarView = holder.getView(com.anyang.android.student.R.id.icon_view);
        String avatarUrl = item.getAvatarUrl();

        ImageLoader.newRequest().url(avatarUrl).placeholder(PortraitUtil.getPortraitRes(item.getGender())).avatarBox(item.getAvatarBox()).into(avatarView);
        ImageView iconView = holder.getView(com.anyang.android.student.R.id.rank_icon);
        TextView rankView = holder.getView(com.anyang.android.student.R.id.rank_text);
        int rank = getDisplayRank(item, tabIndex);
        // Examples: rank 2 shows the ic_no2 icon; rank 7 shows "7"; a zero score gives -1, which
        // shows "-".
        if (rank > 3 || rank == -1) {
            rankView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.INVISIBLE);
            rankView.setText(rank == -1 ? "-" : String.valueOf(rank));
        } else {
            rankView.setVisibility(View.INVISIBLE);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(getRankIconRes(rank));
        }

        switch (tabIndex) {
            case ACTIVITY_TIME:
                extView.setVisibility(View.GONE);
                valueView.setText(getString(com.anyang.android.student.R.string.some_minute, (int) item.getStudyTime()));
                break;
            case ACTIVITY_SHELL:
                extView.setVisibility(View.VISIBLE);
                valueView.setText(NumberFormatUtil.format(item.getGold()));
                break;
        }
        if (UserSession.getPassportId().equals(item.getPassportId())) {
            int blue = ContextCompat.getColor(this, com.alvivel.android.commonlib.R.color.alo7_blue);
            nameView.setTextColor(blue);
            valueView.setTextColor(blue);
        } else {
            nameView.setTextColor(ContextCompat.getColor(this, R.color.black_alpha_75));
            valueView.setTextColor(ContextCompat.getColor(this, R.color.black_alpha_45));
        }
    }

    /**
     * Users whose score on this tab is zero display as unranked (-1), even though assignRanks gave
     * them a number.
     */
    private int getDisplayRank(OtherUser item, int tabIndex) {
        if (getRankScore(item, tabIndex) == 0) {
            return -1;
        }
        return item.getRank();
    }

    private String formatPercent(double percent) {
        // The "#%" pattern multiplies by 100 and keeps no decimals; with HALF_UP, 0.125 becomes
        // "13%".
        DecimalFormat nf = new DecimalFormat("#%");
        nf.setRoundingMode(RoundingMode.HALF_UP);
        return nf.format(percent);
    }

    /**
     * Any value other than 2 or 3 falls through to the first-place icon.
     */
    private int getRankIconRes(int rank) {
        switch (rank) {
            case 3:
                return R.drawable.ic_no3;
            case 2:
                return R.drawable.ic_no2;
            case 1:
            default:
                return R.drawable.ic_no1;
        }
    }

    /**
     * Loads first, then saves the chosen class id so setupRankList restores it next time.
     */
    private void onClazzSelected(int index) {
        clazzIndex = index;
        loadRankData();
        PrefsUtil.putString("key_clazz_id", ((Clazz) clazzList.get(clazzIndex)).getId());
    }

    /**
     * The gold tab orders by gold descending: lh=30, rh=50 gives 20, so rh comes first. The time
     * tab orders by the rank value each user already carries, ascending. Ties fall back to Chinese
     * collation of display names.
     */
    private static int compareRanks(int tab, OtherUser lh, OtherUser rh) {

        int delta;
        switch (tab) {
            case ACTIVITY_SHELL:
                delta = rh.getGold() - lh.getGold();
                break;
            case ACTIVITY_TIME:
                delta = lh.getRank() - rh.getRank();
                break;
            default:
                delta = 0;
                break;
        }

        if (delta == 0) {
            // A Collator is obtained for each tied comparison.
            Collator compare = Collator.getInstance(Locale.CHINESE);
            delta = compare.compare(lh.getDisplayName(), rh.getDisplayName());
        }
        return delta;
    }

    /**
     * Returns the first entry with a matching passport id, or null.
     */
    private OtherUser findUserByPassportId(List<OtherUser> source, String passportId) {
        for (OtherUser i : source) {
            if (passportId.equals(i.getPassportId())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Study time is truncated to int. Unknown tab values fall back to gold.
     */
    private int getRankScore(OtherUser source, int action) {
        switch (action) {
            case ACTIVITY_TIME:
                return (int) source.getStudyTime();
            case ACTIVITY_SHELL:
                return source.getGold();
            default:
                return source.getGold();
        }
    }

    /**
     * Assigns competition ranks, so scores 50, 50, 30 get 1, 1, 3. It relies on the list being
     * sorted so that equal scores are adjacent. sameRank starts at -1 so the first entry always
     * opens a new rank.
     */
    private void assignRanks(List<OtherUser> ranks, int tabIndex) {
        if (CollectionHelper.isEmpty(ranks)) {
            return;
        }
        int sameRank = -1;
        int rank = 0;
        for (int i = 0; i < ranks.size(); i++) {
            int score = getRankScore(ranks.get(i), tabIndex);
            if (score != sameRank) {
                rank = i + 1;
                sameRank = score;
            }
            ranks.get(i).setRank(rank);
        }
    }

    /**
     * Maps the tab to a log label. Any index other than the two tabs logs nothing.
     */
    private void logPageBegin(int tabIndex) {
        String tabType = null;
        switch (tabIndex) {
            case ACTIVITY_TIME:
                tabType = "study_time";
                break;
            case ACTIVITY_SHELL:
                tabType = "gold";
                break;
        }
        if (tabType == null) {
            return;
        }
        LogDataMap map = new LogDataMap();
        map.put("tab_type", tabType);
        LogCollector.event("page.begin", getTitle2(), map);
    }

    private void logTabClick(int tabIndex) {
        String tabType = null;
        switch (tabIndex) {
            case ACTIVITY_TIME:
                tabType = "study_time";
                break;
            case ACTIVITY_SHELL:
                tabType = "gold";
                break;
        }
        if (tabType == null) {
            return;
        }
        LogCollector.event(getTitle2() + ".tab_click", tabType);
    }

    private void loadRankData() {
        // Clears rows and hides the footer first, so the previous tab's or class's rows are not
        // shown while a fetch is pending.
        rankAdapter.clear();
        rankAdapter.setFooterVisible(false);

        String clazzId = ((Clazz) clazzList.get(clazzIndex)).getId();
        List<OtherUser> rankList = rankCache.get(tabIndex).get(clazzId);
        if (rankList == null) {
            // One response carries both tabs' lists, so a single fetch fills the cache for both
            // tabs of this class.
            UserHelper2.getUserHelper().getStudyRankInfos2(clazzId).compose(LoadingTransformer.withLoading(this, true)).subscribe(new ActionSubscriber<RankInfoDTO>(this) {
                @Override
                public void onSuccess(RankInfoDTO item) {
                    handleRankResponse(item);
                }

                public void handleRankResponse(RankInfoDTO item) {
                    List<OtherUser> studyRankList = item.getMeta().getStudyTimeRank();
                    sortRanks(studyRankList, ACTIVITY_TIME);
                    assignRanks(studyRankList, ACTIVITY_TIME);
                    rankCache.get(ACTIVITY_TIME).put(clazzId, studyRankList);
                    List<OtherUser> goldRankList = item.getMeta().getGoldRank();
                    sortRanks(goldRankList, ACTIVITY_SHELL);
                    assignRanks(goldRankList, ACTIVITY_SHELL);
                    rankCache.get(ACTIVITY_SHELL).put(clazzId, goldRankList);

                    // Re-entering now hits the cache for the current tabIndex and clazzIndex,
                    // whatever they are when the response arrives.
                    loadRankData();
                }
            });
        } else {
            // An empty cached list shows the empty group over the cleared rows.
            getBinding().emptyGroup.setVisibility(rankList.isEmpty() ? View.VISIBLE : View.GONE);
            currentUser = findUserByPassportId(rankList, UserSession.getPassportId());
            // The footer row appears only when the session user is not in the list.
            rankAdapter.setFooterVisible(currentUser == null);
            rankAdapter.setItems(rankList);
        }
    }

    private void sortRanks(List<OtherUser> source, int tab) {
        // Sorts the list in place. The same list object is then ranked and cached.
        Collections.sort(source, (lh, rh) -> compareRanks(tab, lh, rh));
    }

}
