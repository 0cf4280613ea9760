/*
 * Gson reads the single trips object into Trips, whose three lists hold Ongoing, Future and Stuck
 * entries that each carry only a trip id. The three entry classes share one shape but stay
 * separate types, so each list is typed by its group. Their toString prints just the id, which
 * keeps the whole response readable on one line.
 */
package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The trips currently assigned to the driver, grouped as ongoing, future (pre-booked) and stuck
 * (not closed properly).
 */
@Keep
public class PresentTripResponse implements Serializable {

    /**
     * Null when the reply has no trips key, so getTrips() can return null.
     */
    @SerializedName("trips")
    @Expose
    private Trips trips;

    public Trips getTrips() {
        return trips;
    }

    @Override
    public String toString() {
        return "PresentTripResponse{" +
                "trips=" + trips +
                '}';
    }

    /**
     * The three groups of assigned trips; each starts empty.
     */
    @Keep
    public static class Trips implements Serializable {

        /**
         * The empty lists survive only when a key is absent; an explicit JSON null replaces them
         * with null.
         */
        @SerializedName("ongoing")
        @Expose
        private List<Ongoing> ongoing = new ArrayList<>();
        @SerializedName("future")
        @Expose
        private List<Future> future = new ArrayList<>();
        @SerializedName("stuck")
        @Expose
        private List<Stuck> stuck = new ArrayList<>();

        public List<Ongoing> getOngoing() {
            return ongoing;
        }

        public List<Future> getFuture() {
            return future;
        }

        public List<Stuck> getStuck() {
            return stuck;
        }

        @Override
        public String toString() {
            // Example: trips 12 and 15 ongoing and none else print as {ongoing=[12, 15],
            // future=[], stuck=[]}.
            return "{ongoing=" + ongoing + ", future=" + future + ", stuck=" + stuck + '}';
        }
    }

    /**
     * A trip in progress.
     */
    @Keep
    public static class Ongoing implements Serializable {

        /**
         * A missing trip_id leaves 0, which the class does not tell apart from a real id.
         */
        @SerializedName("trip_id")
        @Expose
        private int tripId;

        public int getTripId() {
            return tripId;
        }

        @Override
        public String toString() {
            return String.valueOf(tripId);
        }
    }

    /**
     * A pre-booked trip still to come.
     */
    @Keep
    public static class Future implements Serializable {

        @SerializedName("trip_id")
        @Expose
        private int tripId;

        public int getTripId() {
            return tripId;
        }

        @Override
        public String toString() {
            return String.valueOf(tripId);
        }
    }

    /**
     * A trip left open that the driver has to close.
     */
    @Keep
    public static class Stuck implements Serializable {

        @SerializedName("trip_id")
        @Expose
        private int tripId;

        public int getTripId() {
            return tripId;
        }

        @Override
        public String toString() {
            return String.valueOf(tripId);
        }
    }
}
