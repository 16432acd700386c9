/*
 * Empty client RPC interface that declares no calls from the server to the text-field connector.
 */
package su.obvaza.gwt.components.tableextensions.client.tableextension;

import com.vaadin.shared.communication.ClientRpc;

public interface TextFieldExtensionClientRpc extends ClientRpc {
}
