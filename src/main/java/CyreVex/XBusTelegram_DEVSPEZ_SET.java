package CyreVex;

/**
 * Abgeleitete X-Bus-Telegrammklasse für ein Devive-Gerätespezifisch-Setzen-Telegramm
 */
public class XBusTelegram_DEVSPEZ_SET extends XBusTelegram_DEVxxx_SET
{
}
