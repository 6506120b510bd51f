package com.syrivel.infrastructure.android.utils;

import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.entity.userdata.annotation.DataField.ColumnType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The {@link DataField} fields of a user data entity class (its superclasses' included), by
 * column. Values are read and written through reflection; a value written to a field is converted
 * to the field's type. An enum field takes the constant whose value (toString) equals the column
 * text, so a NULL column gives the constant whose value is null, if any.
 */
public class UserDataEntityClassStructure {

    private final Map<ColumnType, Field> fields = new LinkedHashMap<ColumnType, Field>();

    private UserDataEntityClassStructure() {
    }

    public static UserDataEntityClassStructure createFrom(Class<?> entityClass) {
        UserDataEntityClassStructure structure = new UserDataEntityClassStructure();
        List<Class<?>> hierarchy = new ArrayList<Class<?>>();
        for (Class<?> type = entityClass; type != null && type != Object.class; type = type.getSuperclass()) {
            hierarchy.add(0, type);
        }
        for (Class<?> type : hierarchy) {
            for (Field field : type.getDeclaredFields()) {
                DataField dataField = field.getAnnotation(DataField.class);
                if (dataField != null && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    structure.fields.put(dataField.column(), field);
                }
            }
        }
        return structure;
    }

    /**
     * @return the columns the entity has a field for, in declaration order
     */
    public List<ColumnType> getWritableFields() {
        return new ArrayList<ColumnType>(fields.keySet());
    }

    /**
     * @return the value of the column's field, null when the entity has no such field
     */
    public Object getFieldValue(ColumnType column, Object entity) {
        Field field = fields.get(column);
        if (field == null) {
            return null;
        }
        try {
            return field.get(entity);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException("Cannot read " + field, exception);
        }
    }

    /**
     * Sets the column's field, converting the value to its type. Does nothing when the entity has
     * no such field, or when the value is null and the field is primitive.
     */
    public void setFieldValue(ColumnType column, Object entity, Object value) {
        Field field = fields.get(column);
        if (field == null) {
            return;
        }
        Object converted = convert(field.getType(), value);
        if (converted == null && field.getType().isPrimitive()) {
            return;
        }
        try {
            field.set(entity, converted);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException("Cannot write " + field, exception);
        }
    }

    private static Object convert(Class<?> type, Object value) {
        if (type.isEnum()) {
            return enumByValue(type, value == null ? null : value.toString());
        }
        if (value == null) {
            return null;
        }
        if (type == String.class) {
            return value.toString();
        }
        if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString());
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
        }
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Number ? ((Number) value).intValue() != 0 : Boolean.valueOf(value.toString());
        }
        if (type == Date.class && value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        return value;
    }

    /**
     * The constant whose toString equals the text, then one equal to it ignoring case; null when
     * none matches.
     */
    private static Object enumByValue(Class<?> type, String text) {
        Object[] constants = type.getEnumConstants();
        for (Object constant : constants) {
            String constantValue = constant.toString();
            if (constantValue == null ? text == null : constantValue.equals(text)) {
                return constant;
            }
        }
        for (Object constant : constants) {
            String constantValue = constant.toString();
            if (constantValue != null && constantValue.equalsIgnoreCase(text)) {
                return constant;
            }
        }
        return null;
    }
}
