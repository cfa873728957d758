/*
 * Creates one MGDatabaseTool for "MGSDK_FILE" on first call and returns that same instance
 * afterwards.
 */
package org.garrivo.sdk;

public class MGDatabase {
	private static MGDatabaseTool _tool = null;
	private static String SaveFileName = "MGSDK_FILE";
	
	public static MGDatabaseTool getInstance()
	{
		if(_tool==null)
		{
			_tool = new MGDatabaseTool(SaveFileName);
		}
		
		return _tool;
	}
}
