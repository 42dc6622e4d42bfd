/*
 * Builds a datasheet location from the configured language and opens it through rundll32 with the
 * shell file handler. In French, the file name gets an F_ prefix. The one-argument constructor
 * reads the directory from a language-specific configuration key, and the two-argument one uses
 * the given path.
 */
package SydeLix;

import SybeRel.Main;

import java.io.File;

public class Datasheet {

	private String filename = null;
	private String path = null;


	public Datasheet( String filenameDE ) {
		if( filenameDE != null ) {
			String lang = (String) Main.getConfiguration().getValue("language");
			if( lang.equals( "fr" ) == true ) {
				filename = "F_";
				filename += filenameDE;
				path = (String) Main.getConfiguration().getValue("datasheets_fr_path");
			}
			else {
				filename = filenameDE;
				path = (String) Main.getConfiguration().getValue("datasheets_de_path");
			}
		}
	}

	public Datasheet( String pathDE, String filenameDE ) {
		String lang = (String) Main.getConfiguration().getValue("language");
		path = pathDE;
		if( lang.equals( "fr" ) == true ) {
			filename = "F_";
			filename += filenameDE;
		}
		else
			filename = filenameDE;
	}

	public void open() {
		// Does nothing if either part is null, as after a null name; an empty path opens the bare
		// file name.
		if( ( filename != null ) && ( path != null ) ) {
			try {
				String command = "rundll32 url.dll,FileProtocolHandler ";
				if( path.isEmpty() == false )
					command += path + File.separatorChar;
				command += filename;
				Runtime.getRuntime().exec( command );
			}
			catch ( Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
