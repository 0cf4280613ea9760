package model;

/**
 * The data part of a chained request result (see app.callback.ChainCallback and CompletionCallback).
 */
public class ResultData {
}
