/*
 * Loads and saves application settings as "key = value" lines, with typed access and built-in
 * defaults. The constructor reads install.ini from the working directory to find the data folder
 * and the settings file name, then loads that settings file into a shared Properties table.
 * getValue turns a stored or default string into a String, Boolean, Integer or path, expanding the
 * data-folder placeholder in paths. setValue does the reverse, but changes only memory until
 * writeConfigurationToFile writes the known keys back in sectioned order. The three static fields
 * are shared by all instances and reset by each constructor.
 */
package SybeRel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Properties;

public class Configuration 
{
	// [ini]
	private static final String INSTALLATION_FILE = "install.ini";
	private static final String CONFIGURATION_FILENAME = "settings.ini";
	private static final String KEY_APPLICATION_DATA_PATH = "commonappdata";
	private static final String KEY_CONFIGURATION_FILE = "configuration_file";

	// [files]
	public final static String KEY_FIRMWARE_PATH = "firmware_path"; 
	public final static String KEY_DATASHEETS_DE_PATH = "datasheets_de_path";
	public final static String KEY_DATASHEETS_FR_PATH = "datasheets_fr_path";
	public final static String KEY_DATASHEETS_IT_PATH = "datasheets_it_path";
	public final static String KEY_DATASHEETS_EN_PATH = "datasheets_en_path";
	public final static String KEY_FIRMWARE_LOG_FILE = "firmware_log_file";
	public final static String KEY_LOG_FIRMWARE_TELEGRAMS = "log_firmware_telegrams";
	public final static String KEY_DESCRIPTIONS_FILE = "descriptions_file";
	public final static String KEY_LOST_DEVICES_FILE = "lostdevices_file";

	// [gui]
	public final static String KEY_LOOKNFEEL = "looknfeel";
	public final static String KEY_EXPERT_MODE = "expert_mode";
	public final static String KEY_LANGUAGE = "language";
	
	// [recording]
	public final static String KEY_PROCLOG_BUFFER_SIZE = "proclog_buffer_size";
	public final static String KEY_RAWLOG_BUFFER_SIZE = "rawlog_buffer_size";
	
	public final static String KEY_PROCREC_PATH = "procrec_path";
	public final static String KEY_PROCREC_NAMEPREFIX = "procrec_nameprefix";
	public final static String KEY_PROCREC_INTERVAL = "procrec_interval";

	public final static String KEY_RAWREC_PATH = "rawrec_path";
	public final static String KEY_RAWREC_NAMEPREFIX = "rawrec_nameprefix";
	public final static String KEY_RAWREC_INTERVAL = "rawrec_interval";
	
	/**
	 * Type codes used as MAP_TYPE values; setValue switches on their literal numbers 0 to 3, so
	 * these must keep those values.
	 */
	private final static int TYPE_STRING = 0;
	private final static int TYPE_BOOLEAN = 1;
	private final static int TYPE_PATH = 2;
	private final static int TYPE_INTEGER = 3;

	/**
	 * Placeholder stored in path settings in place of the data folder; getValue expands it and
	 * setValue puts it back, so stored paths follow whatever folder install.ini names.
	 */
	private final static String CONST_APPLICATION_DATA_PATH = "{commonappdata}";
	private final static String CONST_DATASHEETS_FOLDER = "datasheets";
	private final static String CONST_LOGS_FOLDER = "log";

	/**
	 * Static, so every instance shares one loaded table; constructing another Configuration
	 * re-reads the files and replaces these for all of them.
	 */
	private static String config_file;
	private static String commonappdata;
	private static Properties config;
	
	/**
	 * Every key in MAP_TYPE also has an entry in MAP_DEFAULT and in TAB_FILEFORMAT, which getValue
	 * and writeConfigurationToFile rely on; a new key needs all three.
	 */
	private static final HashMap<String, Integer> MAP_TYPE = new HashMap<String, Integer>();
	private static final HashMap<String, String> MAP_DEFAULT = new HashMap<String, String>();
	/**
	 * Output order for the settings file: entries starting with '[' are written as section
	 * headers, the rest as keys. Headers contain no '=', so the reader skips them when the file is
	 * loaded again.
	 */
	private static final String[] TAB_FILEFORMAT = {	"[files]",
													KEY_FIRMWARE_PATH,
													KEY_FIRMWARE_LOG_FILE,
													KEY_DESCRIPTIONS_FILE,
													KEY_LOST_DEVICES_FILE,
													KEY_DATASHEETS_DE_PATH,
													KEY_DATASHEETS_FR_PATH,
													KEY_DATASHEETS_IT_PATH,
													KEY_DATASHEETS_EN_PATH,
													"[gui]",
													KEY_LANGUAGE,
													KEY_LOOKNFEEL,
													"[recording]",
													KEY_PROCREC_PATH,
													KEY_PROCREC_NAMEPREFIX,
													KEY_PROCREC_INTERVAL,
													KEY_PROCLOG_BUFFER_SIZE,
													KEY_RAWREC_PATH,
													KEY_RAWREC_NAMEPREFIX,
													KEY_RAWREC_INTERVAL,
													KEY_RAWLOG_BUFFER_SIZE,
													"[expert]",
													KEY_EXPERT_MODE,
													KEY_LOG_FIRMWARE_TELEGRAMS};
	static
	{
		MAP_TYPE.put(KEY_FIRMWARE_PATH, TYPE_PATH);
		MAP_TYPE.put(KEY_LOG_FIRMWARE_TELEGRAMS, TYPE_BOOLEAN);
		MAP_TYPE.put(KEY_FIRMWARE_LOG_FILE, TYPE_PATH);
		MAP_TYPE.put(KEY_DESCRIPTIONS_FILE, TYPE_PATH);
		MAP_TYPE.put(KEY_LOST_DEVICES_FILE, TYPE_PATH);
		MAP_TYPE.put(KEY_DATASHEETS_DE_PATH, TYPE_PATH);
		MAP_TYPE.put(KEY_DATASHEETS_FR_PATH, TYPE_PATH);
		MAP_TYPE.put(KEY_DATASHEETS_IT_PATH, TYPE_PATH);
		MAP_TYPE.put(KEY_DATASHEETS_EN_PATH, TYPE_PATH);

		MAP_TYPE.put(KEY_LOOKNFEEL, TYPE_STRING);
		MAP_TYPE.put(KEY_EXPERT_MODE, TYPE_BOOLEAN);
		MAP_TYPE.put(KEY_LANGUAGE, TYPE_STRING);

		MAP_TYPE.put(KEY_PROCREC_PATH, TYPE_PATH);
		MAP_TYPE.put(KEY_PROCREC_NAMEPREFIX, TYPE_STRING);
		MAP_TYPE.put(KEY_PROCREC_INTERVAL, TYPE_INTEGER);
		MAP_TYPE.put(KEY_PROCLOG_BUFFER_SIZE, TYPE_INTEGER);
		MAP_TYPE.put(KEY_RAWREC_PATH, TYPE_PATH);
		MAP_TYPE.put(KEY_RAWREC_NAMEPREFIX, TYPE_STRING);
		MAP_TYPE.put(KEY_RAWREC_INTERVAL, TYPE_INTEGER);
		MAP_TYPE.put(KEY_RAWLOG_BUFFER_SIZE, TYPE_INTEGER);
		
		// Path defaults begin with the placeholder, so firmware_path expands to the data folder
		// plus separator plus firmware, or to "." plus separator plus firmware when install.ini
		// gives no folder.
		MAP_DEFAULT.put(KEY_FIRMWARE_PATH, CONST_APPLICATION_DATA_PATH + File.separatorChar + "firmware");
		MAP_DEFAULT.put(KEY_LOG_FIRMWARE_TELEGRAMS, "false");
		MAP_DEFAULT.put(KEY_FIRMWARE_LOG_FILE, CONST_APPLICATION_DATA_PATH + File.separatorChar + "firmware_log.txt");
		MAP_DEFAULT.put(KEY_DESCRIPTIONS_FILE, CONST_APPLICATION_DATA_PATH + File.separatorChar + "devdescr.xml");
		MAP_DEFAULT.put(KEY_LOST_DEVICES_FILE, CONST_APPLICATION_DATA_PATH + File.separatorChar + "lostdevices.lst");
		MAP_DEFAULT.put(KEY_DATASHEETS_DE_PATH, CONST_APPLICATION_DATA_PATH + File.separatorChar + CONST_DATASHEETS_FOLDER + File.separatorChar + "de");
		MAP_DEFAULT.put(KEY_DATASHEETS_FR_PATH, CONST_APPLICATION_DATA_PATH + File.separatorChar + CONST_DATASHEETS_FOLDER + File.separatorChar + "fr");
		MAP_DEFAULT.put(KEY_DATASHEETS_IT_PATH, CONST_APPLICATION_DATA_PATH + File.separatorChar + CONST_DATASHEETS_FOLDER + File.separatorChar + "it");
		MAP_DEFAULT.put(KEY_DATASHEETS_EN_PATH, CONST_APPLICATION_DATA_PATH + File.separatorChar + CONST_DATASHEETS_FOLDER + File.separatorChar + "en");

		MAP_DEFAULT.put(KEY_LOOKNFEEL, "javax.swing.plaf.metal.MetalLookAndFeel");
		MAP_DEFAULT.put(KEY_EXPERT_MODE, "false");
		MAP_DEFAULT.put(KEY_LANGUAGE, "de");
		
		MAP_DEFAULT.put(KEY_PROCREC_PATH, CONST_APPLICATION_DATA_PATH + File.separatorChar + CONST_LOGS_FOLDER);
		MAP_DEFAULT.put(KEY_PROCREC_NAMEPREFIX, "log");
		MAP_DEFAULT.put(KEY_PROCREC_INTERVAL, "24");
		MAP_DEFAULT.put(KEY_PROCLOG_BUFFER_SIZE, "10000");

		MAP_DEFAULT.put(KEY_RAWREC_PATH, CONST_APPLICATION_DATA_PATH + File.separatorChar + CONST_LOGS_FOLDER);
		MAP_DEFAULT.put(KEY_RAWREC_NAMEPREFIX, "raw");
		MAP_DEFAULT.put(KEY_RAWREC_INTERVAL, "24");
		MAP_DEFAULT.put(KEY_RAWLOG_BUFFER_SIZE, "10000");
	}
	
	
	public Configuration()
	{
		// Reset first, since the static fields may still hold values from an earlier instance.
		config_file = null;
		commonappdata = null;
		// read installation File, to find out the configuration file and the application data path
		File file = new File(INSTALLATION_FILE);
		if (file.exists())
		{
			Properties installation = getPropertiesFromFile(INSTALLATION_FILE);
			commonappdata = installation.getProperty(KEY_APPLICATION_DATA_PATH);
			String conffile = installation.getProperty(KEY_CONFIGURATION_FILE);
			// A configuration_file name is used only together with commonappdata, as a file inside
			// that folder; without commonappdata it is ignored and settings.ini in the working
			// directory is used.
			if (commonappdata != null)
			{
				if (conffile == null)
					config_file = commonappdata + File.separatorChar + CONFIGURATION_FILENAME;
				else
					config_file = commonappdata + File.separatorChar + conffile;
			}
		}
		if (config_file == null)
		{
			config_file = CONFIGURATION_FILENAME;
		}
		// read config File
		readConfigurationFromFile();
	}
	
	/**
	 * Parses a UTF-8 file of "key = value" lines into Properties. A missing or unreadable file
	 * only prints the error and yields whatever was read, possibly an empty table, so callers
	 * never receive null.
	 */
	private Properties getPropertiesFromFile(String filename)
	{
		Properties properties = new Properties();
		DataInputStream dis = null;
		BufferedReader br = null;
		try 
		{
			dis = new DataInputStream(new FileInputStream(filename));
			br = new BufferedReader(new InputStreamReader(dis, "UTF-8"));
			String eachLine = null;
			String[] temp = null;
			while ((eachLine = br.readLine()) != null) 
			{
	            // Each line is split at every '='; the key is the text before the first one and
	            // the value the text up to the next one, both trimmed. Lines with no '=', such as
	            // section headers, or with nothing at all after it are skipped.
	            temp = eachLine.split("=");
	            if (temp.length > 1)
	            	properties.put(temp[0].trim(), temp[1].trim());
	        }
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				// Closing the reader also closes the stream it wraps; the stream is closed
				// directly only if the reader was never built.
				if (br != null)
					br.close();
				else if (dis != null)
					dis.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return properties;
	}
	
	public final void readConfigurationFromFile()
	{
		// Replaces the whole in-memory table, discarding any setValue changes not yet written.
		config = getPropertiesFromFile(config_file);
	}
	
	/**
	 * Overwrites the settings file. Only keys listed in TAB_FILEFORMAT and present in the table
	 * are written, so a key never set keeps following its built-in default. Each "key = value"
	 * line reads back through getPropertiesFromFile after trimming.
	 */
	public final void writeConfigurationToFile()
	{
		DataOutputStream dos = null;
		BufferedWriter bw = null;
		try
		{
			dos = new DataOutputStream(new FileOutputStream(config_file));
			bw = new BufferedWriter(new OutputStreamWriter(dos, "UTF-8"));
			bw.newLine();
			for (int i=0; i<TAB_FILEFORMAT.length; i++)
			{
				String str = TAB_FILEFORMAT[i];
				if (str.startsWith("["))
				{
					bw.newLine();
					bw.write(str);
					bw.newLine();
					bw.flush();
				}
				else
				{
					if (config.containsKey(str))
					{
						bw.write(str);
						bw.write(" = ");
						bw.write(config.getProperty(str));
						bw.newLine();
						bw.flush();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (bw != null)
				{
					bw.flush();
					bw.close();
				}
				if (dos != null)
					dos.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	private String getStringValue(String key)
	{
		return config.getProperty(key);
	}
	
	private void setStringValue(String key, String val)
	{
		config.setProperty(key, val);
	}
	
	/**
	 * Precondition: key must be one of the typed keys, because an unknown key has no MAP_TYPE
	 * entry and unboxing it throws. Booleans are true only for "true" in any letter case; any
	 * other text gives false. Integers throw NumberFormatException on text that is not a whole
	 * number.
	 */
	public final Object getValue(String key)
	{
		String str = getStringValue(key);
		Object val = null;
		if (str == null)
		{	// if string isnt set in config, take the default value instead
			str = MAP_DEFAULT.get(key);
		}
		switch (MAP_TYPE.get(key))
		{
		case TYPE_STRING:
		{
			val = str;
			break;
		}
		case TYPE_BOOLEAN:
		{
			if (str.toLowerCase().equals("true"))
				val = true;
			else
				val = false;
			break;
		}
		case TYPE_PATH:
		{
			// Example with the separator shown as /: with commonappdata set to D, the default
			// {commonappdata}/log becomes D/log; without it, ./log.
			val = str.replace(CONST_APPLICATION_DATA_PATH, commonappdata != null ? commonappdata : ".");
			break;
		}
		case TYPE_INTEGER:
		{
			val = Integer.parseInt(str);
			break;
		}
		}
		return val;
	}
	
	/**
	 * Stores val as text in memory only. val must be the type getValue returns for that key
	 * (String, Boolean or Integer), otherwise the cast throws.
	 */
	public final void setValue(String key, Object val)
	{
		String str = "";
		switch (MAP_TYPE.get(key))
		{
		case 0:
		{	// TYPE_STRING:
			str = (String)val;
			break;
		}
		case 1:
		{	// TYPE_BOOLEAN:
			if ((Boolean)val)
				str = "true";
			else
				str = "false";
			break;
		}
		case 2:
		{	// TYPE_PATH:
			// Inverse of getValue: every occurrence of the data folder inside the path becomes the
			// placeholder again, so D/log is stored as {commonappdata}/log.
			str = commonappdata != null ? ((String)val).replace(commonappdata, CONST_APPLICATION_DATA_PATH) : (String)val;
			break;
		}
		case 3:
		{	// TYPE_INTEGER:
			str = Integer.toString((Integer)val);
		}
		}
		setStringValue(key, str);
	}
	
}
