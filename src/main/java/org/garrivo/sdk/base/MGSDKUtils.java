/*
 * Reads a string from the app's manifest meta-data and never returns null. It returns an empty
 * string when the activity is null, the package lookup fails, there is no meta-data bundle, or the
 * key is absent or not a string.
 */
package org.garrivo.sdk.base;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MGSDKUtils {
	static public String getManifestConfig(Activity activity, String key) {
		if (activity == null) {
			String msg = new String("");
			return msg;
		}

		String msg = null;
		try {
			PackageManager packagemanager = activity.getPackageManager();
			ApplicationInfo applicationinfo = packagemanager.getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA);
			msg = new String("");
			try{
			        msg = applicationinfo.metaData.getString(key);
			}catch(Exception e){
				e.printStackTrace();
				msg = new String("");
				return msg;
			}
			if(msg==null){
				msg = new String("");
			}
		} catch (Exception e) {
            e.printStackTrace();
            msg = new String("");
            return msg;
        }
		return msg;
	}

}
