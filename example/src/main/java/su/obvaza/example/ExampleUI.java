/*
 * Builds one page holding a control from each add-on, every control and result label carrying an
 * id that the browser tests look up. Each extension is attached to its component, and its
 * server-side handlers write what they receive into a label. Buttons call the server-side methods,
 * and the tests read the effect in the browser. The label, valueLabel and button helpers produce
 * these id'd components, and the nested Servlet serves the UI at the root path. Renaming an id or
 * a caption used as menu text breaks the matching test.
 */
package su.obvaza.example;

import com.vaadin.annotations.Theme;
import com.vaadin.annotations.VaadinServletConfiguration;
import com.vaadin.annotations.Widgetset;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinServlet;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import java.time.LocalTime;
import java.util.Arrays;

import javax.servlet.annotation.WebServlet;

import su.obvaza.gwt.components.tableextensions.DigitalTextFieldExtension;
import su.obvaza.gwt.components.tableextensions.MaskedInputExtension;
import su.obvaza.gwt.components.tableextensions.OwnStyleExtension;
import su.obvaza.gwt.components.tableextensions.TableExtension;
import su.obvaza.gwt.components.tableextensions.TextFieldExtension;
import su.obvaza.gwt.components.tableextensions.TimePicker;
import su.obvaza.gwt.components.tableextensions.ToggleButton;
import su.obvaza.gwt.components.tokeneditor.TemplateField;
import su.obvaza.gwt.components.tokeneditor.client.MacroPillState;

/**
 * Puts every control of both add-ons on one page. Each label with an id shows what the server
 * side of a control received.
 */
@Theme("valo")
@Widgetset("su.obvaza.example.ExampleWidgetset")
public class ExampleUI extends UI {

    @Override
    protected void init(VaadinRequest request) {
        VerticalLayout page = new VerticalLayout();

        // TableExtension: paste and key events of the text field bubble up to the layout
        CssLayout table = new CssLayout(new TextField());
        table.setId("table");
        TableExtension tableExtension = new TableExtension();
        // The handlers added below receive events from this layout, including the key and paste
        // events that bubble up from its inner text field.
        tableExtension.extend(table);
        Label tablePastes = label("tablePastes");
        Label tableKey = label("tableKey");
        Label tableHeight = label("tableHeight");
        // Each paste is appended in brackets so a test sees both count and order. Two pastes
        // "first" and "second" give "[first][second]". A handler registered twice would repeat an
        // entry.
        tableExtension.addPasteHandler(text -> tablePastes.setValue(tablePastes.getValue() + "[" + text + "]"));
        tableExtension.addKeyupHandler(key -> tableKey.setValue(key));
        // The getScrollHeight button ignores any return value. The label changes only through this
        // handler, so the test waits for the label rather than the click.
        tableExtension.addScrollHeightHandler(height -> tableHeight.setValue(Integer.toString(height)));
        page.addComponents(table, new HorizontalLayout(
                button("tableRefresh", "refresh()", () -> tableExtension.refresh()),
                button("tableAddRow", "Add row", () -> table.addComponent(new Label("Row"))),
                button("tableScrollHeight", "getScrollHeight()", () -> tableExtension.getScrollHeight())),
                tablePastes, tableKey, tableHeight);

        TextField pasteField = new TextField("TextFieldExtension");
        pasteField.setId("pasteField");
        TextFieldExtension textFieldExtension = new TextFieldExtension();
        textFieldExtension.extend(pasteField);
        Label pasted = label("pasted");
        textFieldExtension.addPasteHandler(text -> pasted.setValue(text));
        page.addComponents(pasteField, pasted);

        TextField digitField = new TextField("DigitalTextFieldExtension(\"23\")");
        digitField.setId("digitField");
        // The browser test treats "23" as the largest number the field accepts. Typing 2 then 5
        // leaves "2", pasting 99 is refused, and 17 is taken.
        new DigitalTextFieldExtension("23").extend(digitField);
        page.addComponents(digitField, valueLabel(digitField, "digitValue"));

        TextField maskedField = new TextField("MaskedInputExtension 99.99.9999");
        maskedField.setId("maskedField");
        // The mask extension is built with the field instead of being extended onto it. The label
        // changes only when the field's value reaches the server, which the test forces by tabbing
        // out.
        new MaskedInputExtension(maskedField, "99.99.9999");
        page.addComponents(maskedField, valueLabel(maskedField, "maskedValue"));

        // A layout keeps the extension's style element, which a label's text would replace
        CssLayout styled = new CssLayout(new Label("OwnStyleExtension"));
        styled.setId("styled");
        OwnStyleExtension ownStyle = new OwnStyleExtension();
        ownStyle.extend(styled);
        page.addComponents(styled, new HorizontalLayout(
                button("styleRed", "Red", () -> ownStyle.addOwnStyles("color: rgb(200, 0, 0)")),
                button("styleBlue", "Blue", () -> ownStyle.addOwnStyles("color: rgb(0, 0, 200)"))));

        TimePicker timePicker = new TimePicker();
        timePicker.setId("timePicker");
        Label time = label("time");
        page.addComponents(timePicker, new HorizontalLayout(
                button("timeGet", "getValue()", () -> time.setValue(timePicker.getValue().toString())),
                button("timeSet", "setValue(08:30)", () -> timePicker.setValue(LocalTime.of(8, 30)))),
                time);

        ToggleButton toggle = new ToggleButton();
        toggle.setCaption("ToggleButton");
        toggle.setId("toggle");
        Label pressed = label("pressed");
        // isPressed is read inside the click listener, so the label shows the state after this
        // click has flipped it: "true" after the first click.
        toggle.addClickListener(event -> pressed.setValue(Boolean.toString(toggle.isPressed())));
        page.addComponents(toggle, pressed);

        TemplateField template = new TemplateField();
        template.setId("template");
        template.setWidth("700px");
        template.setHeight("300px");
        // This initial HTML is what the editor tests wait for as the text "Start".
        template.setValue("<div>Start</div>");
        // The browser tests read each pill's first argument as the menu text, its second as the
        // inserted pill's data-macro attribute, and its third as the menu item's title.
        template.setPillMenu(Arrays.asList(
                new MacroPillState("Name", "user.name", "The user's name"),
                new MacroPillState("Date", "today", "Today's date")));
        Label templateValue = label("templateValue");
        Label alignVisible = label("alignVisible");
        // The label is set once at start, so a test can see "true" before any button is pressed.
        alignVisible.setValue(Boolean.toString(template.isAlignControlsVisible()));
        // Each text change on the server copies the field's HTML value into the label, which is
        // how typing in the editor becomes visible to a test.
        template.addTextChangeListener(event -> templateValue.setValue(template.getValue()));
        page.addComponents(template, new HorizontalLayout(
                button("templateSet", "setValue", () -> template.setValue("<div>From the server</div>")),
                button("templateFocus", "focus()", () -> template.focus()),
                button("alignHide", "Hide align", () -> {
                    template.setAlignControlsVisible(false);
                    // The getter is read back after the setter, so the label shows what the field
                    // reports rather than what was requested.
                    alignVisible.setValue(Boolean.toString(template.isAlignControlsVisible()));
                }),
                button("alignShow", "Show align", () -> {
                    template.setAlignControlsVisible(true);
                    alignVisible.setValue(Boolean.toString(template.isAlignControlsVisible()));
                }),
                button("htmlOff", "Insert as HTML: off", () -> template.setInsertTextAsHTML(false)),
                button("htmlOn", "Insert as HTML: on", () -> template.setInsertTextAsHTML(true))),
                templateValue, alignVisible);

        setContent(page);
    }

    private static Label label(String id) {
        // Result labels start empty, so a wait for a given text sees only values that arrived from
        // the server.
        Label label = new Label("");
        label.setId(id);
        return label;
    }

    private static Label valueLabel(TextField field, String id) {
        Label label = label(id);
        // The event carries the new value, so the label follows each change that reaches the
        // server.
        field.addValueChangeListener(event -> label.setValue(event.getValue()));
        return label;
    }

    private static Component button(String id, String caption, Runnable action) {
        // The Runnable lets callers pass plain lambdas that ignore the click event.
        Button button = new Button(caption, event -> action.run());
        button.setId(id);
        return button;
    }

    /**
     * Serves the example at the root of the web application.
     */
    @WebServlet(urlPatterns = "/*", asyncSupported = true)
    @VaadinServletConfiguration(ui = ExampleUI.class, productionMode = false)
    public static class Servlet extends VaadinServlet {
    }
}
