/*
 * Plain mutable holder of the main window's bounds and split position and of two listing page
 * sizes, kept inside Prefs and saved with it. It checks no ranges, so any int that is set is
 * stored and returned as is.
 */
package pulse.prefs;

/**
 * Window state and page sizes kept between runs. Zero means not saved yet.
 */
public class Settings {
    /**
     * x and y are not limited to the screen, so a stored position may lie outside the current
     * displays.
     */
    private int x;
    private int y;
    private int width;
    private int height;
    private int extendedSate;
    private int dividerLocation;
    /**
     * Nothing here supplies a default page size, so a caller that reads zero has to choose one
     * itself.
     */
    private int jobsPageSize;
    private int assetsPageSize;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getExtendedSate() {
        return extendedSate;
    }

    public void setExtendedSate(int extendedSate) {
        this.extendedSate = extendedSate;
    }

    public int getDividerLocation() {
        return dividerLocation;
    }

    public void setDividerLocation(int dividerLocation) {
        this.dividerLocation = dividerLocation;
    }

    public int getJobsPageSize() {
        return jobsPageSize;
    }

    public void setJobsPageSize(int jobsPageSize) {
        this.jobsPageSize = jobsPageSize;
    }

    public int getAssetsPageSize() {
        return assetsPageSize;
    }

    public void setAssetsPageSize(int assetsPageSize) {
        this.assetsPageSize = assetsPageSize;
    }
}
