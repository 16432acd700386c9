package su.obvaza.gwt.components.tableextensions.client.tableextension;

import com.vaadin.shared.communication.ServerRpc;

public interface TableExtensionServerRpc extends ServerRpc {
    /**
     * Метод, который делает сервер для клиента - вставками
     *
     * @param text данные, что надо вставить
     */
    void paste(String text);

    void keyup(String key);

    /**
     * Pixel sum of the child element heights, sent in answer to the client scrollHeight call.
     */
    void scrollHeight(int height);
}
