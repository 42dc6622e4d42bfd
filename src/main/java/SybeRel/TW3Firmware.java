package SybeRel;

import SydeLix.IntelHexRecord;

/**
 * Firmware package in a ZIP container holding Intel hex files for Flash and EEPROM, plus the
 * device and version data that describe it.
 */
public class TW3Firmware
{
    // Class data
    private int device_type;
    private int sw_version;
    private int hw_version;

    private int number_of_flash_records = 0;
    private int number_of_eeprom_records = 0;

    private net.lingala.zip4j.core.ZipFile zip_file;
    private String properties_name;    // Name of file in unlocked ZIP container
    private String flash_name;       // Name of Intel hex file for Flash
    private String eeprom_name;      // Name of Intel hex file for EEPROM
    private net.lingala.zip4j.io.ZipInputStream flash_stream;   // Stream to unlocked ZIP container
    private net.lingala.zip4j.io.ZipInputStream eeprom_stream;   // Stream to unlocked ZIP container
    private java.io.BufferedReader flash_reader;          // Reader for Intel hex file for Flash
    private java.io.BufferedReader eeprom_reader;                   // Reader for Intel hex file for EEPROM

    // Public accessor methods
    public final int getDevice_Type()  {return device_type;}
    public final int getSW_Version()   {return sw_version;}
    public final int getHW_Version()   {return hw_version;}
    public final net.lingala.zip4j.core.ZipFile getZIP_File() {return zip_file;}
    /**
     * Requires setZIP_File to have been called first.
     */
    public final String getZIP_FileName() {return getZIP_File().getFile().getName();}
    public final String getProperties_File() {return properties_name;}
    public final String getFlash_File() {return flash_name;}
    public final String getEEPROM_File() {return eeprom_name;}
    public final String getSW_VersionAsString() {return getVersionAsString(getSW_Version());}
    /**
     * Only the low byte of the hardware version is shown, as two hex digits.
     */
    public final String getHW_VersionAsString() {return getByteInHexString(getHW_Version());}

    public final void setDevice_Type(int val) {device_type = val;}
    public final void setSW_Version(int val)  {sw_version = val;}
    public final void setHW_Version(int val)  {hw_version = val;}
    public final void setZIP_File(net.lingala.zip4j.core.ZipFile val) {zip_file = val;}
    public final void setProperties_File(String val) {properties_name = val;}
    public final void setFlash_File(String val) {flash_name = val;}
    public final void setEEPROM_File(String val) {eeprom_name = val;}

    public final boolean containsFlashFile() {return flash_name != null;}
    public final boolean containsEEPROMFile() {return eeprom_name != null;}

    // Start reading of Intel hex files for Flash and EEPROM
    public final void open() {
        // Safety - close open streams
        close();

        try {
            net.lingala.zip4j.core.ZipFile zip = zip_file;

            // Provide password for encryption (if needed)
            if (zip.isEncrypted() == true) {
                zip.setPassword(Main.FIRMWARE_ZIP_PASSWORD);
            }

            // Prepare file headers to read
            net.lingala.zip4j.model.FileHeader flash_header = null;
            net.lingala.zip4j.model.FileHeader eeprom_header = null;
            // An entry is looked up only when its name was set. A name the container lacks gives a
            // null header, and that reader stays null.
            if (containsFlashFile() == true) {
                flash_header = zip.getFileHeader(flash_name);
            }
            if (containsEEPROMFile() == true) {
                eeprom_header = zip.getFileHeader(eeprom_name);
            }

            // Get streams and create buffered readers from them
            if (flash_header != null) {
                flash_stream = createZipInputStream(zip, flash_header);
                flash_reader = createBufferedReader(flash_stream);
                // Determine number of flash records in file
                number_of_flash_records = readNumberOfRecords(flash_reader);
                // Re-initialise stream
                closeFileHandler(flash_stream, flash_reader);
                flash_stream = createZipInputStream(zip, flash_header);
                flash_reader = createBufferedReader(flash_stream);
            }

            if (eeprom_header != null) {
                eeprom_stream = createZipInputStream(zip, eeprom_header);
                eeprom_reader = createBufferedReader(eeprom_stream);
                // Determine number of EEPROM records in file
                number_of_eeprom_records = readNumberOfRecords(eeprom_reader);
                // Re-initialise stream
                closeFileHandler(eeprom_stream, eeprom_reader);
                eeprom_stream = createZipInputStream(zip, eeprom_header);
                eeprom_reader = createBufferedReader(eeprom_stream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            close();
            number_of_flash_records = 0;
            number_of_eeprom_records = 0;
        }
    }

    // Stops line read from Intel hex files for Flash and EEPROM
    public final void close() {
        // Close file handling objects
        closeFileHandler(flash_stream, flash_reader);
        closeFileHandler(eeprom_stream, eeprom_reader);

        // Make sure references are cleared to allow GC later
        eeprom_stream = null;
        flash_stream = null;
        eeprom_reader = null;
        flash_reader = null;
    }

    // Read a line from the Intel hex file for Flash
    public final String readFlashLine() {
        // Returns null at end of file or when not opened. An I/O error is thrown, not taken as end of file.
        String retval = null;

        if (flash_reader != null) {
            try {
                retval = flash_reader.readLine();
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }

        return retval;
    }

    // Read a line from the Intel hex file for EEPROM
    public final String readEEPROMLine() {
        String retval = null;

        if (eeprom_reader != null) {
            try {
                retval = eeprom_reader.readLine();
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }

        return retval;
    }

    // Read the Intel hex file for EEPROM fully into IntelHexRecord array list
    public final java.util.ArrayList<IntelHexRecord> readEEPROMIntelRecords() {
        java.util.ArrayList<IntelHexRecord> records = new java.util.ArrayList<IntelHexRecord>();
        String line;

        // Consumes the reader. A second call returns an empty list unless open() is called again.
        while ((line = readEEPROMLine()) != null) {
            records.add(new IntelHexRecord(line));
        }

        return records;
    }

    // Read the Intel hex file for Flash fully into IntelHexRecord array list
    public final java.util.ArrayList<IntelHexRecord> readFlashIntelRecords() {
        java.util.ArrayList<IntelHexRecord> records = new java.util.ArrayList<IntelHexRecord>();
        String line;

        while ((line = readFlashLine()) != null) {
            records.add(new IntelHexRecord(line));
        }

        return records;
    }

    // Close file handler
    private void closeFileHandler(net.lingala.zip4j.io.ZipInputStream stream,
        java.io.BufferedReader reader) {
        try {
            if (stream != null) {
                // Closes the stream with true for zip4j's skip-CRC-check flag, because an entry
                // may be closed before it has been read to the end.
                stream.close(true);
            }
            if (reader != null) {
                reader.close();
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    // Determine number of records in file stream
    public final int getNumberOfFlashRecords() {return number_of_flash_records;}
    public final int getNumberOfEEPROMRecords() {return number_of_eeprom_records;}
    /**
     * Counts every line, blank ones included, so the result is the line count rather than the
     * number of valid records.
     */
    private int readNumberOfRecords(java.io.BufferedReader reader) {
        int count = 0;

        if (reader != null) {
            // Read number of lines in file
            try {
                while (reader.readLine() != null) {
                    ++count;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return count;
    }

    // Create buffered reader depending on input stream
    private java.io.BufferedReader createBufferedReader(net.lingala.zip4j.io.ZipInputStream stream) {
        // Uses the platform default charset, which is enough for the ASCII text of Intel hex
        // files.
        return new java.io.BufferedReader(new java.io.InputStreamReader(stream));
    }

    // Create ZIP input stream for given file header
    private net.lingala.zip4j.io.ZipInputStream createZipInputStream(
        net.lingala.zip4j.core.ZipFile zip, net.lingala.zip4j.model.FileHeader header) {
        net.lingala.zip4j.io.ZipInputStream stream = null;

        try {
            // Returns null when zip4j cannot open the entry.
            stream = zip.getInputStream(header);
        } catch (net.lingala.zip4j.exception.ZipException e) {
            e.printStackTrace();
        }

        return stream;
    }

    // *** Helper methods
    // Returns hex string from given 16 bit version value (e.g. 0x12AC -> "12.AC")
    private String getVersionAsString(int version) {
        String retval;

        // Bits 8 to 15 form the first part and bits 0 to 7 the second. Higher bits are ignored,
        // e.g. 0x10105 -> "01.05".
        retval = getByteInHexString(version >> 8) + ".";
        retval += getByteInHexString(version);

        return retval;
    }

    private String getByteInHexString(int val) {
        char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
        char[] chars = new char[2];

        // Masks to the low byte, e.g. 0x2AC -> "AC".
        chars[0] = HEX_CHARS[(val &0xF0) >>4];
        chars[1] = HEX_CHARS[(val &0x0F)];

        return new String(chars);
    }

    // Object destructor for closing file handles if not explicitely done
    @Override
    protected void finalize() throws Throwable {
        // Closes any readers still open when the object is finalized.
        close();
        super.finalize();
    }
}
// End class- TW3Firmware
