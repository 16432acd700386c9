package su.obvaza.gwt.components.tokeneditor.client;

import com.vaadin.shared.communication.ClientRpc;

/**
 * RPC methods on client
 */
public interface TemplateFieldClientRpc extends ClientRpc {
    /**
     * Get focus to active TinyMCE instance
     */
    public void focus();
}
