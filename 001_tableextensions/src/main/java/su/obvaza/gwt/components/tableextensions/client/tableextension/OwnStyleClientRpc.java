package su.obvaza.gwt.components.tableextensions.client.tableextension;

import com.vaadin.shared.communication.ClientRpc;

/**
 * The server sends bare CSS declarations; the connector wraps them in its own class selector.
 */
public interface OwnStyleClientRpc extends ClientRpc {
    /**
     * Сеттер, переданного в extension стиля
     *
     * @param style строка стиля, который необходимо переопределить
     */
    void addOwnStyles(String style);
}
