/*
 * A recharge card stored in the ORMLite table ChargeCard and read as the JSON:API type
 * recharge_cards. It holds an amount, activation and expiration times, a used flag and a list of
 * visa records. The accessors only read and write fields, with no checks or conversion.
 */
package com.alvivel.android.student.model;

import at.rags.morpheus.annotation.Type;

import com.alvivel.android.frameworkbase.manager.model.persister.AnyJsonType;
import com.alvivel.android.library.model.BaseModel;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

@Type("recharge_cards")
@DatabaseTable(tableName = "ChargeCard")
public class ChargeCard extends BaseModel {

    public static final String FIELD_AMOUNT = "amount";
    public static final String FIELD_ACTIVATED_TIME = "activated_time";
    public static final String FIELD_EXPIRATION_TIME = "expiration_time";
    public static final String FIELD_USED = "used";
    public static final String FIELD_VISAS = "visas";
    private static final long serialVersionUID = -701197195385144988L;
    /**
     * The string id is the table's primary key, so saving a card with an existing id overwrites
     * that row.
     */
    @DatabaseField(dataType = DataType.STRING, id = true)
    private String id;
    /**
     * An Integer, so a missing amount stays null instead of becoming 0.
     */
    @DatabaseField(columnName = FIELD_AMOUNT, dataType = DataType.INTEGER_OBJ)
    private Integer amount;
    @SerializedName(FIELD_ACTIVATED_TIME)
    @DatabaseField(columnName = FIELD_ACTIVATED_TIME, dataType = DataType.STRING)
    private String activatedTime;
    @SerializedName(FIELD_EXPIRATION_TIME)
    @DatabaseField(columnName = FIELD_EXPIRATION_TIME, dataType = DataType.STRING)
    private String expirationTime;
    @SerializedName(FIELD_VISAS)
    @DatabaseField(columnName = FIELD_VISAS, persisterClass = AnyJsonType.class)
    private List<Map<String, String>> visas;
    @DatabaseField(columnName = FIELD_USED, dataType = DataType.BOOLEAN)
    private boolean used;

    public String getActivatedTime() {
        return activatedTime;
    }

    public Integer getAmount() {
        return amount;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public List<Map<String, String>> getVisas() {
        return visas;
    }

    public boolean isUsed() {
        return used;
    }

    public void setActivatedTime(String activatedTime) {
        this.activatedTime = activatedTime;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public void setVisas(List<Map<String, String>> visas) {
        this.visas = visas;
    }

    @Override
    public String getId() {
        return id;
    }
}
