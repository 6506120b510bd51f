package com.syrivel.domain.entity.userdata;

/**
 * Base of the user data entities: holds the sherpa key, null until the entity is read from the
 * database.
 */
public abstract class IdentifiableUserData implements IUserDataEntity {

    private String id;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }
}
