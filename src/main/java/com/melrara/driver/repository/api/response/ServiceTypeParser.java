package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The vehicle inspection status of the driver's vehicle: the vehicle (plate number, service type
 * and its icon), the inspection status with its title and subtitle, the reviewers' reasons
 * (feedback and time) and the submitted images keyed by type.
 * <p>
 * {@link #parse(String)} turns a stored service type into the layout number the inspection
 * screens use: 0 tuk, 1 mini, 2 car, 3 van, 4 truck, 5 delivery bike, 6 passenger bike, -1 for
 * an unknown type.
 */
@Keep
public class ServiceTypeParser implements Serializable {

    private String plateNumber;
    private String serviceType;
    private String serviceIcon;
    private String status;
    private String title;
    private String subTitle;
    private List<Map<String, String>> reasons = new ArrayList<>();
    private HashMap<String, String> images = new HashMap<>();

    public static int parse(String serviceType) {
        if (serviceType == null) {
            return -1;
        }
        String type = serviceType.trim().toLowerCase(Locale.ROOT);
        if (type.matches("\\d+")) {
            return Integer.parseInt(type);
        }
        if (type.contains("tuk")) {
            return 0;
        } else if (type.contains("mini")) {
            return 1;
        } else if (type.contains("car")) {
            return 2;
        } else if (type.contains("van")) {
            return 3;
        } else if (type.contains("truck") || type.contains("lorry")) {
            return 4;
        } else if (type.contains("bike") || type.contains("moto")) {
            return (type.contains("delivery") || type.contains("flash") || type.contains("food")) ? 5 : 6;
        }
        return -1;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceIcon() {
        return serviceIcon;
    }

    public void setServiceIcon(String serviceIcon) {
        this.serviceIcon = serviceIcon;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public List<Map<String, String>> getReasons() {
        return reasons;
    }

    public void setReasons(List<Map<String, String>> reasons) {
        this.reasons = reasons;
    }

    public HashMap<String, String> getImages() {
        return images;
    }

    public void setImages(HashMap<String, String> images) {
        this.images = images;
    }
}
