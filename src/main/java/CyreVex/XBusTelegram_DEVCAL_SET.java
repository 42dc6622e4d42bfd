package CyreVex;

/**
 * Abgeleitete X-Bus-Telegrammklasse für ein Devive-Kalibrierungs-Setzen-Telegramm
 */
public class XBusTelegram_DEVCAL_SET extends XBusTelegram_DEVxxx_SET
{
}
