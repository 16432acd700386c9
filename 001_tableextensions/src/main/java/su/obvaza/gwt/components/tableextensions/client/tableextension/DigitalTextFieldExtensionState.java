package su.obvaza.gwt.components.tableextensions.client.tableextension;

import com.vaadin.shared.AbstractComponentState;

/**
 * State используется в коннекторе и на сервере для обмена данными.
 */
public class DigitalTextFieldExtensionState extends AbstractComponentState {
    /**
     * Set on the server; the connector copies it into limitValue on every state change.
     */
    public String valueLimit;

}
