package su.obvaza.gwt.components.tableextensions.client.tableextension;

import com.vaadin.shared.communication.ClientRpc;

public interface TableExtensionClientRpc extends ClientRpc {
    /**
     * Принудительно заново ставит обработчики на элемент компонента
     */
    void refresh();

    /**
     * Asks the client to measure its content height and report it through
     * TableExtensionServerRpc.scrollHeight.
     */
    void scrollHeight();
}
