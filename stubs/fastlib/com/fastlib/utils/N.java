// Stand-in for fastlib (an outside library no registry serves): written from this app's calls.
package com.fastlib.utils;

import android.widget.Toast;

/**
 * Toasts on the application context.
 */
public class N {
    public static void showShort(String message) {
        Toast.makeText(ContextHolder.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String message) {
        Toast.makeText(ContextHolder.getContext(), message, Toast.LENGTH_LONG).show();
    }
}
