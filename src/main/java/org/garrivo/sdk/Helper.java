/*
 * Shared static helpers: custom-layout toasts, a lowercase hex MD5, regex checks for user ids and
 * passwords, and device identifiers. Every method reads MGSDK's static Activity state, so it
 * depends on the SDK being set up first.
 */
package org.garrivo.sdk;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Helper {

	
	public static void ShowTips(String msg)
	{
	    // Shows nothing at all when no current Activity is set.
	    if(MGSDK.cActivity!=null)
	    {
		    // Layout Inflater
	        LayoutInflater layoutInflater = MGSDK.cActivity.getLayoutInflater();
	        // Title Layout 부분을 Layout Inflater를 통해 View 객체로 생성
	        View layout = layoutInflater.inflate(R.layout.layout_tips,(ViewGroup) MGSDK.cActivity.findViewById(R.id.llToast), false);
	        if(layout!=null)
	        {
		        TextView toastText = (TextView) layout.findViewById(R.id.tvTextToast);
		        if(toastText!=null)
		        	toastText.setText(msg);  // 표시할 문자열 지정
	        }
	        
	     	Toast toast = new Toast(MGSDK.cActivity);//Application의 context가 아니라 현재 activity의 context
	     	toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);	// 화면 위에서 보여짐
	     	toast.setDuration(Toast.LENGTH_SHORT);
	     	toast.setView(layout);	// 작성한 layout을  Toast에 지정
	     	toast.show();	// Toast를 띄운다.
	    }
	}

	/**
	 * Same as ShowTips, except the Toast is built from MGSDK.getActivity() and its gravity sets
	 * only horizontal fill, with no TOP.
	 */
	public static void ShowAlert(String msg)
	{
	    if(MGSDK.cActivity!=null)
	    {
		    // Layout Inflater
	        LayoutInflater layoutInflater = MGSDK.cActivity.getLayoutInflater();
	        // Title Layout 부분을 Layout Inflater를 통해 View 객체로 생성
	        View layout = layoutInflater.inflate(R.layout.layout_tips,(ViewGroup) MGSDK.cActivity.findViewById(R.id.llToast), false);
	        if(layout!=null)
	        {
		        TextView toastText = (TextView) layout.findViewById(R.id.tvTextToast);
		        if(toastText!=null)
		        	toastText.setText(msg);  // 표시할 문자열 지정
	        }

	     	Toast toast = new Toast(MGSDK.getActivity());//Application의 context가 아니라 현재 activity의 context
	     	toast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);	// 가로로 꽉 채워서 보여짐
	     	toast.setDuration(Toast.LENGTH_SHORT);
	     	toast.setView(layout);	// 작성한 layout을  Toast에 지정
	     	toast.show();	// Toast를 띄운다.
	    }
	}

	/**
	 * Returns the 16-byte digest as 32 lowercase hex characters, or "" if the digest throws.
	 * getBytes() uses the platform default charset, so the result for non-ASCII input depends on
	 * that charset.
	 */
	public static String MD5(String str) {
        char hexDigits[]={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};

	    try {
	        java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
	        md.update(str.getBytes());
	        byte[] tmp = md.digest();//16
        
	        char[] dataStr = new char[32];//转换后的结果转换为16进制的串
	        int k = 0;
	        for (int i=0;i<tmp.length;i++) {

	            byte b = tmp[i];

	            // Example: byte 0xA3 (-93) widens to 0xFFFFFFA3, >>>4 gives 0x0FFFFFFA, and &0xf
	            // leaves 0xA, so 'a' comes first, then '3' from the low nibble.
	            dataStr[k++] = hexDigits[b >>> 4 & 0xf];

	            dataStr[k++] = hexDigits[b & 0xf];

	        }  

	        return new String(dataStr);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return "";
	}
	
	/**
	 * The ^ and $ anchors make find() a whole-string match. "abc_123" returns 0. "ab" (too short)
	 * and "user-1" (hyphen) both return 2002, not TOO_SHORT. A null text throws.
	 */
	public static int CheckInputUserId(String text)
	{
		int iRet = ErrorCode.ERROR_CODE_STRING_FORMAT;
		
		String strTemp = String.format(Locale.ENGLISH,"^[A-Za-z0-9_]{%d,%d}$", Configs.UserIdMinLength, Configs.UserIdMaxLength);
        Pattern p = Pattern.compile(strTemp);
        Matcher m = p.matcher(text);
        if (m.find())
        	iRet = 0;
        
        return iRet;
	}
	
	/**
	 * Uses the same character set and 6–20 length rule as the user-id check.
	 */
	public static int CheckInputPassport(String text)
	{
		int iRet = ErrorCode.ERROR_CODE_STRING_FORMAT;
		
		String strTemp = String.format(Locale.ENGLISH,"^[A-Za-z0-9_]{%d,%d}$", Configs.UserIdMinLength, Configs.UserIdMaxLength);
        Pattern p = Pattern.compile(strTemp);
        Matcher m = p.matcher(text);
        if (m.find())
        	iRet = 0;
        
        return iRet;
	}
	
	/**
	 * The mismatch is checked first, so "abc123" against "abc124" returns 2003 even though both
	 * are well formed.
	 */
	public static int CheckInputPassport(String text1, String text2)
	{
		int iRet = ErrorCode.ERROR_CODE_STRING_FORMAT;

		if (!text1.equals(text2)) 
			iRet = ErrorCode.ERROR_CODE_PASSWORD_NOT_SAME;
		else
			iRet = CheckInputPassport(text1);
		
		return iRet;
	}

    public static String getAndroidId(){

    	String strAndroid = Settings.System.getString(MGSDK.getActivity().getContentResolver(),  android.provider.Settings.Secure.ANDROID_ID);
        
        return strAndroid;
    }
	public static String getIMei(){

		
		 String androidIMEI="";
		 // For "zh" the telephony device id is used, and for any other language Build.SERIAL. A
		 // SecurityException is swallowed and leaves "".
		 if(MGSDK.getLang().equalsIgnoreCase("zh")){
		        try{
		    		TelephonyManager tm = (TelephonyManager) MGSDK.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		    		// Concatenating onto "" turns a null device id into the four-character string
		    		// "null".
		    		androidIMEI=androidIMEI+tm.getDeviceId();
		    	

		        }catch (SecurityException sx){
		        }
		 } else {
			        androidIMEI = android.os.Build.SERIAL;
			 }
		
        return androidIMEI;
	}
}
