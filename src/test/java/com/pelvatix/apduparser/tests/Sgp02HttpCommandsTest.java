/*
 * Runs hex command strings, each paired with a response hex string, through TestBuilder with
 * sgp02Test(true) set; each test method builds its own builder and ends the chain with run.
 */
package com.pelvatix.apduparser.tests;

import org.junit.Test;

public class Sgp02HttpCommandsTest {

	
	@Test
	public void testCreateISDP(){
		System.out.println("--> testCreateISDP");
		TestBuilder test = new TestBuilder();
		// Both pairs share one builder and one run call.
		test.add("80E60C002907A000000151000005A00000015104DFEA000103FFFFFF0CC90481020102EF048302010204DEADDEAD", "009000")
		    .add("80E60C003107A000000151000005A00000015104DFEA000103FFFFFF14C90481020102EF0C83020102C7020102C802030404DEADDEAD", "009000")
		    .sgp02Test(true)
		    .run();
	}
	
	@Test
	public void testEstablishISDPKeySet(){
		System.out.println("--> testEstablishISDPKeySet");

		TestBuilder test = new TestBuilder();
		test.add("80E620000B0000050102030405000000", "009000")
		    .sgp02Test(true)
		    .run();
	}
}
