/*
 * A synchronized wrapper around Android's LruCache. Because sizeOf counts each entry as 1, the
 * capacity of 5 means at most five entries. A null key or value is ignored and the method returns
 * null, whereas LruCache would throw. put returns the value it replaced.
 */
package com.cydanex.commonreader.book.util;

import android.util.LruCache;

public class CacheManager<K, V> {
    private LruCache<K, V> mCache = new LruCache<K, V>(5){
        @Override
        protected int sizeOf(K key, V value) {
            return 1;
        }
    };

    public synchronized V put(K key, V value){
        if(key==null || value==null){
            return null;
        }
        V v = mCache.put(key, value);
        return v==null ? null : v;
    }

    public synchronized V get(K key){
        if(key==null){
            return null;
        }
        V v = mCache.get(key);
        return v==null ? null : v;
    }

    public synchronized void clear(){
        mCache.evictAll();
    }
}
