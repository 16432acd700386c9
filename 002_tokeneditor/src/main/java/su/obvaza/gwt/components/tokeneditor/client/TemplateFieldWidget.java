package su.obvaza.gwt.components.tokeneditor.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.IFrameElement;
import com.google.gwt.dom.client.LinkElement;
import com.google.gwt.dom.client.StyleInjector;
import com.google.gwt.dom.client.TextAreaElement;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MenuItem;
import com.google.gwt.user.client.ui.Widget;
import com.vaadin.client.Focusable;

import java.util.List;

import su.obvaza.gwt.components.tokeneditor.client.res.Resources;

/**
 * Widget for displaying the text template with macroses
 */
public class TemplateFieldWidget extends Composite implements Focusable {
    /**
     * Primary style name of the widget root.
     */
    public static final String CLASSNAME = "templatefield";

    /**
     * Main UiBinder
     */
    interface TemplateFieldWidgetBinder
            extends UiBinder<Widget, TemplateFieldWidget> {
    }

    private static final TemplateFieldWidgetBinder uiBinder = GWT
            .create(TemplateFieldWidgetBinder.class);

    /**
     * Styling name for normal lines
     */
    public static final String TMC_F_NORMAL = "tmc-f-normal";
    /**
     * Styling name for big (extra-large) font lines
     */
    public static final String TMC_F_ENLARGE = "tmc-f-enlarge";
    /**
     * Styling name for compressed lines
     */
    public static final String TMC_F_COMPRESSED = "tmc-f-compressed";
    /**
     * Styling name for double width lines
     */
    public static final String TMC_F_DOUBLEWIDTH = "tmc-f-doublewidth";
    /**
     * Styling name for double height lines
     */
    public static final String TMC_F_DOUBLEHEIGHT = "tmc-f-doubleheight";
    /**
     * Styling name for underlined lines
     */
    public static final String TMC_F_UNDERLINED = "tmc-f-underlined";
    /**
     * Styling name for smaller lines
     */
    public static final String TMC_F_SMALLER = "tmc-f-smaller";

    /**
     * Styling name for left-aligned lines
     */
    public static final String TMC_A_LEFT = "tmc-a-left";
    /**
     * Styling name for centered lines
     */
    public static final String TMC_A_CENTER = "tmc-a-center";
    /**
     * Styling name for right-aligned lines
     */
    public static final String TMC_A_RIGHT = "tmc-a-right";

    @UiField
    protected TextAreaElement editDiv;
    @UiField
    protected MenuBar panel_macros;
    @UiField
    protected MenuBar macros;
    @UiField
    protected PillStyle style;
    @UiField
    protected MenuItem f_normal;
    @UiField
    protected MenuItem f_enlarge;
    @UiField
    protected MenuItem f_compressed;
    @UiField
    protected MenuItem f_doublewidth;
    @UiField
    protected MenuItem f_smaller;
    @UiField
    protected MenuItem f_doubleheight;
    @UiField
    protected MenuItem a_left;
    @UiField
    protected MenuItem a_center;
    @UiField
    protected MenuItem a_right;

    /**
     * TinyMCE wrapper
     * @see su.obvaza.gwt.components.tokeneditor.client.TinyMCEWrapper
     */
    private TinyMCEWrapper tmc;
    /**
     * Queues content updates until the TinyMCE editor can accept them.
     */
    private DelayedActionsProcessor dap;
    /**
     * Menu of macros
     */
    private List<MacroPillState> macroMenu;

    /**
     * Inner class for holding the pill menu command and it's values
     */
    private class MacroCommand implements Command {
        private String macro;
        private String title;

        public MacroCommand() {
        }

        public MacroCommand(String macro, String title) {
            this.macro = macro;
            this.title = title;
        }

        /**
         * Builds a non-editable span, so the editor treats the pill as one unit. Double quotes in
         * the macro become &quot; so they cannot end the attribute early; for example, a"b is
         * written as data-macro="a&quot;b".
         */
        public void execute() {
            String escMacro = macro.replaceAll("\"", "&quot;");
            String pill = "<span contentEditable='false' class='pill' data-macro=\"" + escMacro + "\">" + title + "</span>";
            tmc.insertContent(pill);
        }

        public String getMacro() {
            return macro;
        }

        public void setMacro(String macro) {
            this.macro = macro;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Query inline style of the line and remove from that style
     * all styles with name of "tmc-f-..."
     */
    private String removeFontStyle(String style) {
        // Drops every class that contains tmc-f anywhere, not only as a prefix, and leaves a
        // trailing space after each kept class so that a new class can be appended. For example,
        // "tmc-a-left tmc-f-smaller" gives "tmc-a-left ". An empty input gives " ", and a null
        // input throws.
        String[] styles = style.split(" ");
        String newStyle = "";
        for (String s : styles) {
            if (!s.contains("tmc-f")) {
                newStyle += s;
                newStyle += " ";
            }
        }
        return newStyle;
    }

    /**
     * Query inline style of the line and remove from that style
     * all styles with name of "tmc-a-..."
     */
    private String removeAlignStyle(String style) {
        // Same rule as removeFontStyle, for tmc-a: "tmc-a-center tmc-f-enlarge" gives
        // "tmc-f-enlarge ".
        String[] styles = style.split(" ");
        String newStyle = "";
        for (String s : styles) {
            if (!s.contains("tmc-a")) {
                newStyle += s;
                newStyle += " ";
            }
        }
        return newStyle;
    }

    /**
     * Query the current line style and hightlight corresponding buttons
     */
    public void highlightCurrentFontButton() {
        // The editor returns the space-separated class list of the line under the caret.
        highlightCurrentFontButton(tmc.getCurrentLineStyle());
    }

    /**
     * Given a style line, remove other styles belonging to font class
     * and add needed
     * @param fontStyles - string containing font style classes
     */
    private void highlightCurrentFontButton(String fontStyles) {
        // Font and alignment items share the current_font marker. All of them are cleared first,
        // so only the items matching the current line stay highlighted.
        MenuItem[] menuItems = {f_normal, f_enlarge, f_compressed, f_doublewidth, f_smaller, f_doubleheight, a_left, a_center, a_right};
        for (MenuItem mi : menuItems) {
            mi.removeStyleName(style.current_font());
        }

        // Classes are matched exactly, so one font item and one alignment item can both be
        // highlighted, and unknown classes are ignored.
        String[] lineStyles = fontStyles.split(" ");
        for (String fontStyle : lineStyles) {
            if (TMC_F_NORMAL.equals(fontStyle))
                f_normal.addStyleName(style.current_font());

            if (TMC_F_ENLARGE.equals(fontStyle))
                f_enlarge.addStyleName(style.current_font());

            if (TMC_F_COMPRESSED.equals(fontStyle))
                f_compressed.addStyleName(style.current_font());

            if (TMC_F_DOUBLEWIDTH.equals(fontStyle))
                f_doublewidth.addStyleName(style.current_font());

            if (TMC_F_DOUBLEHEIGHT.equals(fontStyle))
                f_doubleheight.addStyleName(style.current_font());

            if (TMC_F_SMALLER.equals(fontStyle))
                f_smaller.addStyleName(style.current_font());

            if (TMC_A_LEFT.equals(fontStyle))
                a_left.addStyleName(style.current_font());

            if (TMC_A_CENTER.equals(fontStyle))
                a_center.addStyleName(style.current_font());

            if (TMC_A_RIGHT.equals(fontStyle))
                a_right.addStyleName(style.current_font());
        }
    }

    private native static void logg(Object message)
    /*-{
        $wnd.console.log(message);
    }-*/;

    /**
     * $wnd is the host page window, not the frame that GWT code runs in.
     */
    private native static JavaScriptObject getMainWindow()
    /*-{
        return $wnd;
    }-*/;

    /**
     * Sets the handler for processing special UI events
     */
    public void setUpdateHandler(CommonCallback callback) {
        // The callback is stored in the wrapper and replaces any earlier one.
        tmc.setUpdateCallback(callback);
    }

    /**
     * Sets the flag if pasting of HTML-formated text is allowed
     */
    public void setInsertTextAsHTML(Boolean value) {
        tmc.setInsertTextAsHTML(value);
    }

    /**
     * Get the current Content contained inside the TinyMCE instance
     */
    public String getContent() {
        return tmc.getContent();
    }

    /**
     * Set content for the TinyMCE instance
     */
    public void setContent(final String content) {
        // Null is ignored, so an unset html leaves the editor unchanged; an empty string still
        // clears it.
        if (content == null) return;

        // The editor may not be ready yet, and calls on it then throw. Returning false keeps this
        // action queued and retries it on the next 300 ms tick, and later contents wait behind it,
        // so updates land in order.
        dap.addAction(new DelayedActionsProcessor.Action() {
            public boolean action() {
                try {
                    tmc.setContent(content);
                    return true;
                } catch (Throwable th) {
                    return false;
                }
            }
        });
    }

    /**
     * Set focus to TinyMCE instance
     */
    public void focus() {
        tmc.focus();
    }

    /**
     * Draw macros menu
     * @see MacroPillState
     */
    public void setMacroMenu(List<MacroPillState> menu) {
        // A null menu keeps the current items. Otherwise all items are replaced, and an empty list
        // leaves the menu empty.
        macroMenu = menu;
        if(menu != null) {
            macros.clearItems();
            for (MacroPillState menuItem : menu) {
                // Each command captures the macro and title at build time, so later changes to the
                // state objects do not affect it.
                final MenuItem item = macros.addItem(menuItem.getTitle(), new MacroCommand(menuItem.getMacro(), menuItem.getTitle()));
                item.setTitle(menuItem.getDescription());
                item.addStyleName(style.menu_pill());
            }
        }
    }

    /**
     * Draw alignment pane
     */
    public void setAlignmentToolbarVisible(Boolean visible) {
        // Null leaves visibility unchanged. panel_macros and all font and alignment items are
        // toggled together.
        if (visible != null) {
            panel_macros.setVisible(visible);
            f_compressed.setVisible(visible);
            f_doubleheight.setVisible(visible);
            f_doublewidth.setVisible(visible);
            f_enlarge.setVisible(visible);
            f_normal.setVisible(visible);
            f_smaller.setVisible(visible);
            a_center.setVisible(visible);
            a_left.setVisible(visible);
            a_right.setVisible(visible);
        }
    }

    /**
     * initialize the values of the widget, set scheduled command bindings, set font classes and pill styles, attach TinyMCE instance
     */
    public TemplateFieldWidget() {
        // Must run first, because it fills the @UiField fields used below.
        initWidget(uiBinder.createAndBindUi(this));

        // Styles go into the host document only; the callback below copies the same CSS into the
        // editor iframe, which does not inherit them.
        StyleInjector.inject(Resources.INSTANCE.style_css().getText());
        setStyleName(CLASSNAME);
        addStyleName("v-has-width");
        addStyleName("v-has-height");

        dap = new DelayedActionsProcessor();
        tmc = new TinyMCEWrapper();
        // The id is derived from this instance so TinyMCE is bound to this widget's textarea
        // through the selector.
        final String id = "templatefield-editDiv-" + hashCode();
        editDiv.setId(id);
        // TinyMCE names its iframe after the element id plus _ifr. The wrapper calls this callback
        // once the editor is initialised, when that iframe exists.
        tmc.initTinyMCE("#" + id, new CommonCallback() {
            public void call() {
                //Inject the widget styles into the editor iframe
                IFrameElement iframe = DOM.getElementById(id + "_ifr").cast();
                Element style = DOM.createElement("style");
                style.setInnerHTML(Resources.INSTANCE.style_css().getText());
                iframe.getContentDocument().getElementsByTagName("head").getItem(0).appendChild(style);

                //Custom font
                LinkElement fontLink = DOM.createElement("link").cast();
                fontLink.setRel("stylesheet");
                fontLink.setHref("http://fonts.googleapis.com/css?family=Roboto+Mono");
                iframe.getContentDocument().getElementsByTagName("head").getItem(0).appendChild(fontLink);
            }
        });

        // Each format command reads the line's classes, strips its own group, appends its class
        // and applies the result. For example, "tmc-a-left tmc-f-smaller" with Normal becomes
        // "tmc-a-left tmc-f-normal". Focus goes back to the editor afterwards.
        f_normal.setScheduledCommand(new Scheduler.ScheduledCommand() {
            public void execute() {
                String lineStyle = tmc.getCurrentLineStyle();
                lineStyle = removeFontStyle(lineStyle);
                lineStyle += TMC_F_NORMAL;
                tmc.formatLineWithClass(lineStyle);
                tmc.focus();
            }
        });

        f_enlarge.setScheduledCommand(new Scheduler.ScheduledCommand() {
            public void execute() {
                String lineStyle = tmc.getCurrentLineStyle();
                lineStyle = removeFontStyle(lineStyle);
                lineStyle += TMC_F_ENLARGE;
                tmc.formatLineWithClass(lineStyle);
                tmc.focus();
            }
        });

        f_compressed.setScheduledCommand(new Scheduler.ScheduledCommand() {
            public void execute() {
                String lineStyle = tmc.getCurrentLineStyle();
                lineStyle = removeFontStyle(lineStyle);
                lineStyle += TMC_F_COMPRESSED;
                tmc.formatLineWithClass(lineStyle);
                tmc.focus();
            }
        });

        f_doublewidth.setScheduledCommand(new Scheduler.ScheduledCommand() {
            public void execute() {
                String lineStyle = tmc.getCurrentLineStyle();
                lineStyle = removeFontStyle(lineStyle);
                lineStyle += TMC_F_DOUBLEWIDTH;
                tmc.formatLineWithClass(lineStyle);
                tmc.focus();
            }
        });

        f_smaller.setScheduledCommand(new Scheduler.ScheduledCommand() {
            public void execute() {
                String lineStyle = tmc.getCurrentLineStyle();
                lineStyle = removeFontStyle(lineStyle);
                lineStyle += TMC_F_SMALLER;
                tmc.formatLineWithClass(lineStyle);
                tmc.focus();
            }
        });

        f_doubleheight.setScheduledCommand(new Scheduler.ScheduledCommand() {
            public void execute() {
                String lineStyle = tmc.getCurrentLineStyle();
                lineStyle = removeFontStyle(lineStyle);
                lineStyle += TMC_F_DOUBLEHEIGHT;
                tmc.formatLineWithClass(lineStyle);
                tmc.focus();
            }
        });

        // Alignment commands strip only tmc-a classes, so the line's font class is kept.
        a_left.setScheduledCommand(new Scheduler.ScheduledCommand() {
            public void execute() {
                String lineStyle = tmc.getCurrentLineStyle();
                lineStyle = removeAlignStyle(lineStyle);
                lineStyle += TMC_A_LEFT;
                tmc.formatLineWithClass(lineStyle);
                tmc.focus();
            }
        });

        a_center.setScheduledCommand(new Scheduler.ScheduledCommand() {
            public void execute() {
                String lineStyle = tmc.getCurrentLineStyle();
                lineStyle = removeAlignStyle(lineStyle);
                lineStyle += TMC_A_CENTER;
                tmc.formatLineWithClass(lineStyle);
                tmc.focus();
            }
        });

        a_right.setScheduledCommand(new Scheduler.ScheduledCommand() {
            public void execute() {
                String lineStyle = tmc.getCurrentLineStyle();
                lineStyle = removeAlignStyle(lineStyle);
                lineStyle += TMC_A_RIGHT;
                tmc.formatLineWithClass(lineStyle);
                tmc.focus();
            }
        });
    }

    /**
     * Method names map to the menu_pill and current_font classes of the UiBinder style block.
     */
    interface PillStyle extends CssResource {
        @CssResource.ClassName("menu_pill")
        public String menu_pill();

        @CssResource.ClassName("current_font")
        public String current_font();
    }
}
