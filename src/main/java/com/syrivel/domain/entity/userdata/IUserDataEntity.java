package com.syrivel.domain.entity.userdata;

/**
 * A record of the user_data table. Its id is the row's sherpa key; class and group tell the kind
 * of record.
 */
public interface IUserDataEntity {

    String getId();

    void setId(String id);

    String getClassType();

    String getGroupType();
}
