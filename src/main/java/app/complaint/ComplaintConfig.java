/*
 * Holds the setup of one complaint form: id, title, subtitle, option and choice lists,
 * attachments, and two JSON strings for form settings and sharing. An empty JSON string is swapped
 * for a built-in default, so getSettings and getShareSettings never return an empty string.
 */
package app.complaint;

import java.util.List;

public class ComplaintConfig {
    private int id;
    private String title;
    private String subtitle;
    private List<String> options;
    private List<String> choices;
    private String settingsJson;
    private List<AttachmentItem> attachments;
    private String shareJson;

    public ComplaintConfig(int id, String title, String subtitle, List<String> options, List<String> choices, List<AttachmentItem> attachments, String settingsJson, String shareJson){
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.options = options;
        this.choices = choices;
        this.attachments = attachments;

        // settingsJson must not be null, since isEmpty is called on it. The default enables
        // attachments as optional and makes the description and trip required.
        if(settingsJson.isEmpty()){
            this.settingsJson = "{\"attachment\":{\"enabled\":true,\"mandatory\":false},\"description\":{\"enabled\":true,\"mandatory\":true},\"trip\":{\"enabled\":true,\"mandatory\":true}}";
        } else{
            this.settingsJson = settingsJson;
        }

        // shareJson must not be null either; the default turns image sharing off.
        if(shareJson.isEmpty()){
            this.shareJson = "{\"share_images\":false}";
        } else {
            this.shareJson = shareJson;
        }
    }

    public String getShareSettings() {
        return shareJson;
    }

    public List<String> getOptions() {
        return options;
    }

    public List<AttachmentItem> getAttachments() {
        return attachments;
    }

    public String getSettings() {
        return settingsJson;
    }

    public int getId() {
        return id;
    }

    public String getTitle(){
        return title;
    }

}
