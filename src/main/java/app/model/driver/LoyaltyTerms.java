package app.model.driver;

/**
 * The loyalty programme terms: a title, a subtitle and the text (HTML).
 */
public class LoyaltyTerms {

    private String title;
    private String subTitle;
    private String text;

    public LoyaltyTerms(String title, String subTitle, String text) {
        this.title = title;
        this.subTitle = subTitle;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getText() {
        return text;
    }
}
