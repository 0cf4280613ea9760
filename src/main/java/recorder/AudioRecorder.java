package recorder;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

/**
 * Records a voice message from the microphone into an AAC (.m4a) file. stop ends the recording
 * and releases the microphone; it does nothing when no recording runs.
 */
public class AudioRecorder {

    private MediaRecorder mediaRecorder;

    public AudioRecorder() {
    }

    public void start(String filePath) throws IOException {
        stop();
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            throw e;
        }
        mediaRecorder = recorder;
    }

    public void stop() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop right after start has no data to write; the partial file is left as it is
            Log.d("AudioRecorder", "stop: " + e);
        }
        mediaRecorder.release();
        mediaRecorder = null;
    }
}
