/*
 * Stand-in for tech.oom.idealrecorder.IdealRecorder of IdealRecorder (not served by the registry),
 * written from the app's chat screens: start() records from the microphone (android.media.AudioRecord,
 * 16-bit PCM as the RecordConfig says) on a thread of its own into the file given, as WAV, until stop()
 * or the longest time; the StatusListener hears, on the main thread, the start, each buffer, the
 * loudness every volume interval, errors, the file saved, and the stop.
 */
package tech.oom.idealrecorder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.RandomAccessFile;

public class IdealRecorder {
    private static final int ERROR_PERMISSION = 1;
    private static final int ERROR_START = 2;
    private static final int WAV_HEADER_SIZE = 44;

    private static IdealRecorder instance;

    private Handler mainHandler;
    private Context context;
    private String recordFilePath;
    private RecordConfig recordConfig = new RecordConfig(MediaRecorder.AudioSource.MIC, 16000,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    private long maxRecordTime = 60000;
    private long volumeInterval = 200;
    private StatusListener statusListener = new StatusListener();
    private volatile boolean recording;

    private IdealRecorder() {
    }

    public static synchronized IdealRecorder getInstance() {
        if (instance == null) {
            instance = new IdealRecorder();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public IdealRecorder setRecordFilePath(String path) {
        recordFilePath = path;
        return this;
    }

    public IdealRecorder setRecordConfig(RecordConfig config) {
        recordConfig = config;
        return this;
    }

    public IdealRecorder setMaxRecordTime(long ms) {
        maxRecordTime = ms;
        return this;
    }

    public IdealRecorder setVolumeInterval(long ms) {
        volumeInterval = ms;
        return this;
    }

    public IdealRecorder setStatusListener(StatusListener listener) {
        statusListener = listener != null ? listener : new StatusListener();
        return this;
    }

    /** Starts recording; false when already recording, without microphone permission, or when the microphone does not start. */
    public boolean start() {
        if (recording) {
            return false;
        }
        mainHandler = new Handler(Looper.getMainLooper());
        final StatusListener listener = statusListener;
        if (context != null && context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            postError(listener, ERROR_PERMISSION, "no permission to record audio");
            return false;
        }
        final RecordConfig config = recordConfig;
        int minBuffer = AudioRecord.getMinBufferSize(config.sampleRate, config.channelConfig, config.audioFormat);
        if (minBuffer <= 0) {
            postError(listener, ERROR_START, "audio settings not supported");
            return false;
        }
        // The microphone holds up to half a second; it is read 50 ms at a time.
        final int bufferSize = Math.max(minBuffer, config.sampleRate * config.channels());
        final int readShorts = Math.max(1, config.sampleRate * config.channels() / 20);
        final AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(config.audioSource, config.sampleRate, config.channelConfig, config.audioFormat, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                postError(listener, ERROR_START, "microphone not ready");
                return false;
            }
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            postError(listener, ERROR_START, String.valueOf(e.getMessage()));
            return false;
        }
        recording = true;
        final String path = recordFilePath;
        final long maxTime = maxRecordTime;
        final long interval = volumeInterval;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartRecording();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                record(audioRecord, config, readShorts, path, maxTime, interval, listener);
            }
        }, "IdealRecorder").start();
        return true;
    }

    /** Ends the recording (nothing happens when none is running). */
    public void stop() {
        recording = false;
    }

    private void record(AudioRecord audioRecord, RecordConfig config, int bufferShorts, String path, long maxTime,
                        long interval, final StatusListener listener) {
        RandomAccessFile file = null;
        String saveError = null;
        if (path == null) {
            saveError = "no file to record into";
        } else {
            try {
                file = new RandomAccessFile(path, "rw");
                file.setLength(0);
                file.write(new byte[WAV_HEADER_SIZE]);
            } catch (IOException e) {
                saveError = String.valueOf(e.getMessage());
                file = null;
            }
        }
        long started = now();
        long intervalStart = started;
        double sumSquares = 0;
        long intervalSamples = 0;
        long samples = 0;
        long dataBytes = 0;
        short[] buffer = new short[bufferShorts];
        byte[] bytes = new byte[bufferShorts * 2];
        while (recording && now() - started < maxTime) {
            int read = audioRecord.read(buffer, 0, buffer.length);
            if (read < 0) {
                postError(listener, ERROR_START, "microphone read failed: " + read);
                break;
            }
            for (int i = 0; i < read; i++) {
                sumSquares += (double) buffer[i] * buffer[i];
                bytes[2 * i] = (byte) buffer[i];
                bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
            }
            intervalSamples += read;
            samples += read;
            if (file != null && read > 0) {
                try {
                    file.write(bytes, 0, read * 2);
                    dataBytes += read * 2;
                } catch (IOException e) {
                    saveError = String.valueOf(e.getMessage());
                    closeQuietly(file);
                    file = null;
                }
            }
            final short[] data = new short[read];
            System.arraycopy(buffer, 0, data, 0, read);
            final int length = read;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRecordData(data, length);
                }
            });
            long now = now();
            if (now - intervalStart >= interval && intervalSamples > 0) {
                double meanSquare = sumSquares / intervalSamples;
                final int volume = meanSquare > 1 ? (int) (10 * Math.log10(meanSquare)) : 0;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVoiceVolume(volume);
                    }
                });
                intervalStart = now;
                sumSquares = 0;
                intervalSamples = 0;
            }
            // A microphone gives no more samples than time has passed; a source that answers at once
            // is held to that pace.
            long ahead = samples * 1000 / ((long) config.sampleRate * config.channels()) - (now() - started);
            if (ahead > 0) {
                try {
                    Thread.sleep(ahead);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        recording = false;
        try {
            audioRecord.stop();
        } catch (IllegalStateException ignored) {
        }
        audioRecord.release();
        if (file != null) {
            try {
                writeWavHeader(file, config, dataBytes);
                file.close();
            } catch (IOException e) {
                saveError = String.valueOf(e.getMessage());
                closeQuietly(file);
            }
        }
        final String error = saveError;
        final String savedPath = path;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onFileSaveSuccess(savedPath);
                } else {
                    listener.onFileSaveFailed(error);
                }
                listener.onStopRecording();
            }
        });
    }

    /** Milliseconds of real time (the recording's clock). */
    private static long now() {
        return System.nanoTime() / 1000000;
    }

    private static void writeWavHeader(RandomAccessFile file, RecordConfig config, long dataBytes) throws IOException {
        int channels = config.channels();
        int byteRate = config.sampleRate * channels * 2;
        file.seek(0);
        file.writeBytes("RIFF");
        file.writeInt(Integer.reverseBytes((int) (36 + dataBytes)));
        file.writeBytes("WAVE");
        file.writeBytes("fmt ");
        file.writeInt(Integer.reverseBytes(16));
        file.writeShort(Short.reverseBytes((short) 1));
        file.writeShort(Short.reverseBytes((short) channels));
        file.writeInt(Integer.reverseBytes(config.sampleRate));
        file.writeInt(Integer.reverseBytes(byteRate));
        file.writeShort(Short.reverseBytes((short) (channels * 2)));
        file.writeShort(Short.reverseBytes((short) 16));
        file.writeBytes("data");
        file.writeInt(Integer.reverseBytes((int) dataBytes));
    }

    private void postError(final StatusListener listener, final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRecordError(code, message);
            }
        });
    }

    private static void closeQuietly(RandomAccessFile file) {
        try {
            file.close();
        } catch (IOException ignored) {
        }
    }

    /** Microphone settings; the recorder reads 16-bit PCM. */
    public static class RecordConfig {
        private final int audioSource;
        private final int sampleRate;
        private final int channelConfig;
        private final int audioFormat;

        public RecordConfig(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
            this.audioSource = audioSource;
            this.sampleRate = sampleRate;
            this.channelConfig = channelConfig;
            this.audioFormat = audioFormat;
        }

        private int channels() {
            return channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        }
    }
}
