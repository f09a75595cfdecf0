package pulse.domain;

import com.google.gson.annotations.SerializedName;

import java.time.LocalDateTime;
import java.util.Objects;

/**
 * A file or folder of a job on the Pulse server. Folders come before files, then names are
 * compared ignoring case.
 */
public class PulseFile implements Comparable<PulseFile> {

    public enum Type {
        FILE, DIRECTORY
    }

    private Type type;
    private String id;
    private String jobId;
    private String dirId;
    private String name;
    private Integer version;
    private String author;
    @SerializedName("uploaded")
    private LocalDateTime uploadDateTime;
    private Long size;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public boolean isFile() {
        return type == Type.FILE;
    }

    public boolean isDirectory() {
        return type == Type.DIRECTORY;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getDirId() {
        return dirId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the text after the last dot of the name, or null when the name has none.
     */
    public String getExtension() {
        int i = name == null ? -1 : name.lastIndexOf('.');
        return i == -1 ? null : name.substring(i + 1);
    }

    public Integer getVersion() {
        return version;
    }

    public String getAuthor() {
        return author;
    }

    public LocalDateTime getUploadDateTime() {
        return uploadDateTime;
    }

    public void setUploadDateTime(LocalDateTime uploadDateTime) {
        this.uploadDateTime = uploadDateTime;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    /**
     * Two entries are the same when they have the same type, job, folder and name, so a file
     * stays the same entry across its versions.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PulseFile)) {
            return false;
        }
        PulseFile other = (PulseFile) o;
        return type == other.type && Objects.equals(jobId, other.jobId) && Objects.equals(dirId, other.dirId)
                && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, jobId, dirId, name);
    }

    @Override
    public int compareTo(PulseFile other) {
        if (isDirectory() != other.isDirectory()) {
            return isDirectory() ? -1 : 1;
        }
        return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(name), String.valueOf(other.name));
    }

    @Override
    public String toString() {
        return name;
    }
}
