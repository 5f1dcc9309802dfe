/*
 * Gives each install a random UUID kept in the "dev_id.xml" preferences under "customUserId". The
 * constructor loads the saved value, or creates and stores a new one, into a static field while
 * holding the class lock, and getDeviceUUID returns that shared value.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * desc   : 设备ID获取类
 */
public class DeviceUUIDFactory {
	
	protected static final String PREFS_FILE = "dev_id.xml";  
    protected static final String PREFS_DEVICE_ID = "customUserId";
    /**
     * Static, so every instance sees one value; once it is set, building another factory does not
     * change it.
     */
    protected static UUID uuid; 
    
    private static DeviceUUIDFactory instance;
  
    public DeviceUUIDFactory(Context context) {
  
        synchronized (DeviceUUIDFactory.class) {  
            if( uuid == null) {  
                final SharedPreferences prefs = context.getSharedPreferences( PREFS_FILE, Context.MODE_PRIVATE);  
                final String id = prefs.getString(PREFS_DEVICE_ID, null );  
  
                // A stored string that is not a valid UUID makes UUID.fromString throw
                // IllegalArgumentException out of the constructor.
                if (id != null) {  
                    // Use the ids previously computed and stored in the prefs file  
                    uuid = UUID.fromString(id);  
  
                } else {
                    // Write the value out to the prefs file                          
                    uuid = UUID.randomUUID();
                    prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
  
                }  
            }  
        }
    }  
    
    public static DeviceUUIDFactory getInstance(Context context) {
    	// Even if two factories get built at the same moment, the locked null check in the
    	// constructor sets uuid only once.
    	if (null == instance) {
    		instance = new DeviceUUIDFactory(context);
    	}
    	return instance;
    }
  
    /** 
     * @return 自定义デバイスcodeを返す 
     */
    public UUID getDeviceUUID() {  
        return uuid;  
    }
}
