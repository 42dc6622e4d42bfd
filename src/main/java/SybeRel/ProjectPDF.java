/*
 * Writes a project report as an A4 PDF using the com.lowagie iText API, and can hand the finished
 * file to the Windows shell. A caller builds it with a project and target path, may set the
 * statistics and calibration flags and a device comparator, then calls create(); open() only makes
 * sense after that. create() writes project information, report contents and a summary over all
 * segments, then, from a fresh page, every bus segment with one framed block per device. An inner
 * page-event handler draws a project-name header and a product/page-number footer on each page.
 * All labels come from Main.bundle, and the static fonts are shared by every instance.
 */
package SybeRel;

import SelraRia.TW3Device;

import SydeLix.DeviceSummary;
import SydeLix.TextTools;

import java.awt.Color;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Creates a PDF from the current project/busssegments.
 *
 */
public class ProjectPDF {
	
	/**
	 * Fonts are static and shared by all instances; addDeviceData recolors the four device fonts,
	 * so at any moment their color is that of the last device written.
	 */
	private static final Font FONT_HEADERFOOTER = new Font(Font.HELVETICA, 10, Font.NORMAL);
	
	private static final Font FONT_PROJECT_TITLE = new Font(Font.HELVETICA, 14, Font.BOLD);
	private static final Font FONT_PROJECT_INFO = new Font(Font.HELVETICA, 12, Font.NORMAL);
	private static final Font FONT_REPORT_INFO = new Font(Font.HELVETICA, 12, Font.NORMAL);
	
	private static final Font FONT_SUMMARY_TITLE = new Font(Font.HELVETICA, 12, Font.NORMAL);
	private static final Font FONT_SUMMARY_TABLE_HEADER = new Font(Font.HELVETICA, 10, Font.BOLD);
	private static final Font FONT_SUMMARY_TABLE_TEXT = new Font(Font.HELVETICA, 10, Font.NORMAL);
	
	private static final Font FONT_SEGMENT_INFO = new Font(Font.HELVETICA, 14, Font.BOLD);
	
	private static final Font FONT_DEVICE_TITLE = new Font(Font.HELVETICA, 12, Font.BOLD);
	private static final Font FONT_DEVICE_TABLE_HEADER = new Font(Font.HELVETICA, 10, Font.BOLD);
	private static final Font FONT_DEVICE_TABLE_TEXT = new Font(Font.HELVETICA, 10, Font.NORMAL);
	private static final Font FONT_DEVICE_CALIBRATION = new Font(Font.COURIER, 8, Font.NORMAL);
	
	/**
	 * Cell padding in points; on the borderless tables only top and bottom are set, which keeps
	 * their rows apart.
	 */
	private static final float	TABLE_PADDING	= 3f;//pt
	
	/**
	 * Placed inside phrase text, where iText breaks the line; this builds the multi-line contents
	 * cell and the 16-byte calibration rows.
	 */
	private static final String NEWLINE = "\r\n";
	private static final String EMPTY_STRING = "";
	private static final String DOPPELPUNKT = ":";
	private static final String SPACE = " ";
	private static final String STRICH = "-";
	
	/**
	 * Both are assigned in create() and used only during that call; each create() replaces them
	 * with a new document and writer for the same filename.
	 */
	private Document document;
	private PdfWriter writer;
	
	private String filename;
	/**
	 * Supplies the report body and is also read by the HeaderFooter inner class on every page for
	 * the header title.
	 */
	private Project project;
	
	/**
	 * Default false, so statistics and calibration appear only if the matching setter is called
	 * with true before create().
	 */
	private boolean includeDeviceStatistics = false;
	private boolean includeDeviceCalibration = false;
	/**
	 * Null keeps device lists in their given order and leaves out the sorting row in the report
	 * information.
	 */
	private Comparator<TW3Device> comparator = null;
	
	/**
	 * Use this constructor, if the PDF should be created from the given project.
	 * @param project
	 * @param filename
	 */
	public ProjectPDF(Project project, String filename) {
		super();
		this.project = project;
		this.filename = filename;
	}
	
	/**
	 * Call this to let add devicestatisics into the PDF.
	 * @param val
	 */
	public void includeDeviceStatistics(boolean val) {
		this.includeDeviceStatistics = val;
	}
	
	/**
	 * Call this to let add devicecalibration into the PDF.
	 * @param val
	 */
	public void includeDeviceCalibration(boolean val) {
		this.includeDeviceCalibration = val;
	}
	
	/**
	 * Use this method to define a sort order for devices.
	 * @param comp
	 */
	public void setDeviceComparator(Comparator<TW3Device> comp) {
		this.comparator = comp;
	}
	
	/**
	 * Creates the PDF.
	 * If a comparator is set, than the devices are sorted before adding them into the PDF.
	 * @throws DocumentException
	 * @throws FileNotFoundException
	 */
	public void create() throws DocumentException, FileNotFoundException {
		// step 1
		document = new Document(PageSize.A4, 50, 30, 50, 50);
		
		// step 2
		writer = PdfWriter.getInstance(document, new FileOutputStream(new File(filename)));
		
		// Registered before document.open() so that the end of the very first page already
		// triggers the header and footer.
		HeaderFooter event = new HeaderFooter(); 
		writer.setPageEvent(event); 
		
		// step 3
		document.open();
		
		// step 4
		addMetaData(document, project);
		// Call order is the order of content on the first page; each method appends its paragraph
		// after the previous one.
		addProjectInformation(document, project);
		addReportInformation(document, project);
		addDeviceSummary(document, project);
		
		// Starts the bus segment details on a new page after the summary table.
		document.newPage();
		addBusSegments(document, project);
		
		// step 5
		document.close();          
		writer.close();
	}
	
	/**
	 * Tries to open the PDF with the system default application defined for pdf files.
	 */
	public void open() {
		// Only a non-null filename is passed on; the file's existence is not checked, so calling
		// this before create() hands the shell a path that may not exist yet.
		if (filename != null) {
			try {
				// rundll32 with url.dll's FileProtocolHandler asks Windows to open the file with
				// the application associated with its type; Runtime.exec(String) splits the
				// command at whitespace, and the call returns without waiting for the viewer.
				String command = "rundll32 url.dll,FileProtocolHandler ";
				command += filename;
			    Runtime.getRuntime().exec(command);
			} catch (Exception e) {
			    // Failures are only printed to standard error; the caller receives no exception.
			    e.printStackTrace();
			}
		}
	}
	
	/**
	 * Adds metadata to the given document.
	 * @param doc
	 * @param project
	 */
	private void addMetaData(Document doc, Project project) {
		ProjectInformation info = project.getProjectInformation();
		// The author entry is the login name of the JVM user, not a value from the project.
		String username = System.getProperty("user.name");
		
		doc.addTitle(info.getName());
		doc.addAuthor(username);
		doc.addCreationDate();
		// Subject is the localized product name and the localized printout label joined by one
		// space.
		doc.addSubject(Main.bundle.getString("TWILINE XBUS-MANAGER")+SPACE+Main.bundle.getString("PROJEKTAUSDRUCK"));
	}
	
	/**
	 * Adds the project information into the Pdf file.
	 * @param doc
	 * @param project
	 * @throws DocumentException
	 */
	private void addProjectInformation(Document doc, Project project) throws DocumentException {
		ProjectInformation info = project.getProjectInformation();
		
		Paragraph paragraph = new Paragraph();
		// Two borderless columns give a label/value layout; cells fill row by row, so each label
		// is followed by its value.
		PdfPTable table = new PdfPTable(2);
		table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
		table.getDefaultCell().setPaddingBottom(TABLE_PADDING);
		table.getDefaultCell().setPaddingTop(TABLE_PADDING);
		// Text width between margins: A4 is 595 pt wide, minus left 50 and right 30 from create()
		// gives 515 pt; locking makes it absolute, so the 30/70 split yields about 154.5 and 360.5
		// pt.
		table.setTotalWidth(doc.right()-doc.left());
		table.setLockedWidth(true);
		table.setWidths(new int[]{30, 70});
		table.addCell(new Phrase(Main.bundle.getString("PROJEKT")+DOPPELPUNKT, FONT_PROJECT_TITLE));
		table.addCell(new Phrase(info.getName(), FONT_PROJECT_TITLE));
		table.addCell(new Phrase(Main.bundle.getString("BESCHREIBUNG")+DOPPELPUNKT, FONT_PROJECT_INFO));
		table.addCell(new Phrase(info.getDescription(), FONT_PROJECT_INFO));
		table.addCell(new Phrase(Main.bundle.getString("KUNDE")+DOPPELPUNKT, FONT_PROJECT_INFO));
		table.addCell(new Phrase(info.getCustomer(), FONT_PROJECT_INFO));
		table.addCell(new Phrase(Main.bundle.getString("ERSTELLT")+DOPPELPUNKT, FONT_PROJECT_INFO));
		table.addCell(new Phrase(getCurrentTimestamp(), FONT_PROJECT_INFO));
		// Blank label cell so the version string lands in the value column of a fifth row.
		table.addCell(EMPTY_STRING);
		// Reads product name, a space, "V" and Main.getVersionString(); a version string of 1.2
		// gives "<product> V1.2".
		String sw_version = Main.bundle.getString("TWILINE XBUS-MANAGER");
		sw_version += SPACE;
		sw_version += "V";
		sw_version += Main.getVersionString();
		table.addCell(new Phrase(sw_version, FONT_PROJECT_INFO));
		paragraph.add(table);
		// Trailing newline phrase leaves an empty line before the next section.
		paragraph.add(new Phrase(NEWLINE));
		doc.add(paragraph);
	}
	
	/**
	 * Adds information about the report itself.
	 * @param doc
	 * @param project
	 * @throws DocumentException
	 */
	private void addReportInformation(Document doc, Project project) throws DocumentException {
		Paragraph paragraph = new Paragraph();
		PdfPTable table = new PdfPTable(2);
		table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
		table.getDefaultCell().setPaddingBottom(TABLE_PADDING);
		table.getDefaultCell().setPaddingTop(TABLE_PADDING);
		table.setTotalWidth(doc.right()-doc.left());
		table.setLockedWidth(true);
		table.setWidths(new int[]{30, 70});
		table.addCell(new Phrase(Main.bundle.getString("INHALT")+DOPPELPUNKT, FONT_REPORT_INFO));
		
		// Sections are listed as dash bullets separated by CRLF; the first two always appear and
		// the others follow the flags, so with both flags set the cell holds four lines.
		String content = STRICH+SPACE+Main.bundle.getString("PROJEKTINFORMATIONEN");
		content += NEWLINE+STRICH+SPACE+Main.bundle.getString("GERÄTEINFORMATIONEN UND -EINSTELLUNGEN");
		if (includeDeviceStatistics) {
			content += NEWLINE+STRICH+SPACE+Main.bundle.getString("GERÄTESTATISTIK");
		}
		if (includeDeviceCalibration) {
			content += NEWLINE+STRICH+SPACE+Main.bundle.getString("GERÄTEKALIBRATION");
		}
		
		table.addCell(new Phrase(content, FONT_REPORT_INFO));
		
		// Whatever the comparator's toString() returns is what the reader sees as the sort order.
		if (comparator != null) {
			table.addCell(new Phrase(Main.bundle.getString("SORTIERUNG")+DOPPELPUNKT, FONT_REPORT_INFO));
			table.addCell(new Phrase(comparator.toString(), FONT_REPORT_INFO));
		}
		
		paragraph.add(table);
		paragraph.add(new Phrase(NEWLINE));
		doc.add(paragraph);
	}
	
	/**
	 * Adds a device summary into the PDF file.
	 * @param doc
	 * @param project
	 * @throws DocumentException
	 */
	private void addDeviceSummary(Document doc, Project project) throws DocumentException {
		Paragraph paragraph = new Paragraph();
		paragraph.add(new Phrase(Main.bundle.getString("ZUSAMMENFASSUNG ALLER GERÄTE")+DOPPELPUNKT, FONT_SUMMARY_TITLE));
		PdfPTable table = new PdfPTable(3);
		// Unlike the tables above, this one keeps the default borders, and padding applies to all
		// four sides.
		table.getDefaultCell().setPadding(TABLE_PADDING);
		table.setTotalWidth(doc.right()-doc.left());
		table.setLockedWidth(true);
		// Relative widths 10/20/70 of 515 pt give about 51.5, 103 and 360.5 pt for count, type and
		// addresses.
		table.setWidths(new int[]{10, 20, 70});
		table.addCell(new Phrase(Main.bundle.getString("ANZAHL"), FONT_SUMMARY_TABLE_HEADER));
		table.addCell(new Phrase(Main.bundle.getString("GERÄT"), FONT_SUMMARY_TABLE_HEADER));
		table.addCell(new Phrase(Main.bundle.getString("ADRESSEN"), FONT_SUMMARY_TABLE_HEADER));
		
		// One DeviceSummary collects the device lists of all segments before any row is written,
		// so each entry is a total over the whole project; rows then follow the summary's own
		// iteration order.
		DeviceSummary summary = new DeviceSummary();
		for (BusSegment segment : project.getBusSegments()) {
			summary.add(segment.getDeviceList());
		}
		for (DeviceSummary.Entry entry : summary) {
			table.addCell(new Phrase(String.valueOf(entry.getDevice_Counts()), FONT_SUMMARY_TABLE_TEXT));
			table.addCell(new Phrase(entry.getDevice_Type_String(), FONT_SUMMARY_TABLE_TEXT));
			table.addCell(new Phrase(entry.getDevice_AddressesAsString(), FONT_SUMMARY_TABLE_TEXT));
		}
		
		paragraph.add(table);
		paragraph.add(new Phrase(NEWLINE));
		doc.add(paragraph);
	}
	
	/**
	 * Adds all busssegments to the given document.
	 * @param doc
	 * @param project
	 * @throws DocumentException
	 */
	private void addBusSegments(Document doc, Project project) throws DocumentException {
		for (BusSegment segment : project.getBusSegments()) {
			addBusSegment(doc, segment);
		}
	}
	
	/**
	 * Adds one busssegment to the given document.
	 * @param doc
	 * @param segment
	 * @throws DocumentException
	 */
	private void addBusSegment(Document doc, BusSegment segment) throws DocumentException {
		Paragraph paragraph = new Paragraph();
		// The heading reads the localized segment label, a space, the description in angle
		// brackets and " :"; a description Line1 ends in "<Line1> :".
		String desc = Main.bundle.getString("XBUS-SEGMENT");
		desc += SPACE;
		desc += "<";
		desc += segment.getDescription();
		desc += "> :";
		paragraph.add(new Phrase(desc, FONT_SEGMENT_INFO));
		doc.add(paragraph);
		
		DeviceList list = segment.getDeviceList();
		// Sorting happens before any device is written so the PDF follows the comparator;
		// Collections.sort is stable, so devices that compare equal keep their relative order.
		if (comparator != null) {
			Collections.sort(list, comparator);
		}
		
		for (TW3Device device : list) {
			addDeviceData(doc, device);
		}
	}
	
	private void addDeviceData(Document doc, TW3Device device) throws DocumentException {
		Paragraph paragraph = new Paragraph();
		paragraph.add(new Phrase(NEWLINE));
		
		// These locals reference the static fonts rather than copies, so setColor below changes
		// the shared constants; each call sets all four again, so no device inherits the previous
		// one's color.
		Font font_device_title = FONT_DEVICE_TITLE;
		Font font_device_table_header = FONT_DEVICE_TABLE_HEADER;
		Font font_device_table_text = FONT_DEVICE_TABLE_TEXT;
		Font font_device_calibration = FONT_DEVICE_CALIBRATION;
		Color color = Color.BLACK;
		// Lost takes precedence over virtual: a device that is both is drawn red; otherwise
		// virtual is blue and everything else black.
		if (device.isLost()) {
			color = Color.RED;
		} else if (device.isVirtual()) {
			color = Color.BLUE;
		}
		font_device_title.setColor(color);
		font_device_table_header.setColor(color);
		font_device_table_text.setColor(color);
		font_device_calibration.setColor(color);
		
		
		// One-column container whose cells are the section tables, making each device one framed
		// block with a border colored by its state.
		PdfPTable tbl_container = new PdfPTable(1);
		tbl_container.setTotalWidth(doc.right()-doc.left());
		tbl_container.getDefaultCell().setPadding(TABLE_PADDING);
		tbl_container.getDefaultCell().setBorderColor(color);
		tbl_container.setLockedWidth(true);
		
		PdfPTable tbl_header = new PdfPTable(3);
		tbl_header.getDefaultCell().setBorder(Rectangle.NO_BORDER);
		tbl_header.getDefaultCell().setPaddingBottom(TABLE_PADDING);
		tbl_header.getDefaultCell().setPaddingTop(TABLE_PADDING);
		tbl_header.setTotalWidth(doc.right()-doc.left());
		tbl_header.setLockedWidth(true);
		tbl_header.setWidths(new int[]{20, 60, 20});
		
		// Copies the missing border and the padding from the default cell and adds only right
		// alignment; it carries the address and, on the second row, the ID.
		PdfPCell cell_right = new PdfPCell();
		cell_right.cloneNonPositionParameters(tbl_header.getDefaultCell());
		cell_right.setHorizontalAlignment(Element.ALIGN_RIGHT);
		
		//device
		tbl_header.addCell(new Phrase(device.getDevice_TypeAsString(), font_device_title));
		tbl_header.addCell(new Phrase(device.getDeviceDescription(), font_device_title));
		cell_right.setPhrase(new Phrase(device.getAddressAsString(), font_device_title));
		tbl_header.addCell(cell_right);
		//user
		tbl_header.addCell(EMPTY_STRING);
		// The empty cell before this keeps the first column free, so the user description sits
		// under the device description and the ID under the address.
		tbl_header.addCell(new Phrase(device.getUserDescription(), font_device_title));
		cell_right.setPhrase(new Phrase(device.getTW3_IDAsString(), font_device_title));
		tbl_header.addCell(cell_right);
		
		tbl_container.addCell(tbl_header);
		
		// Five equal columns of 103 pt; the first column holds the section title on row one and is
		// blank on later rows.
		PdfPTable tbl_devinfo = new PdfPTable(5);
		tbl_devinfo.getDefaultCell().setBorder(Rectangle.NO_BORDER);
		tbl_devinfo.getDefaultCell().setPaddingBottom(TABLE_PADDING);
		tbl_devinfo.getDefaultCell().setPaddingTop(TABLE_PADDING);
		tbl_devinfo.setTotalWidth(doc.right()-doc.left());
		tbl_devinfo.setLockedWidth(true);
		tbl_devinfo.setWidths(new int[]{20, 20, 20, 20, 20});
		
		//title
		tbl_devinfo.addCell(new Phrase(Main.bundle.getString("ALLGEMEIN")+DOPPELPUNKT, font_device_table_header));
		
		//function,address offset
		tbl_devinfo.addCell(new Phrase(Main.bundle.getString("FUNKTION")+DOPPELPUNKT, font_device_table_text));
		tbl_devinfo.addCell(new Phrase(device.getFunctionAsString(), font_device_table_text));
		tbl_devinfo.addCell(new Phrase(Main.bundle.getString("ADRESSOFFSET")+DOPPELPUNKT, font_device_table_text));
		tbl_devinfo.addCell(new Phrase(String.valueOf(device.getAddress_Offset()), font_device_table_text));
		// This blank does not end the current row: the title plus four cells already filled row
		// one, so each trailing blank is the first column of the next row. Counting 1+4, 1+4, 1+4,
		// 1+2+2 gives 20 cells, exactly four rows.
		tbl_devinfo.addCell("");
		
		//sw-version,hw-revision
		tbl_devinfo.addCell(new Phrase(Main.bundle.getString("SW-VERSION")+DOPPELPUNKT, font_device_table_text));
		tbl_devinfo.addCell(new Phrase(device.getSW_VersionAsString(), font_device_table_text));
		tbl_devinfo.addCell(new Phrase(Main.bundle.getString("HW-REVISION")+DOPPELPUNKT, font_device_table_text));
		tbl_devinfo.addCell(new Phrase(device.getHW_VersionAsString(), font_device_table_text));
		tbl_devinfo.addCell("");
		
		//priority,bootloader
		tbl_devinfo.addCell(new Phrase(Main.bundle.getString("PRIORITÄT")+DOPPELPUNKT, font_device_table_text));
		tbl_devinfo.addCell(new Phrase(String.valueOf(device.getPriority()), font_device_table_text));
		tbl_devinfo.addCell(new Phrase(Main.bundle.getString("BOOTLOADER")+DOPPELPUNKT, font_device_table_text));
		tbl_devinfo.addCell(new Phrase(device.getBootloader_VersionAsString(), font_device_table_text));
		tbl_devinfo.addCell("");
		
		//total sec
		tbl_devinfo.addCell(new Phrase(Main.bundle.getString("TOTAL TIME")+DOPPELPUNKT, font_device_table_text));
		tbl_devinfo.addCell(new Phrase(device.getTotal_SecAsString(), font_device_table_text));
		tbl_devinfo.addCell("");
		tbl_devinfo.addCell("");
		
		tbl_container.addCell(tbl_devinfo);
		
		if (device.containsDevspezData()) {
			PdfPTable tbl_devspez = new PdfPTable(5);
			tbl_devspez.getDefaultCell().setBorder(Rectangle.NO_BORDER);
			tbl_devspez.getDefaultCell().setPaddingBottom(TABLE_PADDING);
			tbl_devspez.getDefaultCell().setPaddingTop(TABLE_PADDING);
			tbl_devspez.setTotalWidth(doc.right()-doc.left());
			tbl_devspez.setLockedWidth(true);
			tbl_devspez.setWidths(new int[]{20, 20, 20, 20, 20});
			
			//title
			tbl_devspez.addCell(new Phrase(Main.bundle.getString("SPEZIFISCH")+DOPPELPUNKT, font_device_table_header));
			
			// Entries are read as label/value pairs in consecutive array slots.
			String[] data = device.getDevspez_StringData();
			if (data != null && data.length > 0) {
				int cell_counter = 1;
				// Each row holds two pairs after the first column; data.length/2 is the pair count
				// in integer math, and dividing by 2.0 lets ceil round up, so 6 entries give 3
				// pairs and 2 rows.
				int nbr_lines = (int) Math.ceil((data.length/2)/2.0);//one lines got 5 cells
				// Blanks added after the loop top the table up to this count; in the 6-entry case
				// 10 cells, so two blanks take the counter from 8 to 10.
				int nbr_cells = nbr_lines * 5;
				
				// The bound stops before the last index, so with an odd length the final unpaired
				// entry is not printed; 5 entries print 2 pairs.
				for (int data_index = 0; data_index < data.length-1; data_index += 2) {
					// The counter starts at 1 for the title cell; at each multiple of 5 the row is
					// full, so a blank first-column cell opens the next row. For 6 entries it runs
					// 1, 3, 5, blank to 6, then 8.
					if (cell_counter % 5 == 0) {
						tbl_devspez.addCell("");
						cell_counter ++;
					}
					tbl_devspez.addCell(new Phrase(data[data_index], font_device_table_text));
					tbl_devspez.addCell(new Phrase(data[data_index+1], font_device_table_text));
					cell_counter += 2;
				}
				//fill blank, if necessary
				while( cell_counter < nbr_cells) {
					tbl_devspez.addCell("");
					cell_counter ++;
				}
			}
			tbl_container.addCell(tbl_devspez);
		}
		
		if (this.includeDeviceStatistics) {
			// Same 5-column scheme as the general block: title plus four cells, four rows of blank
			// plus four cells, the last holding one pair and two blanks, 25 cells or five rows.
			PdfPTable tbl_devstat = new PdfPTable(5);
			tbl_devstat.getDefaultCell().setBorder(Rectangle.NO_BORDER);
			tbl_devstat.getDefaultCell().setPaddingBottom(TABLE_PADDING);
			tbl_devstat.getDefaultCell().setPaddingTop(TABLE_PADDING);
			tbl_devstat.setTotalWidth(doc.right()-doc.left());
			tbl_devstat.setLockedWidth(true);
			tbl_devstat.setWidths(new int[]{20, 20, 20, 20, 20});
			
			tbl_devstat.addCell(new Phrase(Main.bundle.getString("STATISTIK")+DOPPELPUNKT, font_device_table_header));
			
			tbl_devstat.addCell(new Phrase(Main.bundle.getString("STATISTIC PERIOD")+DOPPELPUNKT, font_device_table_text));
			tbl_devstat.addCell(new Phrase(device.getCount_SecAsString(), font_device_table_text));
			tbl_devstat.addCell(new Phrase(Main.bundle.getString("PROCESSED RX")+DOPPELPUNKT, font_device_table_text));
			tbl_devstat.addCell(new Phrase(String.valueOf(device.getCount_Processed_Rx()), font_device_table_text));
			tbl_devstat.addCell("");
			
			tbl_devstat.addCell(new Phrase(Main.bundle.getString("TOTAL TX")+DOPPELPUNKT, font_device_table_text));
			tbl_devstat.addCell(new Phrase(String.valueOf(device.getCount_Ok_Tx()), font_device_table_text));
			tbl_devstat.addCell(new Phrase(Main.bundle.getString("TOTAL RX")+DOPPELPUNKT, font_device_table_text));
			tbl_devstat.addCell(new Phrase(String.valueOf(device.getCount_Ok_Rx()), font_device_table_text));
			tbl_devstat.addCell("");
			
			tbl_devstat.addCell(new Phrase(Main.bundle.getString("ERROR TX")+DOPPELPUNKT, font_device_table_text));
			tbl_devstat.addCell(new Phrase(String.valueOf(device.getCount_Err_Tx()), font_device_table_text));
			tbl_devstat.addCell(new Phrase(Main.bundle.getString("ERROR RX")+DOPPELPUNKT, font_device_table_text));
			tbl_devstat.addCell(new Phrase(String.valueOf(device.getCount_Err_Rx()), font_device_table_text));
			tbl_devstat.addCell("");
			
			tbl_devstat.addCell(new Phrase(Main.bundle.getString("COLLISION")+DOPPELPUNKT, font_device_table_text));
			tbl_devstat.addCell(new Phrase(String.valueOf(device.getCount_Collision()), font_device_table_text));
			tbl_devstat.addCell(new Phrase(Main.bundle.getString("OVFL RX")+DOPPELPUNKT, font_device_table_text));
			tbl_devstat.addCell(new Phrase(String.valueOf(device.getCount_Ovfl_Rx()), font_device_table_text));
			tbl_devstat.addCell("");
			
			tbl_devstat.addCell(new Phrase(Main.bundle.getString("REBOOTS")+DOPPELPUNKT, font_device_table_text));
			tbl_devstat.addCell(new Phrase(String.valueOf(device.getCount_Reboots()), font_device_table_text));
			tbl_devstat.addCell("");
			tbl_devstat.addCell("");
			
			tbl_container.addCell(tbl_devstat);
		}
		// Shown only when enabled and the device reports calibration data; if either is false the
		// block is left out.
		if (this.includeDeviceCalibration && device.containsDevcalData()) {
			PdfPTable tbl_devcal = new PdfPTable(2);
			tbl_devcal.getDefaultCell().setBorder(Rectangle.NO_BORDER);
			tbl_devcal.getDefaultCell().setPaddingBottom(TABLE_PADDING);
			tbl_devcal.getDefaultCell().setPaddingTop(TABLE_PADDING);
			tbl_devcal.setTotalWidth(doc.right()-doc.left());
			tbl_devcal.setLockedWidth(true);
			// A narrow title column and a wide column for the hex dump, about 103 and 412 pt.
			tbl_devcal.setWidths(new int[]{20, 80});
			
			//title
			tbl_devcal.addCell(new Phrase(Main.bundle.getString("KALIBRATION")+DOPPELPUNKT, font_device_table_header));
			//text, 16 bytes per line
			int counter4break = 0;
			String rawdata = "";
			for (int rawbyte : device.getDevcal_RawData()) {
				rawdata += getHexByte(rawbyte);
				rawdata += SPACE;
				// Post-increment compares the old value, so the break follows the 16th byte (old
				// value 15) and the counter restarts at 0, giving 16 bytes per line, each as "0x",
				// hex digits and a space.
				if (counter4break++ >= 15) {
					 rawdata += NEWLINE;
					 counter4break = 0;
				}
			}
			// Monospaced Courier keeps the hex columns aligned from line to line.
			tbl_devcal.addCell(new Phrase(rawdata, font_device_calibration));
			
			tbl_container.addCell(tbl_devcal);
		}
		
		paragraph.add(tbl_container);
		doc.add(paragraph);
	}
	
	/**
	 * Prefixes the hex text from TextTools.getByteInHexString with "0x".
	 */
	private final String getHexByte(int value) {
		String hex = new String("0x");
		hex += TextTools.getByteInHexString(value);
		return hex;
	}
	
	// inner class
	private class HeaderFooter extends PdfPageEventHelper { 
		/**
		 * iText calls this after each page's content is laid out; drawing on the direct content
		 * places the text in the margins without taking space from the body.
		 */
		public void onEndPage(PdfWriter writer, Document document) { 
			String PAGENR_FORMATTER = "%d";
			
			PdfContentByte dc = writer.getDirectContent(); 
			
			//Kopfzeilen (header)
			//Projektname
			float header_y = document.top()+10 /*margin from top*/;
			// top() is 842 minus the 50 pt top margin, so the header baseline is at 802 pt; the x
			// center is of the text area, 515/2 + 50 = 307.5 pt, not the page center of 297.5 pt,
			// because the side margins differ.
			float header_x_center = (document.right()-document.left())/2 + document.leftMargin();
			ColumnText.showTextAligned(	dc, 
										Element.ALIGN_CENTER, 
										new Phrase(Main.bundle.getString("PROJEKT")+DOPPELPUNKT+SPACE+project.getProjectInformation().getName(), FONT_HEADERFOOTER), 
										header_x_center, 
										header_y, 
										0);
			
			//Fusszeilen (footer)
			float footer_y = document.bottom()-10 /*margin from bottom*/;
			// bottom() equals the 50 pt bottom margin, so the footer baseline is at 40 pt; despite
			// their names, these two values are the x positions 50 and 565 pt.
			float footer_y_left = document.left();
			// The localized page label becomes part of the format string, so a % inside it would
			// be parsed as a format specifier; the number comes from the writer's current page.
			float footer_y_right = document.right();
			
			//footer left
			ColumnText.showTextAligned(	dc, 
										Element.ALIGN_LEFT, 
										new Phrase(Main.bundle.getString("TWILINE XBUS-MANAGER"), FONT_HEADERFOOTER), 
										footer_y_left, 
										footer_y, 
										0);
			
			//footer right - pagenr
			ColumnText.showTextAligned(	dc, 
										Element.ALIGN_RIGHT, 
										new Phrase(String.format(Main.bundle.getString("SEITE")+SPACE+PAGENR_FORMATTER, writer.getPageNumber()), FONT_HEADERFOOTER), 
										footer_y_right, 
										footer_y, 
										0); 
		} 
	}
	
	/**
	 * A new formatter per call gives day.month.year and a 24-hour clock in the JVM's default time
	 * zone, taken when addProjectInformation runs.
	 */
	private String getCurrentTimestamp() {
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		Date now = new Date();
		String strDate = sdfDate.format(now);

		return strDate;
	}
}
