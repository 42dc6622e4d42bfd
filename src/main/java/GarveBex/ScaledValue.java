/*
 * Converts a raw bus reading into a physical value and back. A scale code selects a preset of
 * factor, offset, number format, unit and input and output ranges. getOutputValue computes input
 * times factor plus offset, clamped to the output range, and setOutputValue inverts this, clamped
 * to the input range. update loads scale, index, size and raw value from an analog or universal
 * telegram, and the same presets drive text output and spinner setup.
 */
package GarveBex;

import CyreVex.XBusTelegram;
import CyreVex.XBusTelegram_IN_ANALOG;
import CyreVex.XBusTelegram_IN_UNIVERSAL;

import java.text.DecimalFormat;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Implements Cloneable so the inherited Object.clone copies instances; every field is a primitive
 * or an immutable String, so a copy shares no mutable state.
 */
public class ScaledValue implements Cloneable {
    public final static   int     SCALE_TEMPERATURE_0_32_C          =   0;
    public final static   int     SCALE_TEMPERATURE_0_50_C          =   1;
    public final static   int     SCALE_HUMIDITY_0_100              =   2;
    public final static   int     SCALE_BRIGHTNESS_0_2500_LX        =   3;
    public final static   int     SCALE_BRIGHTNESS_0_125_LX         =  32;
    public final static   int     SCALE_BRIGHTNESS_0_250_LX         =  33;
    public final static   int     SCALE_BRIGHTNESS_0_500_LX         =  34;
    public final static   int     SCALE_BRIGHTNESS_0_50_KLX         =  35;
    public final static   int     SCALE_BRIGHTNESS_0_100_KLX        =  36;
    public final static   int     SCALE_WINDSPEED_0_120_KMH         =  37;
    public final static   int     SCALE_TEMPERATURE_M20_P40_C       =  38;
    public final static   int     SCALE_HOURS_0_255_H               =  39;
    public final static   int     SCALE_FREQUENCY_0_65535_HZ        =  40;
    public final static   int     SCALE_S0_COUNTER_0_255            =  41;
    public final static   int     SCALE_VOLTAGE_0_10_V              =  42;
    public final static   int     SCALE_VOLTAGE_1_10_V              =  43;
    public final static   int     SCALE_CURRENT_0_20_MA             =  44;
    public final static   int     SCALE_CURRENT_4_20_MA             =  45;
    public final static   int     SCALE_BRIGHTNESS_0_65535_LX       =  47;
    /**
     * No preset case matches this code, so it gets the default parameters: factor 1, range 0 to
     * 255 and a three-digit zero-padded format.
     */
    public final static   int     SCALE_UNDEFINED                   =  0xFFFF;
    
    /**
     * The preset code last passed to setScale; after the individual setters, the parameter fields
     * below can differ from that preset.
     */
    private   int     scale;
    private   int     index;
    /**
     * Number of data bytes from the last telegram: 1 for analog, the reported size for universal,
     * 0 for other commands.
     */
    private   int     size;
    /**
     * Raw value before scaling; it is not clamped when set directly.
     */
    private   float   input_value;

    private   float   factor;
    private   float   offset;
    /**
     * DecimalFormat pattern used for text and spinner display.
     */
    private   String  format;
    private   String  unit;

    private   float   input_min;
    private   float   input_max;

    private   float   output_min;
    private   float   output_max;
    private   float   output_step;

    
    public ScaledValue() {
        setScale(SCALE_UNDEFINED);
        setIndex(0);
        setInputValue(0);
    }
    
    public ScaledValue(int scale, int index) {
        setScale(scale);
        setIndex(index);
        setInputValue(0);
    }
    
    public ScaledValue(XBusTelegram tele) {
        update(tele);
    }
    
    public ScaledValue(float factor, float offset, String format, String unit, float input_min, float input_max, float output_min, float output_max, float output_step) {
        // Loads the default preset first so every field has a value, then the arguments overwrite
        // it; a later setScale call would replace them again, and size stays 0.
        setScale(SCALE_UNDEFINED);

        setFactor(factor);
        setOffset(offset);
        setFormat(format);
        setUnit(unit);

        setInputLimits(input_min, input_max);
        setOutputLimits(output_min, output_max);
        setOutputStep(output_step);
        
        setIndex(0);
        setInputValue(0);
    }
    
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public final void update(XBusTelegram telegram) {
        // The command number chooses the telegram subtype; a telegram whose command does not match
        // its class fails the cast with ClassCastException.
        switch (telegram.getCommand()) {
            case 2:
                XBusTelegram_IN_ANALOG      tele1 = (XBusTelegram_IN_ANALOG) telegram;
                setScale(tele1.getIN_ANALOG_Scale());
                setIndex(tele1.getIN_ANALOG_Index());
                // An analog telegram carries one value, recorded as size 1.
                setSize(1);
                setInputValue(tele1.getIN_ANALOG_Value());
                break;
                
            case 6:
                XBusTelegram_IN_UNIVERSAL   tele2 = (XBusTelegram_IN_UNIVERSAL) telegram;
                int                         t     = 0;
                int                         size  = tele2.getIN_UNIVERSAL_Size();

                setScale(tele2.getIN_UNIVERSAL_Scale());
                setIndex(tele2.getIN_UNIVERSAL_Index());
                setSize(size);
                
                // at most two data bytes, most significant byte last
                if (size <= 2) {
                    // Bytes are read from the highest index down, shifting the sum left each time;
                    // data {0x34, 0x12} gives 0x12, then 0x1234 = 4660. Size 0 leaves 0.
                    while (size > 0) {
                        t = t << 8;
                        t+= tele2.getIN_UNIVERSAL_Data()[size - 1];
                        size--;
                    }
                    setInputValue(t);
                } else {
                    // Sizes above two are not decoded: the raw value becomes 0 while size keeps
                    // the reported count.
                    setInputValue(0);
                }
                break;
                
            default:
                // Other commands fall back to scale 0 (0 to 32 °C) with zero raw value, index and
                // size.
                setScale(SCALE_TEMPERATURE_0_32_C);
                setIndex(0);
                setSize(0);
                setInputValue(0);
                break;
        }
    }
    
    
    /**
     * Sets all nine parameters for a preset code and overwrites any earlier values from setFactor,
     * setOffset, setFormat, setUnit or the limit setters. setScale calls it on every change, and
     * because it is protected and not final, subclasses may override it.
     */
    protected void initScaleParameter(int  scale) {
        switch (scale) {
            case SCALE_TEMPERATURE_0_32_C:
                // Raw 200 gives 200 × 0.125 = 25.0 °C; raw 255 gives 31.875, inside the 32 limit.
                factor      =     0.125f;
                offset      =     0.0f;
                format      =     "0.0";
                unit        =     "°C";
                input_min   =     0.0f;
                input_max   =   255.0f;
                output_min  =     0.0f;
                output_max  =    32.0f;
                output_step =     0.1f;
                break;
            case SCALE_TEMPERATURE_0_50_C:
                factor      =     0.2f;
                offset      =     0.0f;
                format      =     "0.0";
                unit        =     "°C";
                input_min   =     0.0f;
                input_max   =   255.0f;
                output_min  =     0.0f;
                output_max  =    50.0f;
                output_step =     0.2f;
                break;
            case SCALE_HUMIDITY_0_100:
                // The factor is about 100 / 255, so raw 255 gives 100 % and raw 51 gives 20 %.
                factor      =     0.39215687f;
                offset      =     0.0f;
                format      =     "0.0";
                unit        =     "%";
                input_min   =     0.0f;
                input_max   =   255.0f;
                output_min  =     0.0f;
                output_max  =   100.0f;
                output_step =     0.5f;
                break;
            case SCALE_BRIGHTNESS_0_2500_LX:
                // Raw 255 gives 2550, which getOutputValue clamps to 2500.
                factor      =     10.0f;
                offset      =     0.0f;
                format      =     "0";
                unit        =     "Lux";
                input_min   =     0.0f;
                input_max   =   255.0f;
                output_min  =     0.0f;
                output_max  =  2500.0f;
                output_step =    10.0f;
                break;

            case SCALE_BRIGHTNESS_0_125_LX:
                factor      =     0.5f;
                offset      =     0.0f;
                format      =     "0.0";
                unit        =     "Lux";
                input_min   =     0.0f;
                input_max   =   255.0f;
                output_min  =     0.0f;
                output_max  =   125.0f;
                output_step =     0.5f;
                break;
            case SCALE_BRIGHTNESS_0_250_LX:
                factor      =     1.0f;
                offset      =     0.0f;
                format      =     "0";
                unit        =     "Lux";
                input_min   =     0.0f;
                input_max   =   255.0f;
                output_min  =     0.0f;
                output_max  =   250.0f;
                output_step =     1.0f;
                break;
            case SCALE_BRIGHTNESS_0_500_LX:
                factor      =     2.0f;
                offset      =     0.0f;
                format      =     "0";
                unit        =     "Lux";
                input_min   =     0.0f;
                input_max   =   255.0f;
                output_min  =     0.0f;
                output_max  =   500.0f;
                output_step =     2.0f;
                break;
                
            case SCALE_BRIGHTNESS_0_50_KLX:
                factor      =     0.2f;
                offset      =     0.0f;
                format      =     "0.0";
                unit        =     "klux";
                input_min   =     0.0f;
                input_max   =   255.0f;
                output_min  =     0.0f;
                output_max  =    50.0f;
                output_step =     0.2f;
                break;
            case SCALE_BRIGHTNESS_0_100_KLX:
                factor      =     0.4f;
                offset      =     0.0f;
                format      =     "0.0";
                unit        =     "klux";
                input_min   =     0.0f;
                input_max   =   255.0f;
                output_min  =     0.0f;
                output_max  =   100.0f;
                output_step =     0.4f;
                break;
            case SCALE_WINDSPEED_0_120_KMH:
                // Raw 255 gives 127.5 km/h, clamped to 120; format "0" shows no decimals, so raw
                // 41 (20.5) prints as 20 under DecimalFormat's half-even rounding.
                factor      =     0.5f;
                offset      =     0.0f;
                format      =     "0";
                unit        =     "km/h";
                input_min   =     0.0f;
                input_max   =   255.0f;
                output_min  =     0.0f;
                output_max  =   120.0f;
                output_step =     1.0f;
                break;
            case SCALE_TEMPERATURE_M20_P40_C:
                factor      =     0.25f;
                // Raw 0 gives −20 °C, raw 166 gives 21.5 °C, and raw 255 gives 43.75, clamped to
                // 40.
                offset      =   -20.0f;
                format      =     "0.0";
                unit        =     "°C";
                input_min   =     0.0f;
                input_max   =   255.0f;
                output_min  =   -20.0f;
                output_max  =    40.0f;
                output_step =     0.5f;
                break;
                
            case SCALE_HOURS_0_255_H:
                factor      =     1.0f;
                offset      =     0.0f;
                format      =     "0";
                unit        =     "h";
                input_min   =     0.0f;
                input_max   =   255.0f;
                output_min  =     0.0f;
                output_max  =   255.0f;
                output_step =     1.0f;
                break;
            case SCALE_BRIGHTNESS_0_65535_LX:
                factor      =     1.0f;
                offset      =     0.0f;
                format      =     "0";
                unit        =     "Lux";
                input_min   =     0.0f;
                // The 16-bit presets allow raw values up to 65535 instead of 255.
                input_max   = 65535.0f;
                output_min  =     0.0f;
                output_max  = 65535.0f;
                output_step =     1.0f;
                break;
            case SCALE_FREQUENCY_0_65535_HZ:
                factor      =     1.0f;
                offset      =     0.0f;
                format      =     "0";
                unit        =     "Hz";
                input_min   =     0.0f;
                input_max   = 65535.0f;
                output_min  =     0.0f;
                output_max  = 65535.0f;
                output_step =     1.0f;
                break;
            case SCALE_S0_COUNTER_0_255:
                factor      =     1.0f;
                offset      =     0.0f;
                format      =     "0";
                unit        =     "Imp";
                input_min   =     0.0f;
                input_max   =   255.0f;
                output_min  =     0.0f;
                output_max  =   255.0f;
                output_step =     1.0f;
                break;
                
            case SCALE_VOLTAGE_0_10_V:
                // The factor is about 10 / 255, so raw 128 gives 5.02, shown as "5.0 V".
                factor      =     0.039215688f;
                offset      =     0.0f;
                format      =     "0.0";
                unit        =     "V";
                input_min   =     0.0f;
                input_max   =   255.0f;
                output_min  =     0.0f;
                output_max  =    10.0f;
                output_step =     0.1f;
                break;
            case SCALE_VOLTAGE_1_10_V:
                factor      =     0.039215688f;
                offset      =     0.0f;
                format      =     "0.0";
                unit        =     "V";
                input_min   =     0.0f;
                input_max   =   255.0f;
                output_min  =     0.0f;
                output_max  =    10.0f;
                output_step =     0.1f;
                break;
            case SCALE_CURRENT_0_20_MA:
                // The factor is about 20 / 255; raw 255 gives 20.0 mA and raw 51 gives 4.0 mA.
                factor      =     0.078431375f;
                offset      =     0.0f;
                format      =     "0.0";
                unit        =     "mA";
                input_min   =     0.0f;
                input_max   =   255.0f;
                output_min  =     0.0f;
                output_max  =    20.0f;
                output_step =     0.1f;
                break;
            case SCALE_CURRENT_4_20_MA:
                factor      =     0.078431375f;
                offset      =     0.0f;
                format      =     "0.0";
                unit        =     "mA";
                input_min   =     0.0f;
                input_max   =   255.0f;
                output_min  =     0.0f;
                output_max  =    20.0f;
                output_step =     0.1f;
                break;

            default:
                factor      =     1.0f;
                offset      =     0.0f;
                // Pattern "000" pads whole numbers to three digits, so 7 is shown as "007".
                format      =     "000";
                unit        =     "";
                input_min   =     0.0f;
                input_max   =   255.0f;
                output_min  =     0.0f;
                output_max  =   255.0f;
                output_step =     1.0f;
                break;
        }
    }
   
    
    public final String getValueAsString() {
        // The Object from getOutputValue is a Float, so the cast unboxes it. It is formatted with
        // the preset pattern and followed by a space and the unit; scale 0 with raw 200 gives
        // "25.0 °C". DecimalFormat rounds half-even and uses the default locale's decimal
        // separator.
        float      fval   = (float) getOutputValue();
        DecimalFormat   df     = new DecimalFormat(format);
        String          ptr    = df.format(fval);
        
        ptr += " ";
        ptr += unit;
        
        return ptr;
    }
    
    public final String getOutputRange() {
        DecimalFormat   df = new DecimalFormat(format);
        // Unlike getValueAsString there is no space before the unit, for example "0.0...32.0°C"
        // for scale 0.
        String          ptr = df.format(output_min);
        
        ptr += "...";
        ptr += df.format(output_max);
        ptr += unit;
        
        return ptr;
    }
    
    public final int getScale() {
        return scale;
    }

    public final void setScale(int t) {
        // Each change of scale reloads every parameter from the preset table, while the raw value
        // and index stay as they were.
        scale = t;
        initScaleParameter(scale);
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int t) {
        index = t;
    }

    public final int getSize() {
        return size;
    }

    public final void setSize(int t) {
        size = t;
    }
    
    public final float getFactor() {
        return factor;
    }

    public final void setFactor(float factor) {
        this.factor = factor;
    }

    public final float getOffset() {
        return offset;
    }

    public final void setOffset(float offset) {
        this.offset = offset;
    }

    public final String getFormat() {
        return format;
    }

    public final void setFormat(String format) {
        this.format = format;
    }

    public final String getUnit() {
        return unit;
    }

    public final void setUnit(String unit) {
        this.unit = unit;
    }

    public final int getAddressOffset() {
        return getIndex();
    }

    public final float getInputValue() {
        return input_value;
    }

    public final void setInputValue(int v) {
        // Raw values are stored unclamped, so the input limits apply only through setOutputValue.
        input_value = v;
    }
    
    public final void setInputValue(float v) {
        input_value = v;
    }

    protected final float calcInputValue(float outval) {
        float   inval;
        
        // Inverts output = input × factor + offset without rounding; for scale 38, 21.6 °C gives
        // (21.6 + 20) / 0.25 = 166.4. With factor 0 the division yields an infinity, which is
        // clamped to a limit, or NaN, which both comparisons miss and which is returned as is.
        inval = (outval - offset) / factor;
        
        if (inval < input_min) {
            inval = input_min;
        } else if (inval > input_max) {
            inval = input_max;
        }
        
        return inval;
    }

    public final void setOutputValue(float val) {
        input_value = calcInputValue(val);
    }

    public final void setOutputValue(String val) {
        // Float.parseFloat throws NumberFormatException for text that is not a number and
        // NullPointerException for null, so nothing is stored in those cases.
        float fval = Float.parseFloat(val);
        
        setOutputValue(fval);
    }

    public final Object getOutputValue() {
        // Computed on each call from the current raw value; because of the clamp, the result can
        // differ from input × factor + offset, as with wind raw 255 reading 120.
        float output_value = (input_value * factor) + offset;
        
        if (output_value   < output_min) {
            output_value = output_min;
        } else if (output_value > output_max) {
            output_value = output_max;
        }
                
        // Returned as an Object holding a boxed Float; callers cast it back, as getValueAsString
        // does.
        return output_value;
    }

    public final void configureSpinner(JSpinner  spinner) {
        // The float limits widen to double, and the model starts at 0.0. SpinnerNumberModel throws
        // IllegalArgumentException unless min ≤ 0.0 ≤ max, which every preset meets but custom
        // output limits must also meet.
        spinner.setModel(new SpinnerNumberModel(0.0, output_min, output_max, output_step));
        // The editor pattern joins format and unit with no space, for example "0.0°C".
        spinner.setEditor(new JSpinner.NumberEditor(spinner, format + unit));
    }
    
    /**
     * Only calcInputValue reads these limits, so they bound setOutputValue and not setInputValue.
     */
    public final void setInputLimits(float input_min, float input_max) {
        this.input_min  = input_min;
        this.input_max  = input_max;
    }
    
    public final void setOutputLimits(float output_min, float output_max) {
        // The output limits bound getOutputValue and the spinner range; calcInputValue ignores
        // them.
        this.output_min  = output_min;
        this.output_max  = output_max;
    }

    public final void setOutputStep(float output_step) {
        this.output_step  = output_step;
    }
    
    @Override
    public final boolean equals(Object   obj) {
        // Two values are equal when scale, index, size and raw value match. Factor, offset,
        // format, unit and limits are ignored, so instances with the same scale but custom
        // parameters compare equal. Float == treats 0.0f and −0.0f as equal and NaN as unequal to
        // itself.
        if (obj instanceof ScaledValue) {
            ScaledValue  comp = (ScaledValue) obj;

            return  comp.getScale()         == getScale()
                &&
                    comp.getIndex()         == getIndex()
                &&
                    comp.getSize()          == getSize()
                &&
                    comp.getInputValue()    == getInputValue();
        } else {
            return false;
        }
    }
    
    @Override
    public final int hashCode() {
        // Combines the same four fields as equals, using the usual multiplier of 31.
        int h = getScale();
        h = 31 * h + getIndex();
        h = 31 * h + getSize();
        // Maps both zeros to 0 because equals treats 0.0f and −0.0f as equal, while floatToIntBits
        // would give them different hashes.
        h = 31 * h + (getInputValue() == 0.0f ? 0 : Float.floatToIntBits(getInputValue()));
        return h;
    }
    
} // ScaledValue
