package goodluck;

public final class IdConstants {

	public static final int primaryId = ResIds.thirdResId;
	public static final int secondaryId = ResIds.thirdResId;

}
