package SelraRia;

import CyreVex.XBusTelegram;

//  This class covers the Twiline3 LAN device xBG_LAN1_V
//
public class TW3Device_xBG_LAN1_V extends TW3Device
{


    public TW3Device_xBG_LAN1_V()
    {
        super();
    }


    public TW3Device_xBG_LAN1_V(XBusTelegram tele)
    {
        super(tele);
    }


    /**
     * Only the manual popup is switched on here. Everything else comes from TW3Device.
     */
    @Override
    public boolean hasPopupManual()
    {
        return true;
    }

}
