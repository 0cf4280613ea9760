/*
 * Job board list entry of type 0 holding a date header's text.
 */
package app.jobboard.list;

public class HeaderItem extends ListItem {

    private String text;

    @Override
    public int getType() {
        return 0;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
