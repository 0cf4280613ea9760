package app.complaint;

import java.util.List;

/**
 * A help-center sub-category with the issues (configs) under it. Kept as JSON in preferences
 * between the help-center screens.
 */
public class ComplaintSubCategory {
    private int id;
    private String name;
    private String description;
    private List<ComplaintConfig> configs;

    public ComplaintSubCategory(int id, String name, String description, List<ComplaintConfig> configs) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.configs = configs;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ComplaintConfig> getConfigs() {
        return configs;
    }
}
