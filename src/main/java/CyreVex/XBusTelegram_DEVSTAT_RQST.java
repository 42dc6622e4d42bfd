package CyreVex;

/**
 * Abgeleitete X-Bus-Telegrammklasse für ein Devive-Statistik-Anfrage-Telegramm
 */
public class XBusTelegram_DEVSTAT_RQST extends XBusTelegram_DEVxxx_RQST
{
}
