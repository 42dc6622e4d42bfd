package CyreVex;

/**
 * Abgeleitete X-Bus-Telegrammklasse für ein Devive-Gerätespezifisch-Antwort-Telegramm
 */
public class XBusTelegram_DEVSPEZ_RPLY extends XBusTelegram_DEVxxx_RPLY
{
}
