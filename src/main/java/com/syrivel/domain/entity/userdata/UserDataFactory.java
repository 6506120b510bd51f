package com.syrivel.domain.entity.userdata;

/**
 * Makes an empty entity for each result row.
 */
public interface UserDataFactory<T extends IUserDataEntity> {

    T create();
}
