package language;

import com.google.gson.annotations.SerializedName;

/**
 * A language the app offers: its code (e.g. "en", "si", "ta"), its name as shown to the driver and
 * its position in the server's list.
 */
public class LanguageOption {

    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    private int index;

    public LanguageOption(String code, String name, int index) {
        this.code = code;
        this.name = name;
        this.index = index;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * The name shown in pickers.
     */
    public String getLabel() {
        return name;
    }
}
