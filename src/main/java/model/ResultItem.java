package model;

/**
 * One item of a trip request result (see app.callback.TripCallback).
 */
public class ResultItem {
}
