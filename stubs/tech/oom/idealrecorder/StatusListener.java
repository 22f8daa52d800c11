/*
 * Stand-in for tech.oom.idealrecorder.StatusListener of IdealRecorder (not served by the registry): the
 * recorder's callbacks, all on the main thread; the app overrides the ones it needs.
 */
package tech.oom.idealrecorder;

public class StatusListener {

    public void onStartRecording() {
    }

    /** Each buffer read from the microphone. */
    public void onRecordData(short[] data, int length) {
    }

    /** Loudness of the last interval, 10 * log10 of the mean square of the samples (0 for silence). */
    public void onVoiceVolume(int volume) {
    }

    public void onRecordError(int code, String errorMsg) {
    }

    public void onFileSaveFailed(String error) {
    }

    /** The recording is in fileUri, as a WAV file. */
    public void onFileSaveSuccess(String fileUri) {
    }

    public void onStopRecording() {
    }
}
