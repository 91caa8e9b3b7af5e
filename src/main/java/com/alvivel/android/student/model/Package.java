package com.alvivel.android.student.model;

import at.rags.morpheus.annotation.Relationship;
import at.rags.morpheus.annotation.Type;

import com.alvivel.android.library.model.BaseModel;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 实体类
 */
@Type("packages")
@DatabaseTable(tableName = "Package")
public class Package extends BaseModel {
    /*
     * 数据库字段定义
     */
    public static final String FIELD_FINISH_RATE = "finish_rate";
    /**
     * Each constant is used as a columnName in the annotations below, so changing one changes the
     * database column that field maps to.
     */
    public static final String FIELD_SCORE = "score";
    public static final String FIELD_POSITION = "position";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_CATEGORY = "category";
    public static final String FIELD_COPYRIGHT = "copyright";
    public static final String FIELD_IS_HIDDEN = "is_hidden";
    public static final String FIELD_IS_SUBJECTIVE = "is_subjective";
    public static final String FIELD_SELF_LEANING_URL = "self_leaning_url";

    /**
     * Known values of the integer category field; other codes can still be stored, since the field
     * takes any int.
     */
    public static final int CATEGORY_FLASHCARD = 1;
    public static final int CATEGORY_READALOUD = 5;
    public static final int CATEGORY_VIDEO = 7;
    private static final long serialVersionUID = 5422221662581465638L;

    /**
     * The JSON key and the column name share the same string here; score, position, name and
     * category carry no SerializedName, so they use the field names for JSON.
     */
    @SerializedName("finish_rate")
    @DatabaseField(columnName = FIELD_FINISH_RATE, dataType = DataType.INTEGER)
    private int finishRate;

    @DatabaseField(columnName = FIELD_SCORE, dataType = DataType.FLOAT)
    private float score;

    @DatabaseField(columnName = FIELD_POSITION, dataType = DataType.INTEGER)
    private int position;

    /**
     * String primary key (id = true, not generated), so it must be set before the row is created;
     * getId and setId override the base model to use this field.
     */
    @DatabaseField(dataType = DataType.STRING, id = true)
    private String id;
    @DatabaseField(columnName = FIELD_NAME, dataType = DataType.STRING)
    private String name;
    @DatabaseField(columnName = FIELD_CATEGORY, dataType = DataType.INTEGER)
    private int category;
    @SerializedName("copyright")
    @DatabaseField(columnName = FIELD_COPYRIGHT, dataType = DataType.STRING)
    private String copyright;
    @SerializedName("is_hidden")
    @DatabaseField(columnName = FIELD_IS_HIDDEN, dataType = DataType.BOOLEAN)
    private boolean isHidden;
    @SerializedName("is_subjective")
    @DatabaseField(columnName = FIELD_IS_SUBJECTIVE, dataType = DataType.BOOLEAN)
    private boolean isSubjective;

    @SerializedName("self_leaning_url")
    @DatabaseField(columnName = FIELD_SELF_LEANING_URL, dataType = DataType.STRING)
    private String selfLeaningUrl;

    /**
     * Neither this field nor exercises has a DatabaseField annotation, so both are lost when a
     * Package is read back from the table.
     */
    private HomeworkPackageResult homeworkPackageResult;
    @Relationship("exercises")
    private List<Exercise> exercises;

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    public boolean isSubjective() {
        return isSubjective;
    }

    public void setSubjective(boolean subjective) {
        isSubjective = subjective;
    }

    public String getSelfLeaningUrl() {
        return selfLeaningUrl;
    }

    public void setSelfLeaningUrl(String selfLeaningUrl) {
        this.selfLeaningUrl = selfLeaningUrl;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getName() {
        return name;
    }

    public HomeworkPackageResult getHomeworkPackageResult() {
        return homeworkPackageResult;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getFinishRate() {
        return finishRate;
    }

    public int getRoundedFinishRate(){
        // Integer division truncates: 87 becomes 80, 100 stays 100, and 9 becomes 0.
        return finishRate/10*10;
    }

    public void setFinishRate(int finishRate) {
        this.finishRate = finishRate;
    }

    public float getScore() {
        return score;
    }

    public int getRoundedScore(){
        // The cast applies before the division, so 87.9 becomes 87, then 80.
        return (int) score/10*10;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<Exercise> getExercises() {
        return exercises;
    }

    public void setExercises(List<Exercise> exercises) {
        this.exercises = exercises;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String packageId) {
        this.id = packageId;
    }

    public void setHomeworkPackageResult(HomeworkPackageResult homeworkPackageResult) {
        this.homeworkPackageResult = homeworkPackageResult;
    }
}
