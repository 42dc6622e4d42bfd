/*
 * Models a bus sensor device that has two digital inputs, one occupied digital and one occupied
 * analog address, and a 9-byte device-specific data block. Byte 0 of that block selects the
 * interface variant, and both the type name suffix and the state dialog's button layout depend on
 * it. Incoming telegrams go first to the superclass; only when it reports no change are commands
 * 1, 2 and 6 decoded here into typed, described process data. Each accepted update then fires a
 * change event.
 */
package SelraRia;

import IXMEREX.GUI_DeviceStates_xBS_KPRE_UP;
import IXMEREX.JDeviceDialog;

import SybeRel.Main;

import GarveBex.PDDigital8;
import GarveBex.PDScaledValue;
import GarveBex.ProcessData;
import GarveBex.ScaledValue;

import CyreVex.XBusTelegram;

import SydeLix.MemoryRange;

import java.awt.Frame;

/**
 * Klasse für das Gerät <I>xBS-KPRE-UP, xBS-PRP360L-UP, xBS-PRS360-UP</I>
 * 
 */
public class TW3Device_xBS_KPRE_UP extends TW3Device_Sensor
{
   /**
    * Interface codes stored in device-specific byte 0; any other value adds no name suffix and
    * counts as not serial in the states dialog.
    */
   private static final int PREMA_INTERFACE_SERIAL_40BIT  = 1;
   private static final int PREMA_INTERFACE_PARALLEL_2BIT = 2;

   /**
    * Length of the device-specific block, used both for the protected EEPROM range at address 128
    * and for the send-settings range starting at 0.
    */
   private static final int SIZE_DEVSPEZ            = 9;
   private static final int IDX_DEVSPEZ_PREMA_INTERFACE = 0;

   /**
    * Added to the superclass ranges by getProtectedEEPROMRanges rather than replacing them.
    */
   private final MemoryRange[] TAB_PROTECTED_EEPROM_RANGES = new MemoryRange[] {
                                                                            new MemoryRange(128, SIZE_DEVSPEZ),                        // Device spezific data
                                                                         };

   private final MemoryRange[] TAB_SEND_SETTINGS_RANGES = new MemoryRange[] {
                                                                            new MemoryRange(0, SIZE_DEVSPEZ),                         // Device spezific data
                                                                         };

   
   
   public TW3Device_xBS_KPRE_UP()
   {
   }
   
   public TW3Device_xBS_KPRE_UP(XBusTelegram tele)
   {
      super(tele);
   }
   
   
   @Override
   public String getDevice_TypeAsString()
   {
      String name = super.getDevice_TypeAsString();
      
      // Values other than 1 or 2 fall through the switch, so the base name is returned unchanged.
      switch (getPremaInterface())
      {
         case PREMA_INTERFACE_SERIAL_40BIT:  name += " (xBS-PRP360L-UP)"; break;
         case PREMA_INTERFACE_PARALLEL_2BIT: name += " (xBS-PRS360-UP)";  break;
      }
      
      return name;
   }
   
   
   @Override
   public int getNumberOfDigitalInputs()
   {
      return 2;
   }
   
   @Override
   public int getNumberOfLEDs()
   {
      return 0;
   }

   @Override
   public int getNumberOfOccupiedDigitalAddresses()
   {
      return 1;
   }

   @Override
   public int getNumberOfOccupiedAnalogAddresses()
   {
      return 1;
   }
   
   @Override
   public boolean containsDevspezData()
   {
      return true;
   }

   @Override
   public boolean hasPopupAddrOffset()
   {
      return true;
   }

   @Override
   public boolean hasPopupStates()
   {
      return true;
   }

   @Override
   public boolean hasFunctionSwitch()
   {
      return true;
   }
   
   
   @Override
   public MemoryRange[] getProtectedEEPROMRanges()
   {
      return MemoryRange.concat(super.getProtectedEEPROMRanges(), TAB_PROTECTED_EEPROM_RANGES);
   }
   
   @Override
   protected MemoryRange[] getSendSettingsRanges()
   {
      return TAB_SEND_SETTINGS_RANGES;
   }
   
   
   @Override
   public boolean updateDevice(XBusTelegram tele)
   {
      // The superclass gets the telegram first; a true result means it was already handled, and no
      // local decoding or event follows.
      boolean change = super.updateDevice(tele);
      
      if (change == false)
      {
         // Stays null for any command other than 1, 2 or 6; change then stays false, so no event
         // is fired.
         ProcessData data = null;

         switch (tele.getCommand())
         {
            case 1:
               data = new PDDigital8(tele);
               // Both description slots use the same bundle entry.
               data.setDescriptions(new String[] {Main.bundle.getString("BEWEGUNG"), Main.bundle.getString("BEWEGUNG")});
               data.setType(10);
               change = updateProcessData(data);
               break;

            case 2:
               {
                  data = new PDScaledValue(tele);
                  ScaledValue scval = ((PDScaledValue)data).getValue();

                  String descr;

                  // Only scale 3 with index 0 gets type 4 and the light text; scale 3 with index 1
                  // falls through to default and gets type 0 and "?".
                  switch (scval.getScale())
                  {
                     case 3:
                        if (scval.getIndex() == 0)
                        {
                           data.setType(4);
                           descr = Main.bundle.getString("LICHT");
                           break;
                        }
                        // no break

                     default:
                        data.setType(0);
                        descr = "?";
                        break;
                  }

                  // Short and detailed descriptions are equal here, and the third slot is left
                  // null.
                  data.setDescriptions(new String[] {descr, descr, null});

                  change = updateProcessData(data);
               }
               break;

            case 6:
               {
                  String descr = "?";

                  data = new PDScaledValue(tele);

                  data.setType(0);

                  ScaledValue scval = ((PDScaledValue)data).getValue();

                  // Type 0 and "?" are preset, so any scale other than 47, or scale 47 with an
                  // index other than 0 or 1, keeps them.
                  if (scval.getScale() == 47)
                  {
                     switch (scval.getIndex())
                     {
                        case 0:
                           data.setType(21);
                           descr = Main.bundle.getString("HELLIGKEIT (MITTE)");
                           break;

                        case 1:
                           data.setType(22);
                           descr = Main.bundle.getString("HELLIGKEIT (MIN)");
                           break;
                     }
                  }

                  data.setDescriptions(new String[] {descr, descr, null});

                  change = updateProcessData(data);
               }
               break;
         }
         
         if (change)
         {
            fireChangeEvent(new DeviceChangeEventData(this, tele.getCommand(), data));
         }
      }
      
      return change;
   }
   
   
   @Override
   public String[] getDevspez_StringData()
   {
      // Returns an empty array, so no device-specific label/value pairs are shown for this device.
      String[] data = new String[] {};

      return data;
   }
   
   
   @Override
   public JDeviceDialog getDeviceStatesDialog(Object parent)
   {
      // True only when device-specific byte 0 is 1; this enables columns 3 and 4 of row 0 and
      // column 3 of row 7 below.
      boolean serial = (getPremaInterface() == PREMA_INTERFACE_SERIAL_40BIT);
      
      // Ten rows by four columns of enable flags; the last two rows disable every button.
      boolean[][] buttonEnabled =
      {
         // ______________________ 1 ______ 2 ______ 3 ______ 4 _______
              { true,               true,    serial,  serial },
              { true,               true,    false,   false  },
              { true,               true,    false,   false  },
              { true,               true,    false,   false  },
              { true,               false,   false,   false  },
              { true,               false,   false,   false  },
              { true,               true,    false,   false  },
              { true,               true,    serial,  false  },
              { false,              false,   false,   false  },
              { false,              false,   false,   false  },
      };

      // Has the same ten-by-four shape as buttonEnabled and is passed to the dialog alongside it.
      int[][] busPattern =
      {
         { 0, 1, 2, 3 },
         { 0, 2, 4, 6 },
         { 0, 4, 8, 12},
         { 0, 8, 1, 9 },
         { 2, 1, 2, 1 },
         { 8, 4, 8, 4 },
         { 10, 9, 6, 5 },
         { 10, 9, 6, 5 },
         { 0, 0, 0, 0 },
         { 0, 0, 0, 0 },
      };

      // The parent must be a Frame, otherwise the cast throws ClassCastException.
      JDeviceDialog dlg = new GUI_DeviceStates_xBS_KPRE_UP((Frame)parent, false, buttonEnabled, busPattern);

      return dlg;
   }
   
   
   public int getPremaInterface()
   {
      return super.getDevspez_ByteValue(IDX_DEVSPEZ_PREMA_INTERFACE);
   }
}
