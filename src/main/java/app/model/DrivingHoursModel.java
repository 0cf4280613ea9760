/*
 * Holds four strings fixed at construction, since there are no setters. Callers read today's hours
 * and the warning text.
 */
package app.model;

/**
 * Driving hours of today and yesterday, with the warning text the backend gives.
 */
public class DrivingHoursModel {

    /**
     * The hours are kept as the text passed in, not parsed into a number, so formatting is left to
     * whoever shows them.
     */
    private String drivingHoursForToday;
    private String drivingHoursForYesterday;
    private String warningText;
    private String lastUpdatedDate;

    public DrivingHoursModel(String drivingHoursForToday, String drivingHoursForYesterday, String warningText, String lastUpdatedDate) {
        this.drivingHoursForToday = drivingHoursForToday;
        this.drivingHoursForYesterday = drivingHoursForYesterday;
        this.warningText = warningText;
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public String getDrivingHoursForToday() {
        return drivingHoursForToday;
    }

    public String getWarningText() {
        return warningText;
    }
}
