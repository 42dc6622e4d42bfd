package CyreVex;

/**
 * Abgeleitete X-Bus-Telegrammklasse für ein Firmware-Update-READY Telegramm
 */
public class XBusTelegram_FWUP_READY  extends XBusTelegram_FWUP_xxx
{
}
