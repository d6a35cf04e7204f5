/*
 * Application subclass that passes system memory-trim signals on to listeners kept in a static
 * list. Activities add and remove themselves; at TRIM_MEMORY_RUNNING_LOW or any higher level each
 * listener is told, newest first, and an exception from one listener is printed without stopping
 * the rest.
 */
package com.zalmenix.Core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ComponentCallbacks2;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Registered")
public class AppMemoryManager extends Application {
    private static List<MemoryTrimListener> listeners = new ArrayList<>();

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            try {
                // Walking from the last index down keeps the remaining indices valid even if a
                // listener removes itself during its callback.
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    try {
                        listeners.get(i).onMemoryTrim();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void addListener(MemoryTrimListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(MemoryTrimListener listener) {
        listeners.remove(listener);
    }

    public interface MemoryTrimListener {
        public void onMemoryTrim();
    }
}
