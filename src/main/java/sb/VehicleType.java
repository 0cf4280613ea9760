package sb;

import java.util.ArrayList;
import java.util.List;

/**
 * A vehicle type a driver can register with: id, label, image, the service groups it can serve
 * (group ids), the group it serves by default, and the countries it is offered in (empty: all).
 */
public class VehicleType {

    private final int id;
    private final String name;
    private final String imageUrl;
    private final int[] groupIds;
    private final int defaultGroup;
    private final List<String> countries;

    public VehicleType(int id, String name, String imageUrl, int[] groupIds, int defaultGroup, List<String> countries) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.groupIds = groupIds;
        this.defaultGroup = defaultGroup;
        this.countries = countries == null ? new ArrayList<String>() : countries;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int[] getGroupIds() {
        return groupIds;
    }

    public int getDefaultGroup() {
        return defaultGroup;
    }

    public List<String> getCountries() {
        return countries;
    }
}
