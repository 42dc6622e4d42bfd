package CyreVex;

/**
 * Abgeleitete X-Bus-Telegrammklasse für ein Devive-Info-Anfrage-Telegramm
 */
public class XBusTelegram_DEVINFO_RQST extends XBusTelegram_DEVxxx_RQST
{
}
