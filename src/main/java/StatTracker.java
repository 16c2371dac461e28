/*
 * Keeps running statistics over float samples and a start/stop time window, then reports them by
 * issuing an HTTP GET. addSample updates an exponentially weighted mean and variance plus the
 * observed minimum and maximum. start() and stop() record wall-clock seconds. report() turns these
 * into four values from 0 to 127 packed into one int, plus two durations, and sends them with the
 * tracker id as query parameters.
 */
import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;

public class StatTracker {
    long startTime = -1;
    long endTime = -1;
    /**
     * Sentinel meaning no sample yet; report() sends 0 for the minimum or maximum while its
     * sentinel is unchanged.
     */
    float minValue = Float.MAX_VALUE;
    float maxValue = Float.MIN_VALUE;
    float mean = 0;
    float variance = 0;
    int trackId = -1;

    public StatTracker(int id) {
        this.trackId = id;
    }

    public void addSample(float sample) {
        // The deviation uses the mean from before this sample is folded in. Example from the zero
        // state with sample 8: diff is 8, variance becomes 0.25*64 = 16, and mean becomes 0.25*8 =
        // 2.
        float diff = sample - this.mean;
        float diff2 = diff * diff;
        this.variance *= 0.75f;
        this.variance += (0.25f) * diff2;
        this.mean *= 0.75f;
        this.mean += (0.25f) * sample;
        if (sample < this.minValue)
            this.minValue = sample;
        if (sample > this.maxValue)
            this.maxValue = sample;
    }

    public void start() {
        this.startTime = System.currentTimeMillis() / 1000L;
    }

    public void stop() {
        this.endTime = System.currentTimeMillis() / 1000L;
    }

    public void report() {
        try {
            int startSec = 0;
            int endSec = 0;
            long now = System.currentTimeMillis() / 1000L;
            // Not started: both durations are 0. Stopped: startSec is the run length and endSec is
            // the seconds since stop. Still running: startSec is the time so far and endSec stays
            // 0.
            if (this.startTime >= 0L) {
                if (this.endTime >= 0L) {
                    startSec = (int)(this.endTime - this.startTime);
                    if (startSec < 0)
                        startSec += Integer.MAX_VALUE;
                    endSec = (int)(now - this.endTime);
                    if (endSec < 0)
                        endSec += Integer.MAX_VALUE;
                } else {
                    startSec = (int)(now - this.startTime);
                    if (startSec < 0)
                        startSec += Integer.MAX_VALUE;
                }
            }
            int minValue = 0;
            if (this.minValue != Float.MAX_VALUE)
                minValue = (int)this.minValue;
            int maxValue = 0;
            if (this.maxValue != Float.MIN_VALUE)
                maxValue = (int)this.maxValue;
            int meanValue = (int)this.mean;
            int stdDev = 0;
            if (this.variance > 0.0f)
                stdDev = (int)Math.sqrt(this.variance);
            // Clamping keeps each value within the 7 bits it gets when packed; for example std 4,
            // mean 50, max 100, min 3 pack to 8388608 + 819200 + 12800 + 3 = 9220611.
            if (minValue < 0) {
                minValue = 0;
            } else if (minValue > 127) {
                minValue = 127;
            }
            if (maxValue < 0) {
                maxValue = 0;
            } else if (maxValue > 127) {
                maxValue = 127;
            }
            if (meanValue < 0) {
                meanValue = 0;
            } else if (meanValue > 127) {
                meanValue = 127;
            }
            if (stdDev < 0) {
                stdDev = 0;
            } else if (stdDev > 127) {
                stdDev = 127;
            }
            // each statistic is clamped to 7 bits and packed into one int
            int stats = stdDev << 21 | meanValue << 14 | maxValue << 7 | minValue;
            // The response body is never read; opening the stream sends the request, and the
            // stream is closed at once. Any IOException, including a malformed URL, is swallowed,
            // so a failed report leaves no trace.
            String fullUrl = AppLoader.baseUrl.toString() + "tk/track.php" + "?CSID=" + AppLoader.pathPrefix + "&g=" + Integer.toString(this.trackId) + "&s=" + Integer.toString(stats) + "&t=" + Integer.toString(startSec) + "&p=" + Integer.toString(endSec);
            URL url = new URL(fullUrl);
            BufferedInputStream in = new BufferedInputStream(url.openStream(), 8192);
            in.close();
        } catch (IOException x) {}
    }
}
