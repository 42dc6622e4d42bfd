package CyreVex;

/**
 * Abgeleitete X-Bus-Telegrammklasse für ein Firmware-Update-DATAEEP Telegramm
 */
public class XBusTelegram_FWUP_DATAEEP extends XBusTelegram_FWUP_DATAxxx
{
}
