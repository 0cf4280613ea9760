/*
 * Wraps the complaint service. The constructor injects retrofit and builds complaintService, and
 * each method returns an unexecuted Call. Every call passes token and lang unprefixed as its first
 * two arguments. The write methods build a HashMap body by hand, add optional keys only when their
 * input is non-empty, and log the map under the "Complaint" tag before returning the Call.
 */
package app.api3;

import android.util.Log;

import com.melrara.driver.config.dagger.ComponentHolder;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;

public class ComplaintApi {

    @Inject Retrofit retrofit;
    app.api.ComplaintApi complaintService;

    public ComplaintApi() {
        // retrofit is null until injection runs, so the injection must come before create.
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        complaintService = retrofit.create(app.api.ComplaintApi.class);
    }

    /**
     * token and lang are passed unprefixed. driverId and complaintId are forwarded as given.
     */
    public Call<JsonObject> getComplaintDetails(String token, String lang, int driverId, int complaintId) {
        return complaintService.getComplaintDetails(token, lang, driverId, complaintId);
    }

    public Call<JsonObject> getComplaintConfiguration(String token, String lang) {
        return complaintService.getComplaintConfiguration(token, lang);
    }

    public Call<JsonObject> getPastComplaints(String token, String lang,int driverId,String lastDate) {
        // The Call is only built here, not run, so lastDate is logged before any request goes out.
        Call<JsonObject> complaints = complaintService.getPastComplaints(token, lang,driverId, lastDate);
        Log.i("Complaint", "last date : " + lastDate);
        return complaints;
    }
    public Call<JsonObject> getOngoingComplaints(String token, String lang, int driverId) {
        return complaintService.getOngoingComplaints(token, lang,driverId);
    }

    public Call<JsonObject> getPastComplaintsList(String token, String lang, int driverId, String lastDate) {
        return complaintService.getPastComplaintsList(token, lang, driverId, lastDate);
    }

    public Call<Void> rateComplaint(String token, String lang, int driverId, int complaintId, boolean isRated) {
        HashMap<String, Object> complaintRating = new HashMap<>();
        // The body carries three keys. For example, driverId 5, complaintId 9 and isRated true
        // give {driver_id=5, complaint_id=9, liked=true}, with the keys in any order.
        complaintRating.put("driver_id", driverId);
        complaintRating.put("complaint_id", complaintId);
        complaintRating.put("liked", isRated);
        Log.i("Complaint", complaintRating.toString() + "");
        return complaintService.rateComplaint(token, lang, complaintRating);
    }

    public Call<Void> submitComplaintFaqRating(String token, String lang, int driverId, int complaintId, boolean isRated, String comment) {
        HashMap<String, Object> messageRating = new HashMap<>();
        messageRating.put("driver_id", driverId);
        // complaintId goes under "issue_id" here, not under "complaint_id" as in the other bodies.
        messageRating.put("issue_id", complaintId);
        messageRating.put("liked", isRated);
        // comment must be non-null, since equals is called on it. An empty string leaves the
        // "comment" key out.
        if (!comment.equals(""))
            messageRating.put("comment", comment);
        Log.i("Complaint", messageRating.toString() + "");
        return complaintService.submitComplaintFaqRating(token, lang, messageRating);
    }

    public Call<Void> replyToComplaint(String token, String lang, int driverId, int complaintId, String comment, List<String> imageString) {
        HashMap<String, Object> messageMap = new HashMap<>();
        messageMap.put("driver_id", driverId);
        messageMap.put("complaint_id", complaintId);
        // comment and imageString must both be non-null. An empty comment drops "message" and an
        // empty list drops "images", so a call with neither sends only the two ids.
        if (!comment.equals(""))
            messageMap.put("message", comment);
        if (imageString.size() != 0)
            messageMap.put("images", imageString);
        Log.i("Complaint", messageMap.toString() + "");
        // The second log line records the length of the map's string form, not the length of the
        // request body.
        Log.i("Complaint", messageMap.toString().length() + "");
        return complaintService.replyToComplaint(token, lang, messageMap);
    }

    public Call<JsonObject> createComplaint(String token, String lang, int driverId, int tripId,
                            int service, int issueId, String comment, String time) {
        HashMap<String, Object> messageMap = new HashMap<>();
        messageMap.put("driver_id", driverId);
        messageMap.put("trip_id", tripId);
        messageMap.put("service_id", service);
        messageMap.put("issue_id", issueId);
        // "Description" is the only capitalised key in this class, and time is sent as the given
        // string under "issue_arose_at".
        messageMap.put("Description", comment);
        messageMap.put("issue_arose_at", time);
        Log.i("Complaint", messageMap.toString() + "");
        Log.i("Complaint", messageMap.toString().length() + "");
        return complaintService.createComplaint(token, lang, messageMap);
    }

    /**
     * A single image string goes under "image", unlike the "images" list in
     * replyToComplaint.
     */
    public Call<Void> uploadComplaintFile(String token, String lang, int driverId, int complaintId, String imageString) {
        HashMap<String, Object> messageMap = new HashMap<>();
        messageMap.put("driver_id", driverId);
        messageMap.put("complaint_id", complaintId);
        messageMap.put("image", imageString);
        Log.i("Complaint", messageMap.toString() + "");
        Log.i("Complaint", messageMap.toString().length() + "");
        return complaintService.uploadComplaintFile(token, lang, messageMap);
    }

}
