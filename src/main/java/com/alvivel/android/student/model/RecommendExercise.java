/*
 * Maps one row of the ORMLite table "RecommendExercise". The row is keyed by a string recommendId
 * and stores a URL, an expected recommendation size, and a total commit count. Only id, URL and
 * commit count have accessors here.
 */
package com.alvivel.android.student.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "RecommendExercise")
public class RecommendExercise extends BasePlainModel {

    /**
     * String primary key (id = true, not generated); set it through setId before the row is
     * created.
     */
    @DatabaseField(dataType = DataType.STRING, id = true)
    String recommendId;

    @DatabaseField(columnName = FIELD_URL, dataType = DataType.STRING)
    String url;

    @DatabaseField(columnName = FIELD_EXPECT_RECOMMEND_SIZE, dataType = DataType.INTEGER)
    int expectRecommendSize;

    @DatabaseField(columnName = FIELD_COMMIT_TOTAL_COUNT, dataType = DataType.INTEGER)
    int commitTotalCount;

    /**
     * These constants are declared after the fields but are compile-time constants, so the
     * annotations above can still use them.
     */
    private static final String FIELD_EXPECT_RECOMMEND_SIZE = "expect_recommend_size";
    private static final String FIELD_COMMIT_TOTAL_COUNT = "commit_total_count";
    private static final String FIELD_END_TIME = "recommend_id";
    private static final String FIELD_URL = "url";

    public int getCommitTotalCount() {
        return commitTotalCount;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String getId() {
        return recommendId;
    }

    public void setId(String recommendId) {
        this.recommendId = recommendId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
