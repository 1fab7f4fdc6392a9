/*
 * Checks data reached through reflection. A string taken from the context is used to build an
 * instance of a decoded class. Values read through that instance's methods are then compared with
 * fixed CRC32 constants and with each other. verifyEnvironment returns 0 on success or the code of
 * the first failed check, and closes the instance once it is built. decodeString turns slices of
 * the shared byte table into the reflected names.
 */
package app.ui;

import android.content.Context;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.zip.CRC32;

public final class EnvironmentVerifier
{
	//--------------------------------------
	//V: Class data
	//--------------------------------------
	private static final byte[] encodedStrings =
	{
		-8, 1, 8, -22, 42, 11, 3, 20, -31, 22, 7, 13, -5, 11, 3, -29, 49, -6, 6 ,-16, 
		22, 24, -7, 18, -5, 19, 2, -1, 0, -49, 58, 17, 4, 11, -10, 14, 11, -65, 26, 
		49, 4, 11, -10, 24, 1, -2, 14, -2, 18, -7, -3, 3, 12, -41, 60, 0, -10, 19, 
		-8, 1, 8, -12, 26, 12, 8, 7, -4, 26, -16, -46, 64, 11, -60, 41, 20, 18, -5, 
		16, 3, -39, 39, 5, 7, 19, 5, -40, 40, 8, -2, -8, 1, 8, -25, 52, -4, 5, 18, 
		-9, 5, 11
	};
	
	//--------------------------------------
	//P: Public methods
	//--------------------------------------
	// Runs the integrity checks and returns the code of the first failing one, or 0 if all pass
  public static int verifyEnvironment(Context context) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
  	try
  	{
	  	// The class and method names are both decoded. The no-argument method is invoked on the
	  	// context, and its result must be a String to suit the constructor below.
	  	Object contextValue = Class.forName(decodeString(23, -1, -9)).getMethod(decodeString(6, -6, -3)).invoke(context);
	
	    Class<?> targetClass = Class.forName(decodeString(66, 0, 0));
	    Constructor<?> constructor = targetClass.getDeclaredConstructor(String.class, String.class);
	    Object id = constructor.newInstance(contextValue, "r");
	    try
	    {	
	    	Method longGetter = targetClass.getMethod(decodeString(45, -18, 2)), 
	    			longArgMethod = targetClass.getMethod(decodeString(97, -20, 9), long.class),
	    			byteArrayMethod = targetClass.getMethod(decodeString(89, -15, 8), byte[].class),
	    			shortGetter = targetClass.getMethod(decodeString(58, -15, 8)), 
	    			intGetter = targetClass.getMethod(decodeString(0, -17, 8)),
	    			intArgMethod = targetClass.getMethod(decodeString(50, -15, 9), int.class);
	    	
	      longArgMethod.invoke(id, (Long)longGetter.invoke(id) - 22L);
	    	
	    	// Compute a CRC
	    	CRC32 crc = new CRC32();
	      byte[] bytes = new byte[8];
	    	
	      // Read in the bytes
	      byteArrayMethod.invoke(id, bytes);
	      
	      crc.update(bytes);
	    	// Code 1: the first 8 bytes read do not match the fixed CRC.
	    	if(crc.getValue() != 2844092735L)
	    		return 1;

	    	// Values arrive byte-swapped, so reverseBytes converts them: 0x0300 becomes 3. A zero
	    	// or negative count skips the loop and returns 0.
	    	int entriesLeft = Short.reverseBytes((Short)shortGetter.invoke(id));
	    	
	      intArgMethod.invoke(id, 6);

	      long offset = (long)Integer.reverseBytes((Integer)intGetter.invoke(id));
	      longArgMethod.invoke(id, offset);

	      // Set by the first entry; every later entry is compared against it
	      int referenceValue = -1;
	    	while(entriesLeft-- > 0)
		    {	
		      byteArrayMethod.invoke(id, bytes); // Reuse existing buffer here
		      crc.reset();
		      crc.update(bytes);
		      if(crc.getValue() != 1388741895L)
		      	return 2;

		      intArgMethod.invoke(id, 20);
	
		      // A negative decoded length makes the array allocation throw, and that exception is
		      // rethrown because it is not an IOException.
		      int entryLength = Short.reverseBytes((Short)shortGetter.invoke(id));
		      byte[] entryBytes = new byte[entryLength];
		      intArgMethod.invoke(id, 12);
		      int entryValue = Integer.reverseBytes((Integer)intGetter.invoke(id));
		      
	        byteArrayMethod.invoke(id, entryBytes);
	
		      // The CRC continues from the bytes read above
		      crc.update(entryBytes);
		      long value = crc.getValue();
		      // The first entry must match the expected CRC (else code 3) and supplies
		      // referenceValue. If that value is negative, referenceValue stays below 0 and the
		      // next entry is again checked as the first.
		      if(referenceValue < 0)
		      {
		      	if(value == 3286905046L)
		      	{
		      		referenceValue = entryValue;
		      		continue;
		      	}

		      	return 3;
		      }
		      
		      // Entries matching none of the three CRCs need 0 <= value <= referenceValue (codes 6
		      // and 7). Entries matching one of them need value >= referenceValue (code 5).
		      if(value != 2305745111L && value != 4254087999L && value != 3845907709L)
	      	{
		      	if(entryValue < 0)
		      		return 6;

		      	if(entryValue > referenceValue)
      				return 7;

		      	continue;
	      	}

		      if(entryValue < referenceValue)
		      	return 5;
		    }

		    return 0;
  		}
  		finally
			{
	      targetClass.getMethod("close").invoke(id);
  		}
  	}
  	catch(Exception exc)
  	{
  		// I/O failures get their own code; everything else propagates
  		if(exc instanceof IOException)
  			return 8;

  		// Precise rethrow lets exc leave only as the checked reflection exceptions declared above.
  		throw exc;
  	}
	}
	
	//--------------------------------------
	//P: Private methods
	//--------------------------------------
	private static String decodeString(int start, int upperUppered, int otherUppered)
	{
		// Output starts at 106 + otherUppered, has 24 + upperUppered bytes, and reads the table
		// from offset start. Each later byte is the previous one plus the next table byte minus 5,
		// so 100 followed by 8 gives 103.
		int uppered = 106 + otherUppered, lowerered = start;
		byte[] newString = new byte[24 + upperUppered];

		int index = 0;
		while(true)
		{
			newString[index] = (byte)uppered;
			if(++index >= newString.length)
				return new String(newString, 0);

			uppered = encodedStrings[lowerered++] + uppered - 5;
		}
	}
}
