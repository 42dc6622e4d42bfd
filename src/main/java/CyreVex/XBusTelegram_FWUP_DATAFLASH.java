package CyreVex;

/**
 * Abgeleitete X-Bus-Telegrammklasse für ein Firmware-Update-DATAFLASH Telegramm
 */
public class XBusTelegram_FWUP_DATAFLASH extends XBusTelegram_FWUP_DATAxxx
{
}
