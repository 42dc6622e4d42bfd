/*
 * Wraps a ScaledValue as process data and hands spinner setup, text output and comparison on to
 * it.
 */
package GarveBex;

import CyreVex.XBusTelegram;

import javax.swing.JSpinner;

public class PDScaledValue extends ProcessData {
    private ScaledValue value = new ScaledValue();

    public PDScaledValue() {
    }
    
    public PDScaledValue(ScaledValue val) {
        setValue(val);
    }
    
    public PDScaledValue(XBusTelegram tele) {
        // Fills the default ScaledValue with the telegram's scale, index and raw value.
        value.update(tele);
    }
    
    public final ScaledValue getValue() {
        return value;
    }
    
    @Override
    public Object getDataForSpinner() {
        // A Double like the bounds from configureSpinner, clamped to the scale's output range.
        return ((Float) value.getOutputValue()).doubleValue();
    }

    @Override
    public void configureSpinner(JSpinner spinner) {
        value.configureSpinner(spinner);
    }

    public final void setValue(ScaledValue value) {
        // Stores the reference given, so later changes to that ScaledValue show through here.
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof PDScaledValue) {
            return value.equals(((PDScaledValue) obj).value);
        }
        return value.equals(obj);
    }

    @Override
    public String getDataAsString() {
        return value.getValueAsString();
    }
}
