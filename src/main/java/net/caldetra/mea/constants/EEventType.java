package net.caldetra.mea.constants;

/**
 * The kinds of network work that NetworkController runs and reports to its listeners.
 */
public enum EEventType {
	getConfiguration,
	getConfigVersion,
	downloadConfigurationPictures,
	getOfflineData,
	getOfflineDataVersion,
	getMembers,
	getMemberVersion,
	getWeather,
	getWOIPostFeed,
	getEventSurvey,
	postQuestion,
	postRating,
	downloadSingleImage,
	downloadSingleDocument
}
