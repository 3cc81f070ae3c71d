/*
 * Drives a morphing button's progress from 0 to 100 in steps of 5, then calls the listener once.
 * The first step waits for the given duration, and later steps each wait a random 0 to 1999 ms. A
 * run therefore takes 20 steps of unpredictable length.
 */
package com.zallalio.health.utils;

import android.os.Handler;

import com.dd.morphingbutton.IProgress;

import java.util.Random;

public class ProgressGenerator {

    private OnCompleteListener mListener;
    private int mProgress;
    private Random random = new Random();

    public ProgressGenerator(OnCompleteListener listener) {
        mListener = listener;
    }

    public void start(final IProgress button, int duration) {
        mProgress = 0;
        // Bound to the calling thread's Looper, so start must be called on a thread that has one,
        // such as the main thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgress += 5;
                button.setProgress(mProgress);
                if (mProgress < 100) {
                    handler.postDelayed(this,generateDelay());
                } else {
                    mListener.onComplete();
                }
            }
        }, duration);
    }

    public void start(IProgress button){
        start(button, 100);
    }

    private int generateDelay() {
        return random.nextInt(2000);
    }

    public interface OnCompleteListener {
        void onComplete();
    }
}
