package su.obvaza.gwt.components.tokeneditor.client;

/**
 * Common callback with no arguments
 */
public interface CommonCallback {
    /**
     * Used both for the editor-ready notification and for content updates.
     */
    public void call();
}
