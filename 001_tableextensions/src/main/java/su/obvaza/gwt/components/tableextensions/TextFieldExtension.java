/*
 * Server side of a text field extension whose only client report is pasted text. The lambda RPC
 * registered in the constructor hands each paste to the handlers in pasteHandlers. The client RPC
 * proxy is created, but no method here calls it.
 */
package su.obvaza.gwt.components.tableextensions;

import com.vaadin.annotations.JavaScript;
import com.vaadin.server.AbstractClientConnector;
import com.vaadin.server.AbstractExtension;

import java.util.ArrayList;
import java.util.List;

import su.obvaza.gwt.components.tableextensions.client.tableextension.TextFieldExtensionClientRpc;
import su.obvaza.gwt.components.tableextensions.client.tableextension.TextFieldExtensionServerRpc;

@JavaScript("vaadin://addons/tableextensions/jquery.min.js")
public class TextFieldExtension extends AbstractExtension {

    private static final long serialVersionUID = 4837869051069538077L;

    public interface PasteHandler {
        public void handle(String pasta);
    }

    private TextFieldExtensionClientRpc clientRpc;
    /**
     * Package-private, so code in this package can edit the handler list directly as well as
     * through the add and remove methods.
     */
    List<PasteHandler> pasteHandlers = new ArrayList<>();
    /**
     * Each pasted text goes to every handler in the order they were added.
     */
    private TextFieldExtensionServerRpc rpc = (pasta) -> {
        for (PasteHandler ph : pasteHandlers) {
            ph.handle(pasta);
        }
    };

    /**
     * Field initializers run before this body, so rpc and pasteHandlers already exist when
     * registerRpc is called.
     */
    public TextFieldExtension() {
        registerRpc(rpc);
        clientRpc = getRpcProxy(TextFieldExtensionClientRpc.class);
    }
    
    public void addPasteHandler(PasteHandler handler) {
        pasteHandlers.add(handler);
    }

    public void removePasteHandler(PasteHandler handler) {
        pasteHandlers.remove(handler);
    }


    @Override
    public void extend(AbstractClientConnector target) {
        super.extend(target);
    }

}
