/*
 * Serializable holder of a playlist: a list of Listen tracks plus the index of the one to play.
 * playPosition is stored as given, with no check against the list's size, and both fields are
 * public and mutable. Each Listen carries its album and track names, a description, URLs for
 * audio, cover and lyrics, and its own position.
 */
package com.alvivel.android.student.model;

import java.io.Serializable;
import java.util.List;

public class ListenModel implements Serializable {
  private static final long serialVersionUID = 2206616834658670497L;
  /**
   * Null when built with the no-argument constructor.
   */
  public List<Listen> listenList;

  public int playPosition;

  public ListenModel(List<Listen> listenList, int playPosition) {
    this.listenList = listenList;
    this.playPosition = playPosition;
  }

  public ListenModel() {}

  public static class Listen implements Serializable {
    private static final long serialVersionUID = -2578061681584211450L;
    private String albumId;
    private String albumName;
    private String trackName;
    private String audioUrl;
    private String coverUrl;
    private String lyricUrl;
    private String description;
    private String id;

    private int position;

    /**
     * Argument order differs from field order: id comes first, and description sits between
     * trackName and audioUrl, so callers must pass values in exactly this order.
     */
    public Listen(
        String id,
        String albumId,
        String albumName,
        String trackName,
        String description,
        String audioUrl,
        String coverUrl,
        String lyricUrl,
        int position) {
      this.id = id;
      this.albumId = albumId;
      this.albumName = albumName;
      this.trackName = trackName;
      this.description = description;
      this.audioUrl = audioUrl;
      this.coverUrl = coverUrl;
      this.lyricUrl = lyricUrl;
      this.position = position;
    }

    /**
     * Leaves every field null and position at 0.
     */
    public Listen() {}

    public String getAlbumId() {
      return albumId;
    }

    public String getAlbumName() {
      return albumName;
    }

    public String getAudioUrl() {
      return audioUrl;
    }

    public String getCoverUrl() {
      return coverUrl;
    }

    public String getDescription() {
      return description;
    }

    public String getId() {
      return id;
    }

    /**
     * There is no matching setter, so lyricUrl can only be given through the full constructor.
     */
    public String getLyricUrl() {
      return lyricUrl;
    }

    public int getPosition() {
      return position;
    }

    public String getTrackName() {
      return trackName;
    }

    public void setAlbumId(String albumId) {
      this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
      this.albumName = albumName;
    }

    public void setAudioUrl(String audioUrl) {
      this.audioUrl = audioUrl;
    }

    public void setCoverUrl(String coverUrl) {
      this.coverUrl = coverUrl;
    }

    public void setDescription(String description) {
      this.description = description;
    }

    public void setId(String id) {
      this.id = id;
    }

    public void setPosition(int position) {
      this.position = position;
    }

    public void setTrackName(String trackName) {
      this.trackName = trackName;
    }
  }
}
