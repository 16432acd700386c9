package su.obvaza.gwt.components.tableextensions.client.tableextension;

/**
 * Колбэк из JSNI-кода в Java
 */
public interface JsniKeyupCallback {
    /**
     * key is the keyup event's which code as a decimal string, e.g. 65 becomes "65".
     */
    void call(String key);
}
