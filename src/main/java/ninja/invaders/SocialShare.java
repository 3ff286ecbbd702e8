/*
 * Sends the score, level, a share message and a download link, with an image URI attached, through
 * a send intent that is pinned to an installed Twitter app, or shows a toast if none is found.
 */
package ninja.invaders;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

public class SocialShare {
	
	public static void shareTwitter(Uri uriShareImage,Activity activity,String score,String level){
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		// The text is built as the score label, the score, a comma, the level label, the level,
		// the share message and the link, so a score of 120 at level 3 gives "Score 120, Level 3
		// …" with the resource wording.
		intent.putExtra(android.content.Intent.EXTRA_TEXT, activity.getString(R.string.score)+" "+score+", "+activity.getString(R.string.level)+" "+level+" "+activity.getString(R.string.social_share)+" "+activity.getString(R.string.app_download_link));
		intent.putExtra(android.content.Intent.EXTRA_STREAM, uriShareImage);

		List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(intent, 0);
		boolean twitterFlag=false;
		
		// Target the share intent at the Twitter app if one is installed
		if (!resInfo.isEmpty()){   
		    for (ResolveInfo info : resInfo) {
		    	
		        // Package names are matched case-insensitively by prefix; if several match, the
		        // intent keeps the package of the last one.
		        if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
		        	intent.setPackage(info.activityInfo.packageName);
		        	twitterFlag=true;
		        }
		    }
		}
		
		if(twitterFlag){
			activity.startActivity(intent);
		}
		else{
			// When no activity matched, the intent is never started.
			Toast.makeText(activity, activity.getString(R.string.twitter_not_found), Toast.LENGTH_SHORT).show();
		}
	}

}
