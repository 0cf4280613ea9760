/*
 * Maps each complaint operation onto one ComplaintApi instance and returns the delegate's Retrofit
 * Call unrun. Several delegate names differ from the names here, so searching for a caller's
 * method name will not find the endpoint method directly; the comments below pair them. Methods
 * typed Call<Void> return no body, only a status.
 */
package app.api2;

import java.util.List;

import app.api3.ComplaintApi;
import com.google.gson.JsonObject;
import retrofit2.Call;

/**
 * Help-center complaint calls for ComplaintRepository. Every call takes the token (already
 * prefixed by the caller), the language code and the driver id first, and hands all arguments to
 * ComplaintApi in the same order.
 */
public class ComplaintService {
    ComplaintApi remote = new ComplaintApi();

    public Call<JsonObject> getComplaint(String token, String lang, int driverId, int complaintId) {
        return remote.getComplaintDetails(token, lang, driverId, complaintId);
    }

    public Call<JsonObject> getComplaintConfig(String token, String lang) {
        return remote.getComplaintConfiguration(token, lang);
    }

    public Call<JsonObject> getPastComplaints(String token, String lang, int driverId, String lastDate) {
        return remote.getPastComplaints(token, lang, driverId, lastDate);
    }

    public Call<JsonObject> getFilteredComplaints(String token, String lang, int driverId, String lastDate) {
        // Forwards to getPastComplaintsList, while getPastComplaints above forwards to
        // getPastComplaints; both take the same arguments.
        return remote.getPastComplaintsList(token, lang, driverId, lastDate);
    }

    public Call<JsonObject> getRecentPastComplaints(String token, String lang, int driverId) {
        // Forwards to getOngoingComplaints, which takes no lastDate, unlike the two past-complaint
        // calls above.
        return remote.getOngoingComplaints(token, lang, driverId);
    }

    public Call<Void> setComplaintFlag(String token, String lang, int driverId, int complaintId, boolean flag) {
        return remote.rateComplaint(token, lang, driverId, complaintId, flag);
    }

    public Call<Void> submitComplaintReply(String token, String lang, int driverId, int issueId, boolean liked, String comment) {
        // Forwards to submitComplaintFaqRating; issueId, liked and comment keep their order.
        return remote.submitComplaintFaqRating(token, lang, driverId, issueId, liked, comment);
    }

    public Call<Void> submitComplaint(String token, String lang, int driverId, int complaintId, String message, List<String> images) {
        // Forwards to replyToComplaint; images is handed over as the same list object.
        return remote.replyToComplaint(token, lang, driverId, complaintId, message, images);
    }

    public Call<JsonObject> createComplaint(String token, String lang, int driverId, int tripId, int serviceId, int issueId, String description, String arisedAt) {
        return remote.createComplaint(token, lang, driverId, tripId, serviceId, issueId, description, arisedAt);
    }

    public Call<Void> cancelComplaint(String token, String lang, int driverId, int complaintId, String description) {
        // Forwards to uploadComplaintFile, with description as the last argument.
        return remote.uploadComplaintFile(token, lang, driverId, complaintId, description);
    }
}
