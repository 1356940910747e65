package net.caldetra.mea.model.entity.beacon;

/**
 * One beacon region event for the backend's tracking: the type ("enter" or "exit") and the id of
 * the region it happened in.
 */
public class BeaconTracking {

	/**
	 * The constructor accepts any text, so callers pass one of these two.
	 */
	public static final String TYPE_ENTER = "enter";
	public static final String TYPE_EXIT = "exit";

	private String trackingType;
	private String regionID;

	public BeaconTracking(String trackingType, String regionID) {
		this.trackingType = trackingType;
		this.regionID = regionID;
	}

	public String getTrackingType() {
		return trackingType;
	}

	public String getRegionID() {
		return regionID;
	}
}
