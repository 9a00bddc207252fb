/*
 * Opens the microphone as 8000 Hz mono 16-bit PCM, pulls one short block of samples from it and
 * then frees it. init() must succeed first, since record() and stop() return at once while
 * mRecorder is null. record() releases and clears mRecorder after its read, so a later stop() does
 * nothing until init() runs again.
 */
package com.pelverel.templateapplication;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class TryRecorder {
    private static final int sampleRateInHz = 8000;
    private static final int DEFAULT_READ_SIZE = 160;
    private AudioRecord mRecorder;

    public boolean init() {
        boolean result = false;
        // Up to three attempts; a failed attempt releases any half-built recorder and nulls it so
        // the next attempt starts fresh.
        int count = 3;
        while (count > 0) {
            try {
                int minBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                // The buffer is eight times the platform minimum for this rate and format.
                mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        sampleRateInHz,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        minBufferSize * 8);
                mRecorder.startRecording();

                result = true;
                break;

            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (mRecorder != null) {
                        mRecorder.release();
                        mRecorder = null;
                    }
                } catch (Exception e1) {

                }
            }
            count--;
        }
        return result;
    }

    public void record() {
        if (mRecorder==null) {
            return;
        }

        // 160 samples at 8000 Hz is 160/8000 = 0.02 s, i.e. 20 ms of audio.
        short[] buffer = new short[DEFAULT_READ_SIZE];
        try {
            mRecorder.read(buffer, 0, DEFAULT_READ_SIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mRecorder.release();
        } catch (Exception e) {
            Log.e("fm", "recording exception:" + e.getMessage());
        }
        mRecorder = null;
    }

    public void stop() {
        if (mRecorder==null) {
            return;
        }

        try {
            mRecorder.stop();

        } catch (Exception e) {
            Log.e("fm", "record stop exception:" + e.getMessage());
        }
    }
}
