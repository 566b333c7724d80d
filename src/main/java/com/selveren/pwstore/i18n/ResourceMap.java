package com.selveren.pwstore.i18n;

import java.util.Hashtable;

/**
 * Base of the resource bundles: each bundle fills entries in its constructor. A bundle is named by
 * its class name and made once, on its first lookup.
 */
public abstract class ResourceMap {
    private static final Hashtable bundles = new Hashtable();

    protected final Hashtable entries = new Hashtable();

    /**
     * Synchronized so that two threads asking for a new bundle at once make only one instance. A
     * missing class, a class that cannot be instantiated, or one that is not a ResourceMap all
     * become IllegalArgumentException.
     */
    private static synchronized ResourceMap getBundle(String bundle) {
        ResourceMap map = (ResourceMap) bundles.get(bundle);
        if (map == null) {
            try {
                map = (ResourceMap) Class.forName(bundle).newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("No bundle " + bundle + ": " + e);
            }
            bundles.put(bundle, map);
        }
        return map;
    }

    /**
     * Returns null for a missing key.
     */
    public static String lookup(String bundle, String key) {
        return (String) getBundle(bundle).entries.get(key);
    }

    /**
     * Same as lookup: a missing key gives null, not the "(key)" placeholder.
     */
    public static String getOptionalString(String bundle, String key) {
        return lookup(bundle, key);
    }

    /**
     * A missing key comes back as "(" + key + ")".
     */
    public static String getString(String bundle, String key) {
        String value = lookup(bundle, key);
        return value == null ? "(" + key + ")" : value;
    }
}
