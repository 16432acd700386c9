/*
 * Bundles the jquery.inputmask script as text; MaskedInputExtensionConnector reads
 * INSTANCE.inputmask() and injects that text into the page once.
 */
package su.obvaza.gwt.components.tableextensions.client.tableextension;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.TextResource;

public interface ExtensionStatic
        extends ClientBundle {

    ExtensionStatic INSTANCE =
            GWT.create(ExtensionStatic.class);

    @Source("jquery.inputmask.bundle.js")
    TextResource inputmask();
}
