package su.obvaza.gwt.components.tableextensions.client.tableextension;

import com.google.gwt.dom.client.Element;
import com.vaadin.client.ComponentConnector;
import com.vaadin.client.ServerConnector;
import com.vaadin.client.communication.StateChangeEvent;
import com.vaadin.client.extensions.AbstractExtensionConnector;
import com.vaadin.shared.ui.Connect;

import su.obvaza.gwt.components.tableextensions.DigitalTextFieldExtension;

/**
 * Only plain text from the clipboard reaches the callback. The browser's own paste is cancelled,
 * so the field never inserts the pasted text itself.
 */
@SuppressWarnings("serial")
@Connect(DigitalTextFieldExtension.class)
public class DigitalTextFieldConnector extends AbstractExtensionConnector {
    /**
     * Starts empty and is overwritten from the shared state on every state change, so a value set
     * through setLimitValue lasts only until the next change.
     */
    private String limitValue = "";

    /**
     * Writes to the console of the host window ($wnd), not the GWT frame.
     */
    public static native void logg(Object message)/*-{
        $wnd.console.log(message);
    }-*/;

    /**
     * Ставит через jsni обработчик вставки, который передаёт вставленный текст в callback
     *
     * @param element HTMLElement на котором необходимо поставить обработчик
     */
    public native void bindPasteHandler(Element element,JsniPasteCallback callback) /*-{
        $wnd.jQuery(element).bind('paste', function (event) {
                callback.@su.obvaza.gwt.components.tableextensions.client.tableextension.JsniPasteCallback::call(Ljava/lang/String;)(event.originalEvent.clipboardData.getData("Text"));
            event.stopPropagation();
            event.preventDefault();
            return false;
        });
    }-*/;

    /**
     * Вызывается при расширении компонента:
     * ставит обработчик вставки на его элемент
     *
     * @param  target сам компонент, который был расширен
     *
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void extend(ServerConnector target) {
        //getting ComponentConnector, which was extended
        ComponentConnector cc = (ComponentConnector)target;

        final Element ele = cc.getWidget().getElement();

        bindKeypressHandler(ele);
        // Вставка проходит по тем же правилам, что и ввод с клавиатуры
        bindPasteHandler(ele,new JsniPasteCallback() {
            @Override
            public void call(String pasta) {
                if (isAllowed(textWith(ele, pasta))) {
                    insertText(pasta);
                }
            }
        });

    }

    /**
     * Проверяет текст поля после ввода: только цифры и число не больше limitValue
     * (без лимита - только цифры). Например, при лимите "23": "2" и "23" можно, "25" и "2a" нельзя.
     *
     * @param text текст поля после ввода
     */
    private boolean isAllowed(String text) {
        if (!text.matches("[0-9]+")) {
            return false;
        }
        return limitValue == null || limitValue.isEmpty()
                || Double.parseDouble(text) <= Double.parseDouble(limitValue);
    }

    /**
     * Текст поля, в котором выделение (или курсор) заменено на text
     */
    private native static String textWith(Element element, String text) /*-{
        var value = element.value;
        return value.substring(0, element.selectionStart) + text + value.substring(element.selectionEnd);
    }-*/;

    /**
     * Вставляет текст в позицию курсора так же, как при вводе с клавиатуры
     */
    private native static void insertText(String text) /*-{
        $doc.execCommand('insertText', false, text);
    }-*/;

    /**
     * Ставит через jsni обработчик нажатий: символ, с которым текст поля не проходит isAllowed,
     * не вводится. Клавиши, которые ничего не вводят, не трогаем.
     *
     * @param element HTMLElement на котором необходимо поставить обработчик
     */
    private native void bindKeypressHandler(Element element) /*-{
        var connector = this;
        $wnd.jQuery(element).bind('keypress', function (event) {
            if (event.which < 32 || event.ctrlKey || event.metaKey || event.altKey) {
                return;
            }
            var text = @su.obvaza.gwt.components.tableextensions.client.tableextension.DigitalTextFieldConnector::textWith(Lcom/google/gwt/dom/client/Element;Ljava/lang/String;)(element, String.fromCharCode(event.which));
            if (!connector.@su.obvaza.gwt.components.tableextensions.client.tableextension.DigitalTextFieldConnector::isAllowed(Ljava/lang/String;)(text)) {
                event.preventDefault();
            }
        });
    }-*/;

    public String getLimitValue() {
        return limitValue;
    }

    public void setLimitValue(String limitValue) {
        this.limitValue = limitValue;
    }

    @Override
    public void onStateChanged(StateChangeEvent stateChangeEvent) {
        super.onStateChanged(stateChangeEvent);

        // Becomes null if the server never sets valueLimit, replacing the initial empty string.
        limitValue = getState().valueLimit;
    }

    @Override
    public DigitalTextFieldExtensionState getState() {
        return (DigitalTextFieldExtensionState) super.getState();
    }

}
