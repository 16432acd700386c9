package su.obvaza.gwt.components.tableextensions.client.tableextension;

import com.vaadin.shared.communication.ServerRpc;

/**
 * Receives the clipboard's plain text in place of the browser's own paste.
 */
public interface TextFieldExtensionServerRpc extends ServerRpc {
    /**
     * Метод, который делает сервер для клиента - вставками
     *
     * @param text данные, что надо вставить
     */
    void handlePaste(String text);
}
