package android.support.v4.b;

import android.support.v4.util.LruCache;

/**
 * Stand-in for an obfuscated name of support-v4's LruCache: a(key, value) puts, a(key) gets.
 */
public class f<K, V> extends LruCache<K, V> {
    public f(int maxSize) {
        super(maxSize);
    }

    public final V a(K key, V value) {
        return put(key, value);
    }

    public final V a(K key) {
        return get(key);
    }
}
