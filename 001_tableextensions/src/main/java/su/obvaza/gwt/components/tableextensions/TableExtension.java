/*
 * Server side of a table extension that relays client events to registered handlers and sends two
 * commands back. The client reports pastes, key releases and scroll heights through the server RPC
 * registered in the constructor, and each report fans out to the matching handler list. refresh
 * and getScrollHeight send calls through the client RPC proxy. A requested scroll height arrives
 * later through the scroll height handlers, not as a return value.
 */
package su.obvaza.gwt.components.tableextensions;

import com.vaadin.annotations.JavaScript;
import com.vaadin.server.AbstractClientConnector;
import com.vaadin.server.AbstractExtension;

import java.util.ArrayList;
import java.util.List;

import su.obvaza.gwt.components.tableextensions.client.tableextension.TableExtensionClientRpc;
import su.obvaza.gwt.components.tableextensions.client.tableextension.TableExtensionServerRpc;

@JavaScript("vaadin://addons/tableextensions/jquery.min.js")
public class TableExtension extends AbstractExtension {

    public interface PasteHandler {
        public void paste(String pasta);
    }

    public interface KeyupHandler {
        public void keyup(String k);
    }

    public interface ScrollHeightHandler {
        public void scrollHeight(int sh);
    }

    /**
     * Called by the framework when the client reports an event; each method passes the value to
     * its handlers in the order they were added. The handler lists are declared further down, but
     * they are assigned before the constructor body runs, so they exist by the time the client can
     * call in.
     */
    private TableExtensionServerRpc rpc = new TableExtensionServerRpc() {

        @Override
        public void paste(String text) {
            for (PasteHandler ph : pasteHandlers) {
                ph.paste(text);
            }
        }

        @Override
        public void keyup(String k) {
            for (KeyupHandler kh : keyupHandlers) {
                kh.keyup(k);
            }
        }


        @Override
        public void scrollHeight(int sh) {
            // Iterates over a copy, so a handler may add or remove scroll height handlers while it
            // is being called without disturbing this loop.
            for (ScrollHeightHandler shh : scrollHeightHandlers.toArray(new ScrollHeightHandler[0])) {
                shh.scrollHeight(sh);
            }
        }

    };

    private TableExtensionClientRpc clientRpc;

    public void addPasteHandler(PasteHandler handler) {
        pasteHandlers.add(handler);
    }

    public void removePasteHandler(PasteHandler handler) {
        pasteHandlers.remove(handler);
    }

    public void addKeyupHandler(KeyupHandler handler) {
        keyupHandlers.add(handler);
    }

    public void removeKeyupHandler(KeyupHandler handler) {
        keyupHandlers.remove(handler);
    }

    public void addScrollHeightHandler(ScrollHeightHandler handler) {
        scrollHeightHandlers.add(handler);
    }

    public void removeScrollHeightHandler(ScrollHeightHandler handler) {
        scrollHeightHandlers.remove(handler);
    }

    private List<PasteHandler> pasteHandlers = new ArrayList<>();
    private List<KeyupHandler> keyupHandlers = new ArrayList<>();
    private List<ScrollHeightHandler> scrollHeightHandlers= new ArrayList<>();

    /**
     * Registers the server RPC so client calls can reach it, and creates the proxy used by refresh
     * and getScrollHeight.
     */
    public TableExtension() {
        registerRpc(rpc);
        clientRpc = getRpcProxy(TableExtensionClientRpc.class);
    }

    @Override
    public void extend(AbstractClientConnector target) {
        super.extend(target);
    }

    public void refresh() {
        clientRpc.refresh();
    }

    /**
     * Returns nothing; the client answers through the server RPC's scrollHeight, so register a
     * ScrollHeightHandler before calling this.
     */
    public void getScrollHeight() {
        clientRpc.scrollHeight();
    }
}
