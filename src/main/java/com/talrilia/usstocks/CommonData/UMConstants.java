/*
 * Holds one public static string constant for other classes to reference.
 */
package com.talrilia.usstocks.CommonData;

public class UMConstants {
	   /**
	    * 描述符（程序） - Descriptor (Program)
	    */
		public final static String DESCRIPTOR = "com.umeng.share";
}
