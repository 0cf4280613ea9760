/*
 * Holds a complaint info screen's title, message and footer, plus a list of ComplaintSubCategory
 * items that getReplies hands back as the same list it was given.
 */
package app.complaint;

import java.util.List;

public class ComplaintInfo {
    private int id;
    private String title;
    private String message;
    private String footer;

    private List<ComplaintSubCategory> replies;

    public ComplaintInfo(int id, String title, String message, String footer, List<ComplaintSubCategory> replies){
        this.id = id;
        this.title = title;
        this.message = message;
        this.footer = footer;
        this.replies = replies;
    }

    public String getMessage(){
        return message;
    }

    public int getId() {
        return id;
    }

    public String getFooter() {
        return footer;
    }

    public String getTitle() {
        return title;
    }

    public List<ComplaintSubCategory> getReplies() {
        return replies;
    }
}
