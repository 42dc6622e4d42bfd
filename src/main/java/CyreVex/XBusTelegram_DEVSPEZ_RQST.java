package CyreVex;

/**
 * Abgeleitete X-Bus-Telegrammklasse für ein Devive-Gerätespezifisch-Anfrage-Telegramm
 */
public class XBusTelegram_DEVSPEZ_RQST extends XBusTelegram_DEVxxx_RQST
{
}
