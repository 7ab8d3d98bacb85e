/*
 * SQL for tracking the state of sent tasks; each statement matches a row by id (?1) and execution
 * time (?2). The sign of last_exec_time marks an error: UPDATE_ERROR negates it, so later updates
 * that match the positive time miss that row. SELECT_REAL_STATE compares ABS and still finds it.
 */
package goodluck;

public enum SentTaskQuery {

	/**
	 * Status is derived from part counts: parts_total 2, parts_sent 2 and parts_delivered 1 give
	 * SENT, while a stored SENT or DELIVERED status with fewer parts sent gives SENDING.
	 */
	SENT_TASKS_SELECT_REAL_STATE("SELECT (CASE WHEN parts_delivered >= parts_total THEN " //
			+ SmsStatus.DELIVERED.code + " ELSE CASE WHEN parts_sent >= parts_total THEN "
			+ SmsStatus.SENT.code + " ELSE CASE WHEN status NOT IN (" + //
			SmsStatus.SENT.code + ", " + SmsStatus.DELIVERED.code + ") THEN status ELSE " + SmsStatus.SENDING.code + " END END END) AS res FROM "
			+ "sent_tasks WHERE _id = ?1 AND ABS(last_exec_time) = ?2"), //
	SENT_TASKS_UPDATE_ERROR("UPDATE sent_tasks SET " //
			+ "status = ?3, " //
			+ "last_exec_time = -last_exec_time, " //
			+ "error_time = ?4, " //
			+ "last_report_pdu = ?5," //
			+ "debug = ?6 WHERE " //
			+ "_id = ?1 AND last_exec_time = ?2"), //
	/**
	 * Sets DELIVERED only once every part is sent and at least one delivery report has arrived.
	 */
	SENT_TASKS_UPDATE_PARTS_DELIVERED("UPDATE sent_tasks SET " //
			+ "status = " + SmsStatus.DELIVERED.code + " WHERE " //
			+ "_id = ?1 AND last_exec_time = ?2" //
			+ " AND parts_sent >= parts_total" //
			+ " AND parts_delivered >= 1"), //
	SENT_TASKS_UPDATE_PARTS_DELIVERED_INCREMENT("UPDATE sent_tasks SET " //
			+ "parts_delivered = parts_delivered + 1, " //
			+ "received_time = ?3, " //
			+ "last_report_pdu = ?4 WHERE _id = ?1 AND last_exec_time = ?2"), //
	SENT_TASKS_UPDATE_PARTS_SENT_INCREMENT("UPDATE sent_tasks SET " //
			+ "parts_sent = parts_sent + 1, " //
			+ "status = " + SmsStatus.SENT.code + ", " //
			+ "sent_time = ?3, " //
			+ "last_report_pdu = ?4 WHERE _id = ?1 AND last_exec_time = ?2");

	final String sql;

	private SentTaskQuery(String sql) {
		this.sql = sql;
	}
}
