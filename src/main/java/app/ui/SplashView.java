package app.ui;

/**
 * The splash screen as the licence agreement's accept button sees it: told when the user accepts.
 */
public interface SplashView {
    /**
     * The only event reported; no details of the acceptance are passed.
     */
    void onEulaAccepted();
}
