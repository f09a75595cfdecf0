/*
 * Holds one job as read from the server's JSON. Apart from id, its fields have no setters and are
 * filled field by field, with status mapped onto jobStatus.
 */
package pulse.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A job on the Pulse server, as listed in the jobs table.
 */
public class PulseJob {
    /**
     * The id is what the file tasks put into their job URLs.
     */
    private String id;
    private String title;
    private String number;
    @SerializedName("status")
    private String jobStatus;
    private String product;
    private String office;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getNumber() {
        return number;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public String getProduct() {
        return product;
    }

    public String getOffice() {
        return office;
    }
}
