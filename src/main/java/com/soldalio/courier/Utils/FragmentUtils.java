/*
 * Walks up the chain of parent fragments to find an enclosing fragment of a given class.
 */
package com.soldalio.courier.Utils;

import android.support.v4.app.Fragment;

public class FragmentUtils {

    /**
     * 沿 getParentFragment() 向上找第一个 parentClass 类型的父 Fragment；没有则返回 null
     */
    public static <T> T getParent(Fragment fragment, Class<T> parentClass) {
        // The search starts at the direct parent, so the fragment itself is never returned, even
        // if it matches.
        Fragment parent = fragment.getParentFragment();
        while (parent != null) {
            if (parentClass.isInstance(parent)) {
                return parentClass.cast(parent);
            }
            parent = parent.getParentFragment();
        }
        return null;
    }
}
