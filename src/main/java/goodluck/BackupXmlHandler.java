/*
 * SAX handler that turns a backup document back into table rows. startElement opens a
 * ContentValues record for each row element and a text buffer for column elements. endElement
 * stores a column's text in the record under the element name, or, when a row element closes under
 * its table element, inserts the record into the matching table. A stack of open tags supplies the
 * parent of the closing element, and that parent decides the table. Failed inserts and activated
 * tasks dated before this handler was created are counted for BackupManager.
 */
package goodluck;

import android.content.ContentValues;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class BackupXmlHandler extends DefaultHandler {

	final BackupManager owner;
	/**
	 * Null until the msgflow root has been read; passed to each row insert.
	 */
	Integer version = null;
	StringBuilder currentValue = null;
	/**
	 * Local names of the open elements, innermost last.
	 */
	final LinkedList<String> tagStack = new LinkedList<String>();

	ContentValues currentRecord = null;
	int errorCount = 0;
	/**
	 * Cut-off used to count imported activated tasks as past.
	 */
	final long startTime = System.currentTimeMillis();
	int pastTaskCount = 0;

	BackupXmlHandler(BackupManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (currentValue != null) {
			currentValue.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String name, String qName) {
		// Pops the closing element, so getLast now returns its parent.
		tagStack.removeLast();
		boolean itemAccepted = false;
		if (!tagStack.isEmpty()) {
			switch (tagStack.getLast()) {
			case "scheduled_tasks":
				if ("scheduled_task".equals(name)) {
					itemAccepted = true;
					if (!TaskTable.getHelper().insertRow(owner.getWritableDatabase(), version, currentRecord)) errorCount++;
					else {
						SubscriptionStatus status = SubscriptionStatus.fromCode(currentRecord.getAsInteger("state"));
						// An ACTIVATED task with date 1000, read when startTime is 2000, counts as
						// past; its row is still inserted.
						if (status == SubscriptionStatus.ACTIVATED && currentRecord.getAsLong("date") < startTime) pastTaskCount++;
					}
				}
				break;
			case "sent_tasks":
				if ("sent_task".equals(name)) {
					itemAccepted = true;
					if (!SentTaskDao.getHelper().insertRow(owner.getWritableDatabase(), version, currentRecord)) errorCount++;
				}
				break;
			case "templates":
				if ("template".equals(name)) {
					itemAccepted = true;
					if (!TemplateTable.getHelper().insertRow(owner.getWritableDatabase(), version, currentRecord)) errorCount++;
				}
				break;
			case "sqlite_sequence":
				if ("item".equals(name)) {
					itemAccepted = true;
					// Sequence items go through upsertSequence instead of insertRow.
					if (!SequenceTable.getHelper().upsertSequence(owner.getWritableDatabase(), currentRecord)) errorCount++;
				}
				break;
			}
		}
		if (itemAccepted) {
			currentRecord = null;
			currentValue = null;
		} else if (currentRecord != null && currentValue != null) {
			currentRecord.put(name, currentValue.toString());
			currentValue = null;
		}
	}

	@Override
	public void error(SAXParseException e) throws SAXException {
		AppLog.logErrorWithTrace("SAX error", e);
		super.error(e);
	}

	@Override
	public void startElement(String uri, String name, String qName, Attributes attr) throws SAXException {
		boolean tagAccepted = false;
		switch (name) {
		case "msgflow":
			// A non-numeric version makes Integer.valueOf throw NumberFormatException, which ends
			// the parse.
			version = attr.getValue("version") != null ? Integer.valueOf(attr.getValue("version")) : null;
			AppLog.logInfo("Import file version: " + version);
			// DefaultHandler.fatalError throws the given exception, which ends the parse.
			if (version == null) fatalError(new BackupException("File version not found!", ImportError.VERSION_UNKNOWN));
			if (version > 5) fatalError(new BackupException("File version is newer than the current db version!",
					ImportError.NEED_UPDATE));
			tagAccepted = true;
			break;
		case "scheduled_task":
		case "sent_task":
		case "template":
		case "item":
			currentRecord = new ContentValues();
			tagAccepted = true;
			break;
		}
		// only column tags collect text
		if (!tagAccepted && (currentRecord != null || !tagStack.isEmpty())) currentValue = new StringBuilder();
		tagStack.addLast(name);
	}

	@Override
	public void warning(SAXParseException e) throws SAXException {
		AppLog.logWarningWithTrace("SAX warning", e);
		super.warning(e);
	}

	public void release() {
	}
}
