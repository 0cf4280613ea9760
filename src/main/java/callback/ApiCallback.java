package callback;

/**
 * Result of one backend request, told to the screen that asked for it. T is the parsed result
 * handed to onSuccess (raw users get an Object).
 *
 * Requests report through a few of these hooks only (typically a start hook, then onSuccess or
 * onError, then a finish hook, plus onSessionExpired / onUnauthorized when the token is refused),
 * and each screen overrides just the ones it reacts to, so every hook does nothing unless
 * overridden.
 */
public interface ApiCallback<T> {

    // ---- request started ----

    default void onStart() {
    }

    default void onStarted() {
    }

    default void onLoading() {
    }

    default void onRequestStart() {
    }

    default void onRequestStarted() {
    }

    default void showLoading() {
    }

    default void showProgress() {
    }

    default void onProgress(String message) {
    }

    // ---- results ----

    default void onSuccess(T response) {
    }

    default void onError(String message) {
    }

    default void onFailure() {
    }

    default void onFailure(String message) {
    }

    default void onFailed(String message) {
    }

    default void onRequestFailed() {
    }

    default void onWarning(String message) {
    }

    default void onNotice(String message) {
    }

    default void onMessage(String message) {
    }

    default void onInfo(String message) {
    }

    default void onTimeout(String message) {
    }

    default void onNetworkError() {
    }

    default void onConnectionError() {
    }

    default void onNotFound() {
    }

    default void onInvalidInput() {
    }

    // ---- login outcomes ----

    default void onUsernameNotFound() {
    }

    default void onPasswordRequired(String message) {
    }

    default void onContactRequired(String message) {
    }

    // ---- session and token ----

    default void onSessionExpired() {
    }

    default void onUnauthorized() {
    }

    default void onInvalidSession() {
    }

    default void onAuthFailed() {
    }

    default void onTokenExpired() {
    }

    default void onTokenExpired(String token) {
    }

    default void onTokenRefresh() {
    }

    default void onRefreshToken() {
    }

    default void onTokenRefreshed(String token) {
    }

    default void logout() {
    }

    default void onLogout() {
    }

    default void onLoggedOut() {
    }

    // ---- request ended ----

    default void onComplete() {
    }

    default void onCompleted() {
    }

    default void onFinish() {
    }

    default void onFinished() {
    }

    default void onRequestEnd() {
    }

    default void onRequestFinished() {
    }

    default void hideProgress() {
    }

    default void onCancel() {
    }

    default void onCancelled() {
    }

    default void onRequestCancelled() {
    }
}
