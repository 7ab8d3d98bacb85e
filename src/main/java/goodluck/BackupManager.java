/*
 * Singleton database helper for schema version 5 that writes all user tables to an XML backup file
 * and restores them from one. backupTo streams four tables in a fixed order inside a msgflow root
 * element that carries the version and a timestamp. restoreFrom calls initialize and replays the
 * file through BackupXmlHandler inside one transaction; the handler inserts rows as their elements
 * close. Row errors and past tasks are counted during the parse and reported as BackupException
 * once the transaction has ended.
 */
package goodluck;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlSerializer;

public class BackupManager extends DatabaseHelper {

	private static BackupManager instance = null;

	/**
	 * Creates the instance on first use; synchronized so that concurrent first calls still build
	 * only one.
	 */
	public static synchronized BackupManager getInstance() {
		if (instance == null) instance = new BackupManager();
		return instance;
	}

	public static KeyValueStore getBackupTool() {
		return KeyValueStore.getInstance(getInstance());
	}

	private BackupManager() {
		// Version 5 matches the version attribute written by backupTo and the highest version
		// BackupXmlHandler accepts.
		super(FlowApplication.getInstance(), "msgflow", 5);
	}

	public boolean backupTo(File file) {
		boolean result = true;
		final long timeStart = System.currentTimeMillis();
		AppLog.logInfo("Backing up user data...");
		FileOutputStream out = null;
		try {
			// If a parent directory cannot be created, the FileOutputStream below fails and the
			// catch returns false.
			file.getParentFile().mkdirs();
			final XmlSerializer xml = Xml.newSerializer();
			xml.setOutput(out = new FileOutputStream(file), "UTF-8");
			xml.startDocument("UTF-8", true);
			xml.startTag("", "msgflow");
			xml.attribute("", "version", Integer.toString(5));
			// Backup time in epoch milliseconds; the restore handler reads only the version
			// attribute.
			xml.attribute("", "date", Long.toString(System.currentTimeMillis()));
			// Tables are written in this order, and the handler inserts rows in the same order it
			// reads them.
			TaskTable.getHelper().writeTable(getReadableDatabase(), xml);
			SentTaskDao.getHelper().writeTable(getReadableDatabase(), xml);
			TemplateTable.getHelper().writeTable(getReadableDatabase(), xml);
			SequenceTable.getHelper().writeTable(getReadableDatabase(), xml);
			xml.endTag("", "msgflow");
			xml.endDocument();
			xml.flush();
			final long elapsed = System.currentTimeMillis() - timeStart;
			AppLog.logInfo("User data backed up in " + elapsed + " ms!");
		} catch (Throwable exc) {
			AppLog.logErrorStackTrace(exc);
			result = false;
		} finally {
			// A failed close also makes the result false.
			try {
				if (out != null)
					out.close();
			} catch (IOException exc) {
				result = false;
			}
		}
		return result;
	}

	@Override
	protected void loadMigrations() {
		// SequenceTable is backed up and restored but not registered as a migration.
		addMigration(TaskTable.getHelper());
		addMigration(SentTaskDao.getHelper());
		addMigration(TemplateTable.getHelper());
	}

	/**
	 * The drop and the whole parse run in one transaction, so a parse failure keeps the old data. Row insert
	 * errors and past tasks are only thrown after commit, so those rows stay imported.
	 */
	public void restoreFrom(File file) throws IOException, ParserConfigurationException, SAXException {
		final long timeStart = System.currentTimeMillis();
		AppLog.logInfo("Retoring user data...");
		final SAXParserFactory factory = SAXParserFactory.newInstance();
		// the handler reads local names, which a parser reports only with namespaces on
		factory.setNamespaceAware(true);
		final XMLReader reader = factory.newSAXParser().getXMLReader();
		// external entities in a backup file are never loaded
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		final BackupXmlHandler handler = new BackupXmlHandler(this);
		reader.setContentHandler(handler);
		FileInputStream in = null;
		getWritableDatabase().beginTransaction();
		try {
			// dropped inside the transaction, so a file that cannot be read leaves the old data
			initialize();
			reader.parse(new InputSource(in = new FileInputStream(file)));
			// Reached only when the parse throws nothing, so any SAX or IO error rolls back
			// initialize and every inserted row.
			getWritableDatabase().setTransactionSuccessful();
		} finally {
			getWritableDatabase().endTransaction();
			if (in != null)
				in.close();
		}
		// Skipped when the parse throws, because the exception leaves the method before this
		// point.
		analyzeIfDue(true);
		final long elapsed = System.currentTimeMillis() - timeStart;
		AppLog.logInfo("User data restored in " + elapsed + " ms with " + handler.errorCount + " errors and " + handler.pastTaskCount + " past tasks!");
		// Row errors take precedence: with 2 errors and 3 past tasks, only IMPORTS_ERROR with
		// count 2 is thrown.
		if (handler.errorCount > 0)
			throw new BackupException("" + handler.errorCount + " errors during import", ImportError.IMPORTS_ERROR, handler.errorCount);
		if (handler.pastTaskCount > 0)
			throw new BackupException("" + handler.pastTaskCount + " past tasks imported", ImportError.CONTAINS_PAST_TASKS, handler.pastTaskCount);
	}

	public void doNothing() {
	}
}
