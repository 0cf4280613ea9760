package app.api3;

import android.util.Log;

import com.melrara.driver.config.dagger.ComponentHolder;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import k7.o_2;
import si.b_2;
import si.c0_2;

public class ComplaintApi {

    @Inject c0_2 retrofit;
    app.api.ComplaintApi complaintService;

    public ComplaintApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        complaintService = retrofit.b(app.api.ComplaintApi.class);
    }

    /**
     * deviceId and lang are passed unprefixed. page and pageSize are forwarded as given.
     */
    public b_2<o_2> getComplaints(String deviceId, String lang, int page, int pageSize) {
        return complaintService.getComplaints(deviceId, lang, page, pageSize);
    }

    public b_2<o_2> getComplaintTypes(String deviceId, String lang) {
        return complaintService.getComplaintTypes(deviceId, lang);
    }

    /**
     * lastDate is logged after the call is built, and the returned value is unchanged.
     */
    public b_2<o_2> getComplaintsSince(String deviceId, String lc,int id,String lastDate) {
        b_2<o_2> complaints = complaintService.getComplaintsSince(deviceId, lc,id, lastDate);
        Log.i("Complaint", "last date : " + lastDate);
        return complaints;
    }
    public b_2<o_2> getComplaintIssues(String deviceId, String lang, int id) {
        return complaintService.getComplaintIssues(deviceId, lang,id);
    }

    public b_2<o_2> getComplaintHistory(String deviceId, String lang, int page, String date) {
        return complaintService.getComplaintHistory(deviceId, lang, page, date);
    }

    /**
     * isRated is sent under the "liked" key.
     */
    public b_2<Void> rateComplaint(String deviceId, String lang, int driverId, int complaintId, boolean isRated) {
        HashMap<String, Object> complaintRating = new HashMap<>();
        complaintRating.put("driver_id", driverId);
        complaintRating.put("complaint_id", complaintId);
        complaintRating.put("liked", isRated);
        Log.i("Complaint", complaintRating.toString() + "");
        return complaintService.rateComplaint(deviceId, lang, complaintRating);
    }

    /**
     * complaintId is sent as "issue_id" here. comment must be non-null, and an empty comment
     * leaves out the "comment" key.
     */
    public b_2<Void> commentOnComplaint(String deviceId, String lang, int driverId, int complaintId, boolean isRated, String comment) {
        HashMap<String, Object> messageRating = new HashMap<>();
        messageRating.put("driver_id", driverId);
        messageRating.put("issue_id", complaintId);
        messageRating.put("liked", isRated);
        if (!comment.equals(""))
            messageRating.put("comment", comment);
        Log.i("Complaint", messageRating.toString() + "");
        return complaintService.commentOnComplaint(deviceId, lang, messageRating);
    }

    /**
     * comment and imageString must be non-null. With an empty comment and no images, only the two
     * ids are sent.
     */
    public b_2<Void> submitComplaintMessage(String deviceId, String lang, int driverId, int complaintId, String comment, List<String> imageString) {
        HashMap<String, Object> messageMap = new HashMap<>();
        messageMap.put("driver_id", driverId);
        messageMap.put("complaint_id", complaintId);
        if (!comment.equals(""))
            messageMap.put("message", comment);
        if (imageString.size() != 0)
            messageMap.put("images", imageString);
        Log.i("Complaint", messageMap.toString() + "");
        Log.i("Complaint", messageMap.toString().length() + "");
        return complaintService.submitComplaintMessage(deviceId, lang, messageMap);
    }

    /**
     * All six keys are always sent. "Description" is capitalized, and time goes out unchanged as
     * "issue_arose_at".
     */
    public b_2<o_2> createComplaint(String deviceId, String lang, int driverId, int tripId,
                            int service, int issueId, String comment, String time) {
        HashMap<String, Object> messageMap = new HashMap<>();
        messageMap.put("driver_id", driverId);
        messageMap.put("trip_id", tripId);
        messageMap.put("service_id", service);
        messageMap.put("issue_id", issueId);
        messageMap.put("Description", comment);
        messageMap.put("issue_arose_at", time);
        Log.i("Complaint", messageMap.toString() + "");
        Log.i("Complaint", messageMap.toString().length() + "");
        return complaintService.createComplaint(deviceId, lang, messageMap);
    }

    /**
     * A single image string goes under "image", unlike the "images" list in
     * submitComplaintMessage.
     */
    public b_2<Void> addComplaintImage(String deviceId, String lang, int driverId, int complaintId, String imageString) {
        HashMap<String, Object> messageMap = new HashMap<>();
        messageMap.put("driver_id", driverId);
        messageMap.put("complaint_id", complaintId);
        messageMap.put("image", imageString);
        Log.i("Complaint", messageMap.toString() + "");
        Log.i("Complaint", messageMap.toString().length() + "");
        return complaintService.addComplaintImage(deviceId, lang, messageMap);
    }

}
