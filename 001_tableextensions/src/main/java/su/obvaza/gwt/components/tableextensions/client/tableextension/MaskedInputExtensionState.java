package su.obvaza.gwt.components.tableextensions.client.tableextension;

import com.vaadin.shared.AbstractComponentState;

/**
 * State используется в коннекторе и на сервере для обмена данными: маска ввода.
 */
public class MaskedInputExtensionState extends AbstractComponentState {
    /**
     * Маска ввода, например "99.99.9999"
     */
    private String mask;

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }
}
