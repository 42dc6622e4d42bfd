package CyreVex;

/**
 * Abgeleitete X-Bus-Telegrammklasse für ein Devive-Kalibrierungs-Anfrage-Telegramm
 */
public class XBusTelegram_DEVCAL_RQST extends XBusTelegram_DEVxxx_RQST
{
}
