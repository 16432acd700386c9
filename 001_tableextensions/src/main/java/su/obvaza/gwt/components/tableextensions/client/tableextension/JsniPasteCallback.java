package su.obvaza.gwt.components.tableextensions.client.tableextension;

/**
 * Колбэк из JSNI-кода в Java
 */
public interface JsniPasteCallback {
    /**
     * pasta is the clipboard's plain text, read before the default paste is cancelled.
     */
    void call(String pasta);
}
