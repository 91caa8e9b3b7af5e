/*
 * Represents one item of an ear-exercise album, which Morpheus maps from the resource type named
 * in its Type annotation. The id is the only field with a setter; all other fields are read-only.
 */
package com.alvivel.android.student.model;

import at.rags.morpheus.annotation.Type;

import com.alvivel.android.library.model.BaseJsonModel;

@Type("earExerciseAlbumItems")
public class Track extends BaseJsonModel {

  private String id;
  private String cnName;
  private String coverUrl;
  private String icon;
  private String lyric;
  private String name;
  /**
   * Position and status are primitive ints, so they read as zero when never assigned.
   */
  private int position;
  private String resources;
  private int status;
  private String subname;
  private String type;

  public String getCnName() {
    return cnName;
  }

  public String getCoverUrl() {
    return coverUrl;
  }

  public String getIcon() {
    return icon;
  }

  public String getLyric() {
    return lyric;
  }

  public String getName() {
    return name;
  }

  public int getPosition() {
    return position;
  }

  public String getResources() {
    return resources;
  }

  public int getStatus() {
    return status;
  }

  public String getSubname() {
    return subname;
  }

  public String getType() {
    return type;
  }

  /**
   * Overrides BaseJsonModel's id accessor with the stored id field. In this class, setId is the
   * only way to change that field.
   */
  @Override
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }
}
