package com.renvinia.util;

import java.io.Serializable;

/**
 * Entity identified by a numeric ID
 */

public class IDEntity implements Serializable, IIDEntity {

    /**
     * Entity ID.
     */
    protected long id = -1;

    /**
     * The ID defaults to -1, which marks an entity whose ID has not been set.
     */
    protected IDEntity() {
    }

    /**
     * @param id the entity ID
     */
    public IDEntity(long id) {
        this.id = id;
    }

    /**
     * Get the entity ID.
     */
    public long getID() {
        return id;
    }

    /**
     * Set the entity ID.
     */
    public void setID(long id) {
        this.id = id;
    }


}
