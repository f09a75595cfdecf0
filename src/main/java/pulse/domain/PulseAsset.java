package pulse.domain;

import com.google.gson.annotations.SerializedName;

/**
 * One asset search result: the latest version of a file with the job it belongs to.
 */
public class PulseAsset {
    @SerializedName("job")
    private PulseJob pulseJob;
    @SerializedName("file")
    private PulseFile pulseFile;

    public PulseJob getPulseJob() {
        return pulseJob;
    }

    public PulseFile getPulseFile() {
        return pulseFile;
    }
}
