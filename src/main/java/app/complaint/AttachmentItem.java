/*
 * Holds an attachment's id, display name and URL, all set once in the constructor; only the name
 * and URL can be read back.
 */
package app.complaint;

public class AttachmentItem {
    private int id;
    private String name;
    private String url;

    public AttachmentItem(int id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public String getUrl(){
        return url;
    }

    public String getName() {
        return name;
    }
}
