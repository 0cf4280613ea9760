package model;

/**
 * The details part of a chained request result (see app.callback.ChainCallback).
 */
public class ResultDetails {
}
