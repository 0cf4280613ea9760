package com.melrara.driver.repository.api.response.boost_new;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The boost schedule of the driver's region (the "data" object of the schedule reply): per
 * entry, the boosts running now and the ones coming later.
 */
@Keep
public class CurrentBoostScheduleResponse implements Serializable {

    @SerializedName("schedule")
    @Expose
    private List<Schedule> schedule = new ArrayList<>();

    public List<Schedule> getSchedule() {
        return schedule;
    }

    /**
     * One schedule entry: ongoing and later boosts; each list starts empty.
     */
    @Keep
    public static class Schedule implements Serializable {

        @SerializedName("on_going")
        @Expose
        private List<Boost> onGoing = new ArrayList<>();
        @SerializedName("later")
        @Expose
        private List<Boost> later = new ArrayList<>();

        public List<Boost> getOnGoing() {
            return onGoing;
        }

        public List<Boost> getLater() {
            return later;
        }
    }
}
