/*
 * Exercises SGP.02 SMS-side commands the same way as the HTTP tests. Each test prints a marker
 * line, chains hex command and response pairs into a fresh TestBuilder, turns on sgp02Test and
 * calls run. Tests that need several independent runs create a second or third builder instead of
 * chaining more pairs onto the first.
 */
package com.pelvatix.apduparser.tests;

import org.junit.Test;

public class Sgp02SmsCommandsTest {

	
	@Test
	public void testEnableProfile(){
		// The marker line only labels the test in console output, and the later tests repeat the
		// pattern.
		System.out.println("--> testEnableProfile");

		TestBuilder test = new TestBuilder();
		// This command and those in testDisableProfile and testSetFallbackAttribute differ only in
		// the byte after 3A: 03, 04 and 05.
		test.add("80E288000A3A03074F050102030405", "9000")
		    .sgp02Test(true)
		    .run();
	}
	
	@Test
	public void testDisableProfile(){
		System.out.println("--> testDisableProfile");

		TestBuilder test = new TestBuilder();
		test.add("80E288000A3A04074F050102030405", "9000")
		    .sgp02Test(true)
		    .run();
	}
	
	@Test
	public void testEstablishIsdrKeySet(){
		System.out.println("--> testEstablishIsdrKeySet");

		TestBuilder test = new TestBuilder();
		test.add("80E20900393A01367F213393021234420223455F200245679501FF5F2504199708305F2404199808317303C801027F4906B001ABF001405F370401020304", "8504010203049000")
		    .sgp02Test(true)
		    .run();

		// A second builder keeps this pair in its own run, apart from the first pair.
		TestBuilder test1 = new TestBuilder();
		test1.add("80E28901393A0226A6249002030F95015C96014480010281011082010383010191030102034502030484030102037F4906B001ABF001405F370401020304", "850401020304860201029000")
		    .sgp02Test(true)
		    .run();
		
	}
	
	@Test
	public void testHandleNotificationConfirmation(){
		System.out.println("--> testHandleNotificationConfirmation");

		TestBuilder test = new TestBuilder();
		test.add("80E28900073A08044E020102", "8077D5EC8544C89608F357D7659C7E1B2C4148B505CA")
		    .sgp02Test(true)
		    .run();
		
	}
	
	@Test
	public void testSetFallbackAttribute(){
		System.out.println("--> testSetFallbackAttribute");

		TestBuilder test = new TestBuilder();
		test.add("80E288000A3A05074F050102030405", "9000")
		    .sgp02Test(true)
		    .run();
		
	}

	@Test
	public void testUpdateSMSRAddressingParameters(){
		System.out.println("--> testUpdateSMSRAddressingParameters");

		TestBuilder test = new TestBuilder();
		test.add("80E288001E3A071BA30B8109910123456789ABCDEFA40C3C030301023E052101020304", "9000")
		    .sgp02Test(true)
		    .run();
	}

	@Test
	public void testUpdatePOL1byMNO(){
		System.out.println("--> testUpdatePOL1byMNO");

		TestBuilder test = new TestBuilder();
		// The first pair uses the same strings as testUpdateConnectivityParametersByMNO and as
		// testEstablishISDPKeySet in the HTTP tests. Here a second pair follows it in the same
		// run.
		test.add("80E620000B0000050102030405000000", "009000")
	    	.add("80E28800063A0603810104", "9000")
		    .sgp02Test(true)
		    .run();
	}

	@Test
	public void testUpdateConnectivityParametersByMNO(){
		System.out.println("--> testUpdateConnectivityParametersByMNO");

		TestBuilder test = new TestBuilder();
		test.add("80E620000B0000050102030405000000", "009000")
		    .sgp02Test(true)
		    .run();
	}
	
	@Test
	public void testeUiccCapabilityAudit(){
		System.out.println("--> testeUiccCapabilityAudit");

		TestBuilder test = new TestBuilder();
		test.add("80CABF30045C027F21", "BF303B7F213893021234420223455F20024567950200805F2504199708305F240419980831450298767F4906B001ABF001407303C201255F3704930212349000")
		    .sgp02Test(true)
		    .run();
		
		TestBuilder test1 = new TestBuilder();
		test1.add("80F24002114F07A00000015100009F7001035C02A1B1", "E3104F07A00000015100009F7001075301019000")
        	.sgp02Test(true)
        	.run();
 
	}

	@Test
	public void testDelete(){
		System.out.println("--> testDelete");

		TestBuilder test = new TestBuilder();
		// Three builders give three separate runs. The second and third expect responses other
		// than the first's 009000.
		test.add("80E400000AF203060103F203430102", "009000")
		    .sgp02Test(true)
		    .run();
		
		TestBuilder test1 = new TestBuilder();
		test1.add("80E40040124F10A0000000090001F201FF1289000000FF", "0069E1")
		    .sgp02Test(true)
            .run();
		
		TestBuilder test2 = new TestBuilder();
		test2.add("80E400402F4F10A0000000090001F201FF1289000000FFB61342021234450234565F2003ABEF5D93039876549E06ABCDEFABCDEF", "006985")
		    .sgp02Test(true)
            .run();
		
	}

	@Test
	public void testConcatenatedSms(){
		System.out.println("--> testConcatenatedSms");

		TestBuilder test = new TestBuilder();
		// Unlike every other test in this class, this one does not call sgp02Test(true) before
		// run. Both pairs answer 9100.
		test.add("80C200004ED14C02028381060891916106581011F10B3CE40A8109585501007F16710142109262E12A0700030102017000003815163912120000019838F917F7D8401FA535E019E50044BCF15F22104458B63E", "9100")
		    .add("80C2000042D14002028381060891916106581011F10B30E40A8109585501007F16710142109262E11E050003010202CC085D6244BC7DBF44BE265A19718F91E8A43B3CEE5E0A9D", "9100")
		    .run();
		
	}
}
