/*
 * Time-of-day field for Vaadin 7 compatibility forms that holds a LocalTime and shows it as
 * "HH:mm" in a read-only text field. Clicking its layout opens a popup with hour and minute text
 * fields and step buttons. Edits in the popup are zero-padded by field listeners and copied into
 * the text field's property whenever the popup opens or closes. The text field's listener parses
 * that text and calls setValue, which writes the fields back. timeValue is the state that
 * setValue, setInternalValue and getValue all read or overwrite.
 */
package su.obvaza.gwt.components.tableextensions;

import com.vaadin.event.LayoutEvents;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomLayout;
import com.vaadin.ui.NativeButton;
import com.vaadin.ui.PopupView;
import com.vaadin.v7.data.Property;
import com.vaadin.v7.data.util.ObjectProperty;
import com.vaadin.v7.ui.CustomField;
import com.vaadin.v7.ui.HorizontalLayout;
import com.vaadin.v7.ui.TextField;
import com.vaadin.v7.ui.VerticalLayout;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.gwt.components.tableextensions.customlayouts.CustomLayouts;

public class TimePicker extends CustomField<LocalTime> {

    private static final Logger log = LoggerFactory.getLogger(TimePicker.class);

    /**
     * Current value as last set or as last rebuilt by getValue; null means no time.
     */
    private LocalTime timeValue;
    /**
     * Data source behind timeField; all writes go through setFieldValue, so unchanged text fires
     * no value change.
     */
    private ObjectProperty<String> property;

    /**
     * Initial text of the property; toString overwrites it with the last "HH:mm" it built.
     */
    private String time = "00:00";
    /**
     * Shared width of the four step buttons and the hour and minute fields.
     */
    private String componentsWidth = "50px";

    private VerticalLayout content;
    private HorizontalLayout timePickerLayout;

    private TextField timeField;

    private PopupView popupView;

    private NativeButton upHourBtn;
    private NativeButton downHourBtn;

    private TextField hoursField;

    private NativeButton upMinBtn;
    private NativeButton downMinBtn;

    private TextField minutesField;


    /**
     * Ends with setValue on the current time, so both popup fields and the text field start
     * filled. The button listeners read hoursField and minutesField only when clicked, and by then
     * the constructor has assigned them.
     */
    public TimePicker() {
        timeValue = LocalTime.now();
        upHourBtn = new NativeButton();
        upHourBtn.addStyleName("hoursUpButton");
        upHourBtn.addStyleName("only-icon");
        upHourBtn.addStyleName("icon-up1");
        upHourBtn.addStyleName("v-button-custom");
        upHourBtn.setWidth(componentsWidth);
        upHourBtn.setHeight("20px");
        upHourBtn.addClickListener((Button.ClickEvent event) -> {
           if (hoursField.getValue() != null && !hoursField.getValue().isEmpty()) {
              int h = toInteger(hoursField.getValue());
              // Values 0..22 step up by one; 23 or anything outside 0..23 wraps to "00". For
              // example, "07" gives "08" and "23" gives "00". Text that toInteger cannot parse
              // counts as 0 and gives "01".
              if (h < 23 && h >= 0) {
                    hoursField.setValue(zeroPad(++h));
               } else hoursField.setValue("00");
           }
        });

        
        downHourBtn = new NativeButton();
        downHourBtn.addStyleName("hoursDownButton");
        downHourBtn.addStyleName("only-icon");
        downHourBtn.addStyleName("icon-down1");
        downHourBtn.addStyleName("v-button-custom");
        downHourBtn.setWidth(componentsWidth);
        downHourBtn.setHeight("20px");
        downHourBtn.addClickListener((Button.ClickEvent event) -> {
           if (hoursField.getValue() != null && !hoursField.getValue().isEmpty()) {
               int h = toInteger(hoursField.getValue());
               // Values 1..23 step down by one; 0 or anything outside the range wraps to "23". For
               // example, "01" gives "00" and "00" gives "23".
               if (h > 0 && h <= 23) {
                    hoursField.setValue(zeroPad(--h));
               } else hoursField.setValue("23");
           }
        });

        hoursField = new TextField();
        hoursField.setSizeFull();
        hoursField.addStyleName("hoursField");
        hoursField.addStyleName("textAlignCenter");
        hoursField.setWidth(componentsWidth);
        hoursField.setImmediate(true);
        hoursField.setMaxLength(3);
        hoursField.setNullRepresentation("00");
        new DigitalTextFieldExtension("23").extend(hoursField);
        // A cleared field becomes "00", and every value is re-padded, so "7" becomes "07". Setting
        // "07" from inside the listener fires it once more, and re-padding then yields the same
        // text.
        hoursField.addValueChangeListener((event) -> {
                if (hoursField.getValue().equals("")) {
                    hoursField.setValue("00");
                } 
                hoursField.setValue(zeroPad(toInteger(hoursField.getValue())));
        });
        
        upMinBtn = new NativeButton();
        upMinBtn.addStyleName("minutesUpButton");
        upMinBtn.addStyleName("only-icon");
        upMinBtn.addStyleName("icon-up1");
        upMinBtn.addStyleName("v-button-custom");
        upMinBtn.setWidth(componentsWidth);
        upMinBtn.setHeight("20px");
        upMinBtn.addClickListener((Button.ClickEvent event) -> {
           if (minutesField.getValue() != null && !minutesField.getValue().isEmpty()) {
               int m = toInteger(minutesField.getValue());
               // Rounds down to a multiple of 5 and adds 5. For example, 7 gives 10, while 55 and
               // 57 both give 60, which is out of range and wraps to "00".
               m = (m/5) * 5 + 5;
               if (m <= 59 && m >= 0) {
                   minutesField.setValue(zeroPad(m));
               } else minutesField.setValue("00");
           }
        });

        downMinBtn = new NativeButton();
        downMinBtn.addStyleName("minutesDownButton");
        downMinBtn.addStyleName("only-icon");
        downMinBtn.addStyleName("icon-down1");
        downMinBtn.addStyleName("v-button-custom");
        downMinBtn.setWidth(componentsWidth);
        downMinBtn.setHeight("20px");
        downMinBtn.addClickListener((Button.ClickEvent event) -> {
           if (minutesField.getValue() != null && !minutesField.getValue().isEmpty()) {
                int m = toInteger(minutesField.getValue());
                // Rounds up to a multiple of 5 and subtracts 5. For example, 7 gives 5 and 10
                // gives 5, while 0 gives -5, which wraps to "55".
                m = ((m + 4)/ 5) * 5 - 5;
                if (m >= 0 && m <= 59) {
                    minutesField.setValue(zeroPad(m));
                } else minutesField.setValue("55");
           }
        });

        
        minutesField = new TextField();
        minutesField.setSizeFull();
        minutesField.addStyleName("minutesField");
        minutesField.addStyleName("textAlignCenter");
        minutesField.setWidth(componentsWidth);
        minutesField.setImmediate(true);
        minutesField.setMaxLength(3);
        new DigitalTextFieldExtension("59").extend(minutesField);
        // Same empty-to-"00" and padding rule as the hours field, but without a null
        // representation.
        minutesField.addValueChangeListener((event) -> {
               if (minutesField.getValue().equals("")) {
                       minutesField.setValue("00");
               } 
               minutesField.setValue(zeroPad(toInteger(minutesField.getValue())));
       });
        
        property = new ObjectProperty<>(time);
        timeField = new TextField();
        timeField.setInputPrompt("Время");
        timeField.setPropertyDataSource(property);
        timeField.addStyleName("timeField");
        timeField.addStyleName("-right");
        timeField.addStyleName("icon-clock");

        content = new VerticalLayout();
        content.addStyleName("TimePickerArea");
        
        CustomLayout cl = null;
        try {
            // The template has the slots "hup", "hdown", "hour", "mup", "mdown" and "minute" for
            // the six controls. If loading fails, the error is logged, cl stays null and the slots
            // are skipped.
            cl = new CustomLayout(CustomLayouts.class.getResourceAsStream("timepicker.html"));
        } catch (IOException ex) {
            log.error("", ex);
        }
        
        if(cl != null){
           cl.addComponent(upHourBtn, "hup");
           cl.addComponent(downHourBtn, "hdown");
           cl.addComponent(hoursField, "hour");
           cl.addComponent(upMinBtn, "mup");
           cl.addComponent(downMinBtn, "mdown");
           cl.addComponent(minutesField, "minute");
        }
        content.addComponent(cl);

        PopupView.Content popupContent = new PopupView.Content() {

            @Override
            public String getMinimizedValueAsHTML() {
                // The minimized view is a hidden span, so only timeField shows and the popup is
                // opened from code.
                return "<span style='display: none;' />";
            }

            @Override
            public Component getPopupComponent() {
                return content;
            }

        };

        popupView = new PopupView(popupContent);
        // Keeps the popup open while the pointer is outside it.
        popupView.setHideOnMouseOut(false);

        timePickerLayout = new HorizontalLayout();
        timePickerLayout.addComponents(timeField, popupView);

        // Read-only, so the time changes only through the popup or setValue; the property data
        // source still updates the displayed text.
        timeField.setReadOnly(true);
        timePickerLayout.addLayoutClickListener((LayoutEvents.LayoutClickEvent event) -> {
            popupView.setPopupVisible(true);
        });

        timeField.addValueChangeListener(new Property.ValueChangeListener() {

                private DateFormat df = new SimpleDateFormat("HH:mm");

                @Override
                public void valueChange(Property.ValueChangeEvent event) {
                        try {
                                // Parses "HH:mm" and builds the LocalTime from the parsed hours
                                // and minutes, so "09:05" gives 09:05. The resulting setValue
                                // writes the same text back, which setFieldValue skips as
                                // unchanged. Text that does not parse, such as the empty string
                                // written for null, sets the value to null.
                                TimePicker.this.setValue(LocalTime.of(df.parse((String) event.getProperty().getValue()).getHours(),
                                    df.parse((String) event.getProperty().getValue()).getMinutes()));
                        } catch (ParseException e) {
                                TimePicker.this.setValue(null);
                                log.error(e.getMessage());
                        }
                }
        });

        // Runs on both opening and closing. It re-pads the two fields and copies "HH:mm" into the
        // property, which reaches setValue through the timeField listener. Non-numeric text in
        // either field is logged and leaves the displayed time as it was.
        popupView.addPopupVisibilityListener((PopupView.PopupVisibilityEvent event) -> {
          try {
              hoursField.setValue(zeroPad(Integer.valueOf(hoursField.getValue())));
              minutesField.setValue(zeroPad(Integer.valueOf(minutesField.getValue())));
              setFieldValue(hoursField.getValue() + ":" + minutesField.getValue());
          } catch(java.lang.NumberFormatException e) {
              log.error(e.getMessage());
          }
        });
        setValue(timeValue);
    }

    @Override
    protected void setInternalValue(LocalTime newValue) {
        // Mirrors the value stored by CustomField into timeValue, which getInternalValue returns.
        super.setInternalValue(newValue);
        this.timeValue = newValue;
    }

    @Override
    protected LocalTime getInternalValue() {
        return this.timeValue;
    }

    public Class getType() {
        return LocalTime.class;
    }

    @Override
    protected Component initContent() {
        return this.timePickerLayout;
    }

    /**
     * Reads both text fields on every call, so it reflects edits made in the popup. Non-numeric
     * text throws NumberFormatException, and out-of-range numbers throw DateTimeException. A cleared
     * field gives null.
     */
    @Override
    public LocalTime getValue() {
        if (timeValue == null) {
            return null;
        }
        // Overwrites timeValue with the time rebuilt from the fields, so later getInternalValue
        // calls also see popup edits.
        timeValue = LocalTime.of(Integer.parseInt(hoursField.getValue()), Integer.parseInt(minutesField.getValue()));
        return timeValue;
    }

    @Override
    public void setValue(LocalTime date) {
        super.setValue(date);
        this.timeValue = date;
        // null clears the time field, which then shows its input prompt.
        if (date == null) {
            setFieldValue("");
            return;
        }
        // Hours are padded here, so 9 gives "09".
        hoursField.setValue(zeroPad(date.getHour()));
        // Minutes are written unpadded; the minutes listener pads them (5 -> "5" -> "05") before
        // setFieldValue below reads them.
        minutesField.setValue(Integer.toString(date.getMinute()));

        setFieldValue(hoursField.getValue() + ":" + minutesField.getValue());
    }

    @Override
    public void setWidth(String s) {
        // Sizes only the visible text field; the popup controls keep componentsWidth.
        this.timeField.setWidth(s);
    }

    private void setFieldValue(String date) {
        // Skipping equal text ends the loop between setValue and the timeField listener. The
        // property starts as "00:00" and only strings are written to it.
        if (!property.getValue().equals(date)) {
            property.setValue(date);
        }
    }

    private String zeroPad(int i) {
        // Pads single digits, so 5 gives "05" while 12 stays "12".
        if (i < 10) {
            return "0" + Integer.toString(i);
        } else {
            return Integer.toString(i);
        }
    }

    /**
     * Returns 0 after logging for text that Integer.valueOf rejects, such as "" or "ab". The step
     * buttons and field listeners depend on this to keep working on bad input.
     */
    private int toInteger(String str) {
        int i = 0;
        try{ 
            i = Integer.valueOf(str); }
        catch(java.lang.NumberFormatException e) {
            log.error(e.getMessage());
        }
        return i;
    }

    @Override
    public String toString() {
        // Has side effects: it re-pads both fields and stores the result in time. Unlike the popup
        // listener, it does not catch NumberFormatException, so non-numeric text in either field
        // makes it throw.
        hoursField.setValue(zeroPad(Integer.valueOf(hoursField.getValue())));
        minutesField.setValue(zeroPad(Integer.valueOf(minutesField.getValue())));
        time = hoursField.getValue() + ":" + minutesField.getValue();
        return time;
    }
    
    /**
     * This and the style methods below act on timeField, not on the outer component.
     */
    public void addStyleName(String className){
        timeField.addStyleName(className);
    }
       
   public void setStyleName(String className){
       timeField.setStyleName(className);
   }
   
   public void setStyleName(String className, boolean add){
       timeField.setStyleName(className, add);
   }  
   
   public void removeStyleName(String className){
       timeField.removeStyleName(className);
   }
   
   public String getStyleName(){
       return timeField.getStyleName();
   }
   
   /**
    * Both opening and closing run the visibility listener, which copies the fields into the text
    * field.
    */
   public void setPopupVisible(boolean show) {
      popupView.setPopupVisible(show);
   }
}
