/*
 * Keeps a reference count for each type number in an array guarded by a private lock. getCache
 * shares one cache per JVM by storing it in the system properties.
 */
package com.zallevia.sqlmapper;

import java.util.Properties;

/**
 * This cache keeps reference counts for types of objects in the system,
 * indexed by type number.
 */
public class JSMCache implements ICache {
    private final static String CACHE_PROPERTY = "jsqlmapper.cache";

    private byte[] lock ;
    private volatile int counts [];


    public JSMCache() {
        lock = new byte [0];
        // The array has twenty slots, so type numbers 0 to 19 are the only valid ones; any other
        // value throws ArrayIndexOutOfBoundsException.
        counts = new int [20];
    }

    public int cache (int t) 
    {
        synchronized (lock) {
            counts[t]++;
            return counts[t];
        }
    }

    public void uncache (int t)
    {
        synchronized (lock) {
            counts[t]--;
        }
    }

    public int check (int t)
    {
        return this.counts[t];
    }



    /**
     * The first call stores a new JSMCache under "jsqlmapper.cache" and returns it. Later calls
     * find that object and return it wrapped in a CacheProxy.
     */
    public static ICache getCache() {
        Properties props = System.getProperties ();
        Object res = props.get(CACHE_PROPERTY);
        if (res == null) {
            res = new JSMCache();    
            props.put (CACHE_PROPERTY, res);
            return (ICache)res;
        } else {
            CacheProxy cacheProxy = new CacheProxy (res);
            return cacheProxy;
        }
    }

}
