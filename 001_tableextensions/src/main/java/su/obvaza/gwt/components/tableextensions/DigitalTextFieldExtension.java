/*
 * Server side of an extension that passes a limit string to the client through shared state and
 * loads jQuery for the client code. TimePicker attaches it to its hour and minute fields with "23"
 * and "59".
 */
package su.obvaza.gwt.components.tableextensions;

import com.vaadin.annotations.JavaScript;
import com.vaadin.server.AbstractClientConnector;
import com.vaadin.server.AbstractExtension;

import su.obvaza.gwt.components.tableextensions.client.tableextension.DigitalTextFieldExtensionState;

/**
 * допустимый ввод только цифр
 * 
 */
@JavaScript("vaadin://addons/tableextensions/jquery.min.js")
public class DigitalTextFieldExtension extends AbstractExtension {

    /**
     * The limit goes into the state before extend is called, so it is already there when the
     * extension is attached.
     */
    public DigitalTextFieldExtension(String valueLimit) {
        getState().valueLimit = valueLimit;
    }

    @Override
    public void extend(AbstractClientConnector target) {
        super.extend(target);
    }

    @Override
    public DigitalTextFieldExtensionState getState() {
        // Narrows the base state to the type that carries valueLimit.
        return (DigitalTextFieldExtensionState) super.getState();
    }
}
