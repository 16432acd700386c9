/*
 * Server side of an extension that sends an input mask to the client through shared state and
 * loads jQuery for the client code.
 */
package su.obvaza.gwt.components.tableextensions;

import com.vaadin.annotations.JavaScript;
import com.vaadin.server.AbstractClientConnector;
import com.vaadin.server.AbstractExtension;

import su.obvaza.gwt.components.tableextensions.client.tableextension.MaskedInputExtensionState;

@JavaScript("vaadin://addons/tableextensions/jquery.min.js")
public class MaskedInputExtension extends AbstractExtension {

    /**
     * Attaches itself to target during construction, so callers need no separate extend call.
     */
    public MaskedInputExtension(AbstractClientConnector target, String mask) {
        getState().setMask(mask);
        extend(target);
    }

    @Override
    protected void extend(AbstractClientConnector target) {
        super.extend(target);
    }

    @Override
    protected MaskedInputExtensionState getState() {
        return (MaskedInputExtensionState) super.getState();
    }
}
