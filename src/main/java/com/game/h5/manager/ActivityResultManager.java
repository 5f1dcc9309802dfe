/*
 * A lazily created singleton that forwards activity results to one registered listener. Each
 * register call replaces the previous listener, and results that arrive while no listener is set
 * are dropped.
 */
package com.game.h5.manager;

import android.content.Intent;

/**
 * Hands the game activity's results to the part that started the request (the game's web view).
 */
public class ActivityResultManager {
    private static ActivityResultManager instance;
    private ActivityResultListener listener;

    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private ActivityResultManager() {
    }

    public static ActivityResultManager getInstance() {
        // Creation is not synchronized, so callers are expected to use a single thread.
        if (instance == null) {
            instance = new ActivityResultManager();
        }
        return instance;
    }

    public void register(ActivityResultListener listener) {
        this.listener = listener;
    }

    public void process(int requestCode, int resultCode, Intent data) {
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
