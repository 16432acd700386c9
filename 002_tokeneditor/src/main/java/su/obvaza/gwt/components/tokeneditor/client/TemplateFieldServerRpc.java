/*
 * Carries the editor's current HTML from the client connector to the server field.
 */
package su.obvaza.gwt.components.tokeneditor.client;

import com.vaadin.shared.communication.ServerRpc;

/**
 * RPC methods on server
 */
public interface TemplateFieldServerRpc extends ServerRpc {
    public void change(String html);
}
