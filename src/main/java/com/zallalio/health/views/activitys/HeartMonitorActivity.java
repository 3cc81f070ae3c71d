/*
 * Reads heart rate from the camera. startMeasure opens the camera with torch and preview.
 * onPreviewFrame counts a beat each time a frame's red average drops below a running mean after
 * rising above it. onComplete is called back by the ProgressGenerator that startMeasure starts,
 * and turns the beats and their time span into beats per minute for HeartFragment's handler.
 * mCamera doubles as the measuring flag: it is non-null only between startMeasure and
 * releaseCamera.
 */
package com.zallalio.health.views.activitys;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.dd.morphingbutton.ProgressButton;
import com.zallalio.health.R;
import com.zallalio.health.utils.ImageProcessing;
import com.zallalio.health.utils.ProgressGenerator;
import com.zallalio.health.views.fragments.HeartFragment;

import java.io.IOException;
import java.util.List;

/**
 * 心率测量: a fingertip over the lens and torch reddens each preview frame with every pulse; the
 * beats counted while ProgressGenerator runs give the reading, sent to HeartFragment as 258.
 */
public class HeartMonitorActivity extends Activity
        implements Camera.PreviewCallback, ProgressGenerator.OnCompleteListener {

    private SurfaceHolder mPreviewHolder;
    private ProgressButton mButton;
    private Camera mCamera;
    private Camera.Size mPreviewSize;
    // Recent average of the frames' red averages; a beat is the red falling below it.
    private double mRedAverage;
    private boolean mAbove;
    private int mBeats;
    private long mFirstBeat;
    private long mLastBeat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_monitor);
        mPreviewHolder = ((SurfaceView) findViewById(R.id.heart_monitor_preview)).getHolder();
        mButton = (ProgressButton) findViewById(R.id.heart_monitor_button);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during a measure are ignored, so the camera is never opened a second time
                // while one is held.
                if (mCamera == null) {
                    startMeasure();
                }
            }
        });
    }

    private void startMeasure() {
        mCamera = Camera.open();
        Camera.Parameters parameters = mCamera.getParameters();
        mPreviewSize = parameters.getPreviewSize();
        List<String> flashModes = parameters.getSupportedFlashModes();
        // The torch is set only where the device lists it; otherwise the parameters are left
        // unchanged.
        if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(parameters);
        }
        try {
            mCamera.setPreviewDisplay(mPreviewHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
        // These are reset for each measure, so a retry starts with no beats and an unseeded mean.
        mRedAverage = 0;
        mAbove = false;
        mBeats = 0;
        new ProgressGenerator(this).start(mButton);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        int red = ImageProcessing.decodeYUV420SPtoRedAvg(data, mPreviewSize.width, mPreviewSize.height);
        // Zero means unseeded, so the first frame's red becomes the mean instead of the mean being
        // pulled up from zero.
        if (mRedAverage == 0) {
            mRedAverage = red;
        }
        // Rising above the mean arms the detector, and the next fall below counts one beat and
        // disarms it, so each pulse counts once; a red equal to the mean changes nothing.
        if (red > mRedAverage) {
            mAbove = true;
        } else if (red < mRedAverage && mAbove) {
            mAbove = false;
            mLastBeat = SystemClock.uptimeMillis();
            if (mBeats++ == 0) {
                mFirstBeat = mLastBeat;
            }
        }
        // The newest frame is weighted a tenth, e.g. mean 160 and red 170 give 161, so the mean
        // trails the pulse and the red keeps crossing it.
        mRedAverage = mRedAverage * 0.9 + red * 0.1;
    }

    @Override
    public void onComplete() {
        // Nothing to give when the screen was left mid-measure.
        if (mCamera == null) {
            return;
        }
        releaseCamera();
        // A rate takes at least two beats, the span between them timing the ones after the first.
        if (mBeats < 2) {
            Toast.makeText(this, "没有测到心跳，请用手指盖住摄像头", Toast.LENGTH_SHORT).show();
            // mCamera is already null here, so after the progress reset the next tap starts a
            // fresh measure.
            mButton.setProgress(0);
            return;
        }
        Message msg = new Message();
        msg.what = 258;
        // Beats after the first, divided by the span they cover, e.g. 5 beats from 1000 to 4333 ms
        // give 4 × 60000 / 3333 ≈ 72.
        msg.arg1 = (int) Math.round((mBeats - 1) * 60000.0 / (mLastBeat - mFirstBeat));
        HeartFragment.handler.sendMessage(msg);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // Clearing the callback before stopping keeps any frame from reaching onPreviewFrame
            // after the camera is released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
