package SydeLix;

/**
 * Zerlegt einen Dateinamen anhand des Pfad- und des Erweiterungstrennzeichens.
 */
public class Filename {

	private final String fullPath;
	private final char pathSeparator;
	private final char extensionSeparator;

	public Filename(String name, char pathSep, char extSep) {
		fullPath = name;
		pathSeparator = pathSep;
		extensionSeparator = extSep;
	}

	/**
	 * Liefert den Text nach dem letzten Erweiterungstrennzeichen hinter dem letzten Pfadtrennzeichen
	 * @return Erweiterung, "" wenn keine vorhanden
	 */
	public String extension() {
		int ext = fullPath.lastIndexOf(extensionSeparator);
		if (ext < 0 || ext < fullPath.lastIndexOf(pathSeparator))
			return "";
		return fullPath.substring(ext + 1);
	}
}
