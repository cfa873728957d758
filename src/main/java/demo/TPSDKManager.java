/*
 * Provides one lazily created, process-wide manager that game-side code reaches for every SDK
 * call.
 */
package demo;

public class TPSDKManager extends BaseTPSDKManager_moby
{
    //获取该类的实例
    private static TPSDKManager sharedInstance = null;

    /**
     * Synchronized, so threads calling this for the first time at the same moment still create
     * only one instance.
     */
    public synchronized static TPSDKManager getSharedInstance()
    {
        if (sharedInstance == null)
        {
            sharedInstance = new TPSDKManager();
        }

        return sharedInstance;
    }
}
