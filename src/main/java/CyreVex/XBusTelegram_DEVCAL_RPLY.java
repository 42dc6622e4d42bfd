package CyreVex;

/**
 * Abgeleitete X-Bus-Telegrammklasse für ein Devive-Kalibrierungs-Antwort-Telegramm
 */
public class XBusTelegram_DEVCAL_RPLY extends XBusTelegram_DEVxxx_RPLY
{
}
