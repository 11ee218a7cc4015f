/*
 * Checks that RawApduResponse can be built from response byte arrays of many lengths, from a
 * single byte up to long data followed by 9000.
 */
package com.pelvatix.apduparser.tests;

import com.pelvatix.apduparser.model.apdu.RawApduResponse;
import com.pelvatix.apduparser.utils.Utils;

import org.junit.Assert;
import org.junit.Test;

public class TestApduResponse {

	@Test
	public void testCreateApduResponse(){
		System.out.println("--> testCreateApduResponse");

	    String Response1 = "6712";
	    String Response2 = "9000";
	    String Response3 = "F28410A0000000871002F310FFFF89080000FF9000";
	    String Response4 = "C06229820278218410A0000000871004F310FFFF89080000FF8A01058B032F060CC60990014083010183010A9000";
	    String Response5 = "C0DB047D73F94810077C33656EC2F8E649265384630489BC1044BFD9DA17577B3568B314852F8629479000";
	    String Response6 = "F2622C820278218410A0000000871002F310FFFF89080000FF8A01058B032F060CC60C90016083010183010A8301819000";
	    String Response7 = "90";

	    // Only non-null is asserted, which any completed constructor call satisfies, so each case
	    // checks that no exception is thrown.
	    RawApduResponse rsp = new RawApduResponse(Utils.hexToBytes(Response1));
	    Assert.assertNotNull(rsp);

	    rsp = new RawApduResponse(Utils.hexToBytes(Response2));
	    Assert.assertNotNull(rsp);
	    
	    rsp = new RawApduResponse(Utils.hexToBytes(Response3));
	    Assert.assertNotNull(rsp);

	    rsp = new RawApduResponse(Utils.hexToBytes(Response4));
	    Assert.assertNotNull(rsp);
	    
	    rsp = new RawApduResponse(Utils.hexToBytes(Response5));
	    Assert.assertNotNull(rsp);

	    rsp = new RawApduResponse(Utils.hexToBytes(Response6));
	    Assert.assertNotNull(rsp);
	    
	    System.out.println("  try use too short response");
	    // Response7 is one byte, 90; only the absence of an exception is checked.
	    rsp = new RawApduResponse(Utils.hexToBytes(Response7));
	    Assert.assertNotNull(rsp);
	    
	}
}
