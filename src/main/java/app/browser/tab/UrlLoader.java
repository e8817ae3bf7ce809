package app.browser.tab;

/**
 * Interface with loadUrl function
 */
public interface UrlLoader {

    /**
     * Loads the URL specified by <code>address</code>
     * @param address any String
     */
    void loadUrl(final String address);

}
