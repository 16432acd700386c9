package su.obvaza.gwt.components.tableextensions.client.tableextension;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.ScriptInjector;
import com.vaadin.client.ComponentConnector;
import com.vaadin.client.ServerConnector;
import com.vaadin.client.communication.StateChangeEvent;
import com.vaadin.client.extensions.AbstractExtensionConnector;
import com.vaadin.shared.ui.Connect;

import su.obvaza.gwt.components.tableextensions.MaskedInputExtension;

/**
 * Connector
 * скрипт маски ввода накатываем только один раз.
 */
@Connect(MaskedInputExtension.class)
public class MaskedInputExtensionConnector extends AbstractExtensionConnector {
    private static final long serialVersionUID = 6388059897162009674L;

    //Флаг того что jquery был инжектирован
    private static boolean jqueryInjected = false;

    //Флаг того что jquery-mask был инжектирован
    private static boolean maskedinputInjected = false;

    private ComponentConnector componentConnector;

    /**
     * Получаем объект window (тот в котором данное приложение)
     *
     * @return объект window
     */
    private native static JavaScriptObject getWindow() /*-{
        return $wnd;
    }-*/;

    /**
     * Deferred by a timeout so the mask is applied after the current state update finishes. It
     * needs the mask plugin already injected into $wnd.
     */
    private native static void applyMaskOnInput(JavaScriptObject element,String mask) /*-{
        setTimeout(function(){
            var elm = $wnd.jQuery(element);
            elm.inputmask(mask);
        }, 1);
    }-*/;

    private native static void logg(Object o) /*-{
        $wnd.console.log(o);
    }-*/;

    /**
     * Инициализируем скрипт маски ввода. Он общий для всех элементов этого класса.
     *
     * @param serverConnector коннектор к которому применяется расширение
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void extend(ServerConnector serverConnector) {
        // The flag is static, so the plugin script is injected once per page and shared by every
        // instance. A second injection would re-run the whole script.
        if(!maskedinputInjected) {
            ScriptInjector.fromString(ExtensionStatic.INSTANCE.inputmask().getText()).
                    setWindow(getWindow()).
                    inject();
            maskedinputInjected = true;
        }

        // onStateChanged dereferences this field, so it relies on extend having run before the
        // first state change.
        componentConnector = (ComponentConnector)serverConnector;
    }

    /**
     * Получаем значение маски из состояния и применяем при помощи jsni
     *
     * @param stateChangeEvent эвент изменения стейта
     */
    @Override
    public void onStateChanged(StateChangeEvent stateChangeEvent) {
        super.onStateChanged(stateChangeEvent);

        // The mask is reapplied on every state change, not only when it differs. A null or empty
        // mask is passed to the plugin unchanged.
        final String mask = getState().getMask();

        applyMaskOnInput(componentConnector.getWidget().getElement(),mask);

        logg(mask);
        logg(componentConnector.getWidget().getElement());
    }

    /**
     * Берем состояние (значение маски)
     *
     * @return состояние
     */
    @Override
    public MaskedInputExtensionState getState() {
        return (MaskedInputExtensionState) super.getState();
    }
}
