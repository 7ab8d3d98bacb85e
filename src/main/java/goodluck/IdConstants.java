package goodluck;

public final class IdConstants {

	public static final int primaryId = ResIds.spinnerItemLayout;
	public static final int secondaryId = ResIds.spinnerItemLayout;

}
