/*
 * Turns a JSON array of wall posts into WOIPostData objects, each holding its post time in seconds
 * and a label saying how long ago it was posted, measured from the moment of parsing. Localized
 * labels are fetched once before the loop and used as String.format patterns. Any failure is
 * printed and the posts built so far are returned, so the result may be partial or empty.
 */
package net.caldetra.mea.util.feeds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.model.dataStructures.WOIPostData;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class WOIPostFeed {
	
	public static List<WOIPostData> parseWOIPostFeed(String postsFeed) {
		List<WOIPostData> postsList = new ArrayList<WOIPostData>();
		
		try {
			SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat outFormat = new SimpleDateFormat("dd.MM - HH:mm");
			
			// Current time in whole seconds; every post in one call is measured against this
			// single instant.
			long currentTimeInS = new Date().getTime() / 1000;
			
			//get all labels once
			String now = L.get("generalui//label//lbl_just_now");
			// Labels with a count go through Format.replaceInFormat, swapping their %1$i-style
			// placeholders for %d forms so String.format can fill them.
			String mins_ago = Format.replaceInFormat( L.get("generalui//label//lbl_minutes_ago"), "%1$i", "%1d");
			String hour_ago = L.get("generalui//label//lbl_a_hour_ago");
			String hour_min_ago = L.get("generalui//label//lbl_a_hour_ago_and_a_min");
			String hour_mins_ago = Format.replaceInFormat( L.get("generalui//label//lbl_a_hour_ago_and_mins"), "%1$i", "%1d");
			String hours_ago = Format.replaceInFormat( L.get("generalui//label//lbl_hours_ago"), "%1$i", "%1d");
			String hours_min_ago = Format.replaceInFormat( L.get("generalui//label//lbl_hours_ago_and_a_min"), "%1$i", "%1d");
			String hours_mins_ago = Format.replaceInFormat( L.get("generalui//label//lbl_hours_ago_and_mins"), "%1$i:%2$i", "%1$d:%2$d");
			
			/*
			 * parse posts
			 */
			JSONArray postsData = new JSONArray(postsFeed);
			for (int IndexForPosts = 0; IndexForPosts < postsData.length(); IndexForPosts++) {
				
				JSONObject currentPost = postsData.getJSONObject(IndexForPosts);
				
				/*
				 * Format Time
				 */
				long postTimeInMS = inFormat.parse(currentPost.getString("post_date")).getTime();
				long postTimeInS = postTimeInMS / 1000;
				
				/*
				 * Relative Time
				 */
				long timeDifference = currentTimeInS - postTimeInS;
				
				
				
				String timeText = "";
				
				// A post dated after the current time gives a negative difference and lands here
				// as "just now".
				if (timeDifference < 60) { // < 60 -> Jetzt
					timeText = now;
				} else if (timeDifference < 3570) { // 60 bis 3569 -> Min.
					// Integer division truncates first, so 125 s gives 2 minutes.
					timeText = String.format(mins_ago, Math.round(timeDifference / 60) );					
				} else if (timeDifference < 3631) { // 3570 bis 3630 -> Stunde
					timeText = hour_ago;
				} else if (timeDifference < 3661) { // 3631 bis 3660 -> Stunde und Minute
					timeText = hour_min_ago;
				} else if (timeDifference < 7171) { // 3661 bis 7170 -> Stunde und x Minuten
					/*
                    * Get minutes
                    */
					timeText = String.format(hour_mins_ago, Math.round((timeDifference - Math.floor(timeDifference / 3600) * 3600 ) / 60));	
				} else if (timeDifference < 14401) { // 7171 bis 14400 -> x Stunden und y Minuten bzw x Stunden
					/*
					 * Check if the remainder is not close to a full hour
					 */
					if ((timeDifference % 3600 >= 30) && (timeDifference % 3600 <= 3570)) {
						// A remainder above 89 s shows hours and minutes, e.g. 9000 s gives 2 and
						// 30; 30 to 89 s shows hours and "a minute". Remainders under 30 or over
						// 3570 fall to hours only, e.g. 7210 s gives 2 hours.
						if(timeDifference - Math.floor(timeDifference / 3600) * 3600 > 89) {
							/*
							 * Get hours and minutes
							 */
							timeText = String.format(hours_mins_ago, Math.round(Math.floor(timeDifference / 3600)), Math.round((timeDifference - Math.floor(timeDifference / 3600) * 3600 ) / 60));
						} else {
							timeText = String.format(hours_min_ago, Math.round(Math.floor(timeDifference / 3600)));
						}
					} else {
						/*
						 * Only display hours
						 */
						timeText = String.format(hours_ago, Math.round(timeDifference / 3600));
					}			
				} else { // > 14400 Absolute time
					// Posts older than four hours get an absolute day.month - hour:minute label,
					// rebuilt from whole seconds.
					timeText = outFormat.format(new Date(postTimeInS * 1000));					
				}
				
				/*
				 * Add and create custom data object
				 */
				WOIPostData currentPostData = new WOIPostData(
						currentPost.getLong("wall_id"), 
						currentPost.getLong("post_id"), 
						currentPost.getInt("likes"), 
						Utils.stringToBoolean(currentPost.getString("likeable")), 
						currentPost.getString("post_text"), 
						postTimeInS, 
						timeText, 
						currentPost.getString("member_id"), 
						currentPost.getString("member_firstname"), 
						currentPost.getString("member_lastname"), 
						currentPost.getString("member_title"), 
						currentPost.getString("member_thumbnail"), 
						currentPost.getString("member_photo"));
				
				postsList.add(currentPostData);
			}

			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return postsList;
	}
	
}
