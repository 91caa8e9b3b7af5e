/*
 * Describes one album of Track items under the "earExerciseAlbums" type name, with display names,
 * cover and icon, status, type, position and a reading count. Most fields are read-only here; only
 * id, items and readingCount have setters.
 */
package com.alvivel.android.student.model;

import at.rags.morpheus.annotation.Type;

import com.alvivel.android.library.model.BaseJsonModel;

import java.util.List;

@Type("earExerciseAlbums")
public class EarExerciseAlbum extends BaseJsonModel {

  private String id;
  private String name;
  private String cnName;
  private String subName;
  private String coverUrl;
  private String icon;
  private String status;
  private String type;
  private int position;
  /**
   * Kept as a long; setReadingCount replaces the value rather than adding to it.
   */
  private long readingCount;
  /**
   * May be null, and getItems hands back this same list reference rather than a separate one.
   */
  private List<Track> items;

  public String getCnName() {
    return cnName;
  }

  public String getCoverUrl() {
    return coverUrl;
  }

  public String getIcon() {
    return icon;
  }

  public List<Track> getItems() {
    return items;
  }

  public String getName() {
    return name;
  }

  public int getPosition() {
    return position;
  }

  public long getReadingCount() {
    return readingCount;
  }

  public String getStatus() {
    return status;
  }

  public String getSubName() {
    return subName;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setItems(List<Track> items) {
    this.items = items;
  }

  public void setReadingCount(long readingCount) {
    this.readingCount = readingCount;
  }

  @Override
  public String getId() {
    return this.id;
  }

}
