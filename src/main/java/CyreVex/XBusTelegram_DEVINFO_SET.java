package CyreVex;

/**
 * Abgeleitete X-Bus-Telegrammklasse für ein Devive-Info-Setzen-Telegramm
 */
public class XBusTelegram_DEVINFO_SET extends XBusTelegram_DEVxxx_SET
{
}
