package com.alvivel.android.frameworkbase.manager.model.persister;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.LongStringType;

import java.lang.reflect.Field;
import java.sql.SQLException;

/**
 * ORMLite persister that stores a field of any Gson-serializable type (maps, lists, beans) as a
 * JSON text column: {@code @DatabaseField(persisterClass = AnyJsonType.class)}. The column is read
 * back as the field's declared type, generics included, so a {@code Map<String, String>} field
 * gets string values again.
 */
public class AnyJsonType extends LongStringType {

    private static final AnyJsonType SINGLETON = new AnyJsonType();
    private static final Gson GSON = new Gson();

    private AnyJsonType() {
        super(SqlType.LONG_STRING, new Class<?>[0]);
    }

    /**
     * ORMLite looks the persister up through this method.
     */
    public static AnyJsonType getSingleton() {
        return SINGLETON;
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
        return javaObject == null ? null : GSON.toJson(javaObject);
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) throws SQLException {
        if (sqlArg == null) {
            return null;
        }
        try {
            return GSON.fromJson((String) sqlArg, fieldType.getField().getGenericType());
        } catch (JsonParseException e) {
            throw new SQLException("Column " + fieldType.getColumnName() + " holds no valid JSON", e);
        }
    }

    @Override
    public boolean isValidForField(Field field) {
        return true;
    }
}
