/*
 * Stores strings in a private SharedPreferences file named FileName. It also mirrors the account
 * list into account.dat, in a package-named directory on external storage. Reads prefer the
 * preference value and use the file only when that value is empty, while writes update both. Every
 * call needs MGSDK.getActivity() to be non-null.
 */
package org.garrivo.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

class MGDatabaseTool {
	private String FileName = "";

	public MGDatabaseTool(String fileName)
	{
		FileName = fileName;
	}
	
	public MGDatabaseTool()
	{
		this("MGSDK_FILE");
	}

	public String getStringForKey(String key, String defaultValue)
	{
		String strValue = defaultValue;
		
      SharedPreferences settings = MGSDK.getActivity().getSharedPreferences(FileName, Context.MODE_PRIVATE);
      strValue = settings.getString(key, defaultValue);
      
      return strValue;
	}
	
	public void setStringForKey(String key, String value)
	{
      SharedPreferences settings = MGSDK.getActivity().getSharedPreferences(FileName, Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = settings.edit();
      editor.putString(key, value);
      // commit() writes synchronously and returns a success flag, which is ignored here.
      editor.commit();
	}
	
	public String getStringFromStorage()
	{
		String strValue = "";
		strValue = getStringForKey("UserInfoList", "");

		// A non-empty preference value always wins; the file is read only when the value is "" and
		// storage is mounted.
		if(strValue.equals("") && android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))//判断sd卡是否存在 
		{
			String strBaseDir = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
			
			File theFile = new File(strBaseDir + File.separator + MGSDK.getPackageName());
			// If account.dat is missing, the read below throws, the catch logs it, and "" is
			// returned.
			if(!theFile.exists())
				theFile.mkdirs();
			
			try (FileInputStream fin = new FileInputStream(new File(strBaseDir + File.separator + MGSDK.getPackageName() + File.separator + "account.dat"))) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				// Reads 1024-byte chunks until read returns -1, then decodes the whole buffer with
				// the default charset.
				while (true) {
					int nLen = fin.read(buffer);
					if(nLen == -1) break;

					bytes.write(buffer, 0, nLen);
				}
				strValue = bytes.toString();
				
				System.out.println("getStringFromStorage Value "+strValue);
			} catch (Exception e) {
				System.out.println("getStringFromStorage Exception "+e.toString());
			}
		}
		
        return strValue;
	}
	
	public void setStringToStarage(String strValue)
	{
        setStringForKey("UserInfoList", strValue);

		if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))//判断sd卡是否存在 
		{
			String strBaseDir = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
			
			File theFile = new File(strBaseDir + File.separator + MGSDK.getPackageName());
			if(!theFile.exists())
				theFile.mkdirs();

			// Opening the stream truncates any existing file, so the file holds only the latest
			// list.
			try (FileOutputStream fos = new FileOutputStream(new File(strBaseDir + File.separator + MGSDK.getPackageName() + File.separator + "account.dat"))) {
				fos.write(strValue.getBytes());
			} catch (Exception e) {
				System.out.println("setStringToStarage Exception "+e.toString());
			}
		}
	}
}
