/*
 * Models an album of videos or works and picks which specially tagged albums to show the current
 * user. filterSpecialAlbums keeps at most one today-video album, one gender album and one age
 * album. The two type helpers choose which gender and age codes match, using the gender and
 * birthday read from GenderFormatter. getWorkCount reads a work count from a raw map.
 */
package com.alvivel.android.dubbing.model;

import com.alvivel.android.library.model.BaseJsonModel;

import text.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import collection.CollectionUtils;

import util.DateUtils2;
import util.GenderFormatter;

public class Album extends BaseJsonModel {

    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_WORK = "work";
    public static final String SORT_BY_RELEASE_TIME = "releasedTime";
    public static final String SORT_BY_HOT = "hot";
    public static final String SORT_MANUAL = "manual";

    public static final String SPECIAL_ALBUM_TYPE_GIRL_VIDEOS = "girl_videos";
    public static final String SPECIAL_ALBUM_TYPE_BOY_VIDEOS = "boy_videos";
    public static final String SPECIAL_ALBUM_TYPE_TOT_VIDEOS = "tot_videos";
    public static final String SPECIAL_ALBUM_TYPE_KID_VIDEOS = "kid_videos";
    public static final String SPECIAL_ALBUM_TYPE_TEEN_VIDEOS = "teen_videos";
    public static final String SPECIAL_ALBUM_TYPE_TODAY_VIDEO = "today_video";
    public static final String SPECIAL_ALBUM_TYPE_RECOMMEND_VIDEOS = "recommend_videos";
    public static final String SPECIAL_ALBUM_TYPE_RECOMMEND_WORKS = "recommend_works";
    public static final String KEY_VIDEO_COUNT = "videoCount";
    public static final String KEY_WORK_COUNT = "albumWorkNum";

    private static final long serialVersionUID = 1385066233517984589L;
    private String id;
    /**
     * TYPE_VIDEO or TYPE_WORK
     */
    private String type;
    /**
     * 标题
     */
    private String name;
    private int position;
    /**
     * 详情介绍
     */
    private String description;

    /**
     * 封面图片url
     */
    private String icon;


    /**
     * 背景图片url
     */
    private String backgroundImgUrl;

    private List<Video> videos;

    private List<Work> works;

    /**
     * 专辑特殊类型标识
    */
    private String specialTypeCode;

    public String getBackgroundImgUrl() {
        return backgroundImgUrl;
    }

    public String getSpecialTypeCode() {
        return specialTypeCode;
    }

    /**
     * 判断专辑是不是特殊标注的专辑 
     * 确保只以一种专辑类型展现
     */
    public static List filterSpecialAlbums(List albumList) {
        // A null or empty input is returned unchanged rather than as a new empty list.
        if (CollectionUtils.isEmpty(albumList)) {
            return albumList;
        }
        Album todayVideoAlbum = null;
        Album genderAlbum = null;
        Album ageAlbum = null;
        // Each element is cast to Album, so a list holding any other type throws
        // ClassCastException. When several albums carry the same code the later one wins, and
        // albums with no matching code are dropped.
        for (Object object : albumList) {
            Album album = (Album) object;
            if (SPECIAL_ALBUM_TYPE_TODAY_VIDEO.equals(album.getSpecialTypeCode())) {
                todayVideoAlbum = album;
            } else if (getGenderAlbumType().equals(album.getSpecialTypeCode())) {
                genderAlbum = album;
            } else if (getAgeAlbumType().equals(album.getSpecialTypeCode())) {
                ageAlbum = album;
            }
        }
        // The result is a new list in the fixed order today, gender, age, whatever the input
        // order; for example [age, other, today] becomes [today, age].
        List<Album> showingAlbumList = new ArrayList<>();
        if (todayVideoAlbum != null) {
            showingAlbumList.add(todayVideoAlbum);
        }
        if (genderAlbum != null) {
            showingAlbumList.add(genderAlbum);
        }
        if (ageAlbum != null) {
            showingAlbumList.add(ageAlbum);
        }
        return showingAlbumList;
    }

    public static String getGenderAlbumType() {
        // Only the gender "F" selects the girl album; any other value, including null, selects the
        // boy album.
        if ("F".equals(GenderFormatter.getGender())) {
            return SPECIAL_ALBUM_TYPE_GIRL_VIDEOS;
        }
        return SPECIAL_ALBUM_TYPE_BOY_VIDEOS;
    }

    public static String getAgeAlbumType() {
        // Without a birthday no age can be computed, so an empty code is returned.
        if (StringUtils.isBlank(GenderFormatter.getBirthday())) {
            return "";
        }
        String albumType = "";
        int age = DateUtils2.getAge(GenderFormatter.getBirthday());
        // Age 0 to 6 maps to tot, 7 to 10 to kid, and above 10 to teen; for example age 8 gives
        // kid_videos, while a negative age falls through and leaves the empty code.
        if (age >= 0 && 6 >= age) {
            albumType = Album.SPECIAL_ALBUM_TYPE_TOT_VIDEOS;
        } else if (age >= 7 && 10 >= age) {
            albumType = Album.SPECIAL_ALBUM_TYPE_KID_VIDEOS;
        } else if (age > 10) {
            albumType = Album.SPECIAL_ALBUM_TYPE_TEEN_VIDEOS;
        }
        return albumType;
    }

    public static int getWorkCount(final Map map) {
        // Returns 0 when the map is null or lacks the key. Otherwise the value must be a Number,
        // since any other type throws ClassCastException, and it is truncated to int, so 12.0
        // gives 12.
        return map != null && map.get(Album.KEY_WORK_COUNT) != null ? ((Number)map.get(Album.KEY_WORK_COUNT)).intValue() : 0;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public List getVideos() {
        return videos;
    }

    public List getWorks() {
        return works;
    }
}
