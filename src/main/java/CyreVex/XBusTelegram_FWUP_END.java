package CyreVex;

/**
 * Abgeleitete X-Bus-Telegrammklasse für ein Firmware-Update-END Telegramm
 */
public class XBusTelegram_FWUP_END extends XBusTelegram_FWUP_xxx
{
}
