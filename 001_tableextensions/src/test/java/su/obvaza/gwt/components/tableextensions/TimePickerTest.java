/*
 * Drives a TimePicker through its own component tree, the way a user would. The setup digs out the
 * picker's text field, its popup and the popup's custom layout. Each test then types into the
 * layout's "hour" and "minute" fields and clicks its named buttons. Together the tests fix the
 * button steps and wrap-around, the zero padding of typed text, and the rule that closing the
 * popup carries the chosen time back to the picker's value and its text field.
 */
package su.obvaza.gwt.components.tableextensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vaadin.ui.CustomLayout;
import com.vaadin.ui.NativeButton;
import com.vaadin.ui.PopupView;
import com.vaadin.v7.data.util.ObjectProperty;
import com.vaadin.v7.ui.HorizontalLayout;
import com.vaadin.v7.ui.TextField;
import com.vaadin.v7.ui.VerticalLayout;

import java.time.LocalTime;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the TimePicker popup, reached through its layout as a user reaches them.
 */
public class TimePickerTest {

    private TimePicker picker;
    private TextField time;
    private PopupView popup;
    private CustomLayout layout;

    @Before
    public void createPicker() {
        picker = new TimePicker();
        // The casts follow the picker's layout. Its first child is a horizontal layout with the
        // text field at index 0 and the popup at index 1. The popup content is a vertical layout
        // whose first child is the custom layout holding the hour and minute slots. If that
        // structure changes, every test fails here with a ClassCastException.
        HorizontalLayout content = (HorizontalLayout) picker.iterator().next();
        time = (TextField) content.getComponent(0);
        popup = (PopupView) content.getComponent(1);
        layout = (CustomLayout) ((VerticalLayout) popup.getContent().getPopupComponent()).getComponent(0);
    }

    private TextField field(String location) {
        return (TextField) layout.getComponent(location);
    }

    /**
     * Types the text into the field at the location, clicks the button at the other location and
     * gives the field's text.
     */
    private String step(String location, String text, String button) {
        // The text is set before the click, so the button works on the typed value. The field is
        // read after the click, so the result is the button's effect on that value.
        field(location).setValue(text);
        ((NativeButton) layout.getComponent(button)).click();
        return field(location).getValue();
    }

    @Test
    public void hourButtonsStepAndWrap() {
        assertEquals("06", step("hour", "05", "hup"));
        // Hours run on a 24-hour circle: "23" stepped up gives "00" and "00" stepped down gives
        // "23".
        assertEquals("00", step("hour", "23", "hup"));
        assertEquals("23", step("hour", "00", "hdown"));
        assertEquals("04", step("hour", "05", "hdown"));
    }

    @Test
    public void minuteButtonsStepByFiveAndWrap() {
        // Minutes move to the next multiple of five, not by a fixed five: 23 up gives 25 and 23
        // down gives 20. At the ends, 55 up wraps to 00 and 00 down wraps to 55.
        assertEquals("25", step("minute", "23", "mup"));
        assertEquals("00", step("minute", "55", "mup"));
        assertEquals("20", step("minute", "23", "mdown"));
        assertEquals("55", step("minute", "00", "mdown"));
    }

    @Test
    public void typedTextIsPadded() {
        // Padding happens on the value set itself, with no button involved: "7" becomes "07",
        // while empty or non-digit text becomes "00".
        field("hour").setValue("7");
        assertEquals("07", field("hour").getValue());
        field("minute").setValue("");
        assertEquals("00", field("minute").getValue());
        field("hour").setValue("ab");
        assertEquals("00", field("hour").getValue());
    }

    @Test
    public void closingThePopupGivesTheTime() {
        // One server-side setValue fills both popup fields and writes HH:mm into the text field.
        picker.setValue(LocalTime.of(8, 5));
        assertEquals("08", field("hour").getValue());
        assertEquals("05", field("minute").getValue());
        assertEquals("08:05", time.getValue());
        // The popup is opened before the change and closed after it. Only the close is expected to
        // carry 00:05 into getValue and the text field.
        popup.setPopupVisible(true);
        step("hour", "23", "hup");
        popup.setPopupVisible(false);
        assertEquals(LocalTime.of(0, 5), picker.getValue());
        assertEquals("00:05", time.getValue());
    }

    @Test
    public void nullClearsTheField() {
        // null leaves the text field empty, and a later setValue still takes effect.
        picker.setValue(null);
        assertNull(picker.getValue());
        assertEquals("", time.getValue());
        picker.setValue(LocalTime.of(9, 30));
        assertEquals(LocalTime.of(9, 30), picker.getValue());
    }

    @Test
    public void bindsToLocalTimeProperty() {
        // Binding a LocalTime property keeps the picker's reported type as LocalTime.
        picker.setPropertyDataSource(new ObjectProperty<>(LocalTime.of(9, 30)));
        assertEquals(LocalTime.class, picker.getType());
    }
}
