/*
 * Forwards style strings to the client through an RPC proxy; each addOwnStyles call is sent as is,
 * and nothing is kept on the server.
 */
package su.obvaza.gwt.components.tableextensions;

import com.vaadin.server.AbstractClientConnector;
import com.vaadin.server.AbstractExtension;

import su.obvaza.gwt.components.tableextensions.client.tableextension.OwnStyleClientRpc;

public class OwnStyleExtension extends AbstractExtension {

    private OwnStyleClientRpc clientRpc = getRpcProxy(OwnStyleClientRpc.class);

    public void addOwnStyles(String styles) {
        clientRpc.addOwnStyles(styles);
    }

    @Override
    public void extend(AbstractClientConnector target) {
        super.extend(target);
    }

}
