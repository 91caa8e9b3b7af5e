/*
 * A JSON model for one badge category: its names, default detail, owner count, icon URLs by size
 * index, and the badges earned in it (honors), plus a list position. Badges whose isChanged() is
 * true count as new. Instance helpers pick either the newest new badge or the newest earned badge
 * by acquire date. Static helpers work over a list of categories: they total badges, gather the
 * ids of new badges, test for any new badge, sort by position, and turn categories into BadgeInfo
 * display objects through transform.
 */
package com.alvivel.android.student.model;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import com.alvivel.android.library.model.BaseJsonModel;
import com.alvivel.android.student.util.AppUtil;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import collection.CollectionUtils;

public class BadgeType extends BaseJsonModel {

    /**
     * SMALL, BIG, MAX and PAD are indexes into the icons list read by getIconUrl; transform asks
     * for PAD on a tablet and MAX elsewhere.
     */
    public static final int SMALL = 0; // 普通手机尺寸
    public static final int BIG = 1; // pad 尺寸
    public static final int MAX = 2; // 详情页的尺寸
    public static final int PAD = 3; // pad 详情页的尺寸
    public static final String MONTH_TYPE = "month";
    public static final String ACCUMULATE_TYPE = "accumulate";
    public static final String OPERATOR_TYPE = "operator";

    @SerializedName("default_detail")
    private String detail;

    private String type;

    @SerializedName("client_name_ch")
    private String chineseName;

    @SerializedName("owners_count")
    private int acquireNum;

    private List<String> icons;

    @SuppressWarnings("all")
    private List<Badge> honors;

    private int position;

    public int getAcquireNum() {
        return acquireNum;
    }

    public int getBadgeCount() {
        return honors != null ? honors.size() : 0;
    }

    public String getChineseName() {
        return chineseName;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * @param type {@link UrlType}
     */
    public String getIconUrl(@UrlType int type) {
        // Returns null when icons is null or empty; otherwise the list must hold at least type + 1
        // entries, so PAD (3) needs four URLs or get throws IndexOutOfBoundsException.
        return CollectionUtils.isEmpty(icons) ? null : icons.get(type);
    }

    /**
     * Picks the changed badge with the greatest acquire date, or null when honors is null or no
     * badge has changed; each changed badge must have a non-null acquire date for the comparison.
     */
    private Badge getLatestNewBadge() {
        List<Badge> newBadges = getNewBadges();
        if (CollectionUtils.isEmpty(newBadges)) {
            return null;
        }

        return Collections.max(newBadges, new Comparator<Badge>() {
            @Override
            public int compare(Badge lhs, Badge rhs) {
                return lhs.getAcquireDate().compareTo(rhs.getAcquireDate());
            }
        });
    }

    public int getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }

    /**
     * Sums getBadgeCount over the categories, so a category with null honors adds 0; a null or
     * empty list gives 0.
     */
    public static int getBadgeCount(List<BadgeType> badgeTypes) {
        if (CollectionUtils.isEmpty(badgeTypes)) {
            return 0;
        }

        int count = 0;
        for (BadgeType badgeType : badgeTypes) {
            count += badgeType.getBadgeCount();
        }
        return count;
    }

    /**
     * Collects the ids of every changed badge, category by category in list order; badgeTypes must
     * not be null, and categories with no changed badges add nothing.
     */
    public static ArrayList<String> getNewBadgeListId(List<BadgeType> badgeTypes) {
        ArrayList<String> badgeListId = new ArrayList<>();
        for (BadgeType type : badgeTypes) {
            List<Badge> newBadges = type.getNewBadges();
            if (CollectionUtils.isEmpty(newBadges)) {
                continue;
            }
            for (Badge newBadge : newBadges) {
                badgeListId.add(newBadge.getId());
            }
        }
        return badgeListId;
    }

    /**
     * Returns null, not an empty list, both when honors is null and when no badge has changed, so
     * callers test the result with CollectionUtils.isEmpty.
     */
    private List<Badge> getNewBadges() {
        if (honors == null) {
            return null;
        }

        List<Badge> badges = null;
        for (Badge badge : honors) {
            if (badge.isChanged()) {
                if (badges == null) {
                    badges = new ArrayList<>();
                }

                badges.add(badge);
            }
        }

        return badges;
    }

    /**
     * Stops at the first category that has a changed badge; an empty list gives false.
     */
    public static boolean hasNewBadge(List<BadgeType> badgeTypes) {
        for (BadgeType badgeType : badgeTypes) {
            if (badgeType.getLatestNewBadge() != null) {
                return true;
            }
        }
        return false;
    }

    public void setBadgeList(List<Badge> honors) {
        this.honors = honors;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Sorts the given list in place by ascending position, for example positions 3, 1, 2 become 1,
     * 2, 3; a null or empty list is left alone.
     */
    public static void sortItem(List<BadgeType> itemList) {
        if (CollectionUtils.isEmpty(itemList)) {
            return;
        }

        Collections.sort(itemList, new Comparator<BadgeType>() {
            @Override
            public int compare(BadgeType lhs, BadgeType rhs) {
                return lhs.getPosition() - rhs.getPosition();
            }
        });
    }

    /**
     * Only categories with at least one changed badge produce an entry, and each is built with
     * isNew true so the entry describes that newest changed badge.
     */
    public static ArrayList<BadgeInfo> transform(List<BadgeType> badgeTypeList) {
        ArrayList<BadgeInfo> badgeInfoList = new ArrayList<>();
        for (BadgeType badgeType : badgeTypeList) {
            if (badgeType.getLatestNewBadge() != null) {
                badgeInfoList.add(transform(badgeType, true));
            }
        }
        return badgeInfoList;
    }

    /**
     * 获取最后获得的徽章
     *
     * @return {@link Badge}
     */
    private Badge getAcquireBadge() {
        if (CollectionUtils.isEmpty(honors)) {
            return null;
        }

        // Unlike getLatestNewBadge, this looks at every earned badge, changed or not.
        return Collections.max(honors, new Comparator<Badge>() {
            @Override
            public int compare(Badge lhs, Badge rhs) {
                return lhs.getAcquireDate().compareTo(rhs.getAcquireDate());
            }
        });
    }

    /**
     * With isNew true the badge comes from getLatestNewBadge, otherwise from getAcquireBadge. When
     * no badge is found, the entry keeps the category's default detail, no id and no date, and
     * isAcquired is false. For example, a category with two earned badges and isNew false gets the
     * later badge's id and detail and its acquire date formatted as yyyy-MM-dd.
     */
    public static BadgeInfo transform(BadgeType badgeType, boolean isNew) {
        BadgeInfo badgeInfo = new BadgeInfo();
        badgeInfo.iconUrl = badgeType.getIconUrl(AppUtil.isPad() ? PAD : MAX);
        badgeInfo.badgeName = badgeType.getChineseName();
        badgeInfo.count = badgeType.getAcquireNum();

        Badge latestBadge = isNew ? badgeType.getLatestNewBadge() : badgeType.getAcquireBadge();
        if (latestBadge == null) {
            // 没获得该徽章
            badgeInfo.detail = badgeType.getDetail();
            badgeInfo.isAcquired = false;
        } else {
            // 获得徽章
            badgeInfo.id = latestBadge.getId();
            badgeInfo.isAcquired = true;
            badgeInfo.detail = latestBadge.getDetail();
            badgeInfo.acquireDate = latestBadge.getAcquireDate().format("yyyy-MM-dd");
        }

        return badgeInfo;
    }

    @Override
    public String getId() {
        // Always returns the same constant, so the id can't tell one category from another.
        return "";
    }

    @IntDef({
            SMALL, BIG
    })
    public @interface UrlType {
    }

    /**
     * Lists the values allowed for the type field.
     */
    @StringDef({
            MONTH_TYPE, ACCUMULATE_TYPE, OPERATOR_TYPE
    })
    public @interface Type {
    }
}
