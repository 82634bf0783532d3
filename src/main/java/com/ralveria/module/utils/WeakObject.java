package com.ralveria.module.utils;

import java.lang.ref.WeakReference;

/**
 * Holds a static helper for reading weak references held against objects such as Activities.
 */
public class WeakObject {

    /**
     * Dereferences a {@link WeakReference} object and returns the referent object.
     * If the reference weakly refers to a dead object(It might happen for dead Activities or dead Fragments),
     * {@code null} is returned.
     * Generally it's a good pattern to check {@code null} before operating on the dereferenced object.
     *
     * @param weakReference the reference to dereference, may be null.
     * @param <T>           the type of the object to dereference.
     * @return the referent object of the discussed weak reference, or null if the referent was garbage collected,
     * or the given weak reference object is null.
     */
    public static <T> T get(WeakReference<T> weakReference) {
        // A null reference and a collected referent both give null, so callers cannot tell them
        // apart.
        return weakReference == null ? null : weakReference.get();
    }
}
