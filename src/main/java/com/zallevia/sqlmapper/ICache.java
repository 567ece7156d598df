package com.zallevia.sqlmapper;

/** Represents a cache. */
public interface ICache {

    /** 
     * Increase reference count for the cacheable object of a given type.
     * 
     * @return the count after referencing.
     */
    public int cache(int type);

    /** 
     * Decrease reference count for the cacheable object of a given type.
     */
    public void uncache(int type);

    /** 
     * Report reference count for the cacheable object of a given type.
     * 
     * @return the current count of references.
     */
    public int check(int type);
}
