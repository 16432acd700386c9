package su.obvaza.gwt.components.tableextensions.client.tableextension;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.ui.Widget;
import com.vaadin.client.ComponentConnector;
import com.vaadin.client.ServerConnector;
import com.vaadin.client.communication.RpcProxy;
import com.vaadin.client.extensions.AbstractExtensionConnector;
import com.vaadin.shared.ui.Connect;

import su.obvaza.gwt.components.tableextensions.TableExtension;

/**
 * Forwards pasted text and key codes from the extended widget to the server, and reports the
 * content height when asked.
 */
@Connect(TableExtension.class)
public class TableExtensionConnector extends AbstractExtensionConnector {
    /**
     * Интерфейс прокси объекта для вызова сервера из клиента
     */
    TableExtensionServerRpc rpc = RpcProxy.create(TableExtensionServerRpc.class, this);
    private Widget tgt;

    public TableExtensionConnector() {
        registerRpc(TableExtensionClientRpc.class, new TableExtensionClientRpc() {
            @Override
            public void refresh() {
                TableExtensionConnector.this.refresh();
            }

            @Override
            public void scrollHeight() {
                // Client rpc methods return nothing, so the height goes back through a separate
                // server call.
                rpc.scrollHeight(getScrollHeight());
            }
        });
    }

    /**
     * Ставит через jsni обработчики вставки и отпускания клавиш,
     * снимая поставленные ранее
     *
     * @param element HTMLElement на котором необходимо поставить обработчик
     */
    private native static void handle(Element element,
                                      JsniPasteCallback pasteCallback,
                                      JsniKeyupCallback keyupCallback) /*-{
        $wnd.jQuery(element).unbind('.tableextension');
        $wnd.jQuery(element).bind('paste.tableextension', function (event) {
            pasteCallback.@su.obvaza.gwt.components.tableextensions.client.tableextension.JsniPasteCallback::call(Ljava/lang/String;)(event.originalEvent.clipboardData.getData("Text"));
            event.stopPropagation();
            event.preventDefault();
            return false;
        });
        $wnd.jQuery(element).bind('keyup.tableextension', function (event) {
            keyupCallback.@su.obvaza.gwt.components.tableextensions.client.tableextension.JsniKeyupCallback::call(Ljava/lang/String;)(event.which+"");
        });
    }-*/;

    /**
     * Заново ставим обработчики вставки и клавиш
     */
    private void refresh() {
        // tgt is null until extend runs, and then nothing is bound. handle replaces the earlier
        // paste and keyup pair, so each paste or key still reaches the server once.
        if(tgt != null) {
            Element ele = tgt.getElement();

            handle(ele,
                    new JsniPasteCallback() {
                        @Override
                        public void call(String pasta) {
                            rpc.paste(pasta);
                        }
                    },
                    new JsniKeyupCallback() {
                        @Override
                        public void call(String key) {
                            rpc.keyup(key);
                        }
                    }
            );
        }
    }

    /**
     * Вызывается при расширении компонента:
     * запоминает его виджет и ставит обработчики
     * вставки и клавиш на его элемент
     *
     * @param  target сам компонент, который был расширен
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void extend(ServerConnector target) {
        //getting ComponentConnector, which was extended
        ComponentConnector cc = (ComponentConnector)target;

        Element ele = cc.getWidget().getElement();
        // Kept so refresh, getScrollHeight and setScrollPosition can reach the widget after
        // extend.
        tgt =  cc.getWidget();

        handle(
                ele,
                new JsniPasteCallback() {
                    @Override
                    public void call(String pasta) {
                        rpc.paste(pasta);
                    }
                },
                new JsniKeyupCallback() {
                    @Override
                    public void call(String k) {
                        rpc.keyup(k);
                    }
                }
        );
    }

    /**
     * Sums offsetHeight of direct children only; e.g. rows of 20 and 30 px give 50. Returns 0 with
     * no children. Needs extend to have set tgt.
     */
    public int getScrollHeight() {
        Element e = tgt.getElement();
        int size = 0;
        for (int i = 0; i < e.getChildCount(); i++){
            size += Element.as(e.getChild(i)).getOffsetHeight();
        }
        return size;
    }

    /**
     * The browser clamps values outside the scrollable range.
     */
    public void setScrollPosition(int position) {
        tgt.getElement().setScrollTop(position);
    }
}
