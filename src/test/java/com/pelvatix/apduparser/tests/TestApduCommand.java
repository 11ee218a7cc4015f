/*
 * Checks that RawApduCommand accepts several raw command byte arrays, and that its accessors split
 * one command into header, Lc, data and Le fields.
 */
package com.pelvatix.apduparser.tests;

import com.pelvatix.apduparser.model.apdu.RawApduCommand;
import com.pelvatix.apduparser.utils.Utils;

import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

public class TestApduCommand  {

	@Test
	public void testCreateCommand(){
		System.out.println("--> testCreateCommand");

	    String Command1 = "80F2000000";
	    String Command2 = "80F200002E";
	    String Command3 = "80F2000000";
	    String Command4 = "80F200002E";
	    String Command5 = "02A4080402";
	    String Command6 = "02C000002B";
	    String Command7 = "0288008122";
	    String Command8 = "10A6EEBE31A600CD8CDBF664AF0163785810DD3C171978D80000D82D8AA8AE4B4862";
	    String Command9 = "10335E5078405FAC23DD6B6400CAC296F210407DF35B6AA700006875FB50DC7F84E1";
	    String Command10 = "7FFF";

	    // A constructor never returns null, so these asserts pass whenever the constructor does
	    // not throw.
	    RawApduCommand cmd = new RawApduCommand(Utils.hexToBytes("80F2000000"));
	    Assert.assertNotNull(cmd);
	    
	    cmd = new RawApduCommand(Utils.hexToBytes("80F200002E"));
	    Assert.assertNotNull(cmd);

	    cmd = new RawApduCommand(Utils.hexToBytes("80F2000000"));
	    Assert.assertNotNull(cmd);
	    
	    cmd = new RawApduCommand(Utils.hexToBytes("80F200002E"));
	    Assert.assertNotNull(cmd);

	    cmd = new RawApduCommand(Utils.hexToBytes("02A4080402"));
	    Assert.assertNotNull(cmd);
	    
	    cmd = new RawApduCommand(Utils.hexToBytes("02C000002B"));
	    Assert.assertNotNull(cmd);

	    cmd = new RawApduCommand(Utils.hexToBytes("0288008122"));
	    Assert.assertNotNull(cmd);
	}


	@Test
	public void testParseApduCommand(){
		System.out.println(" -->  testParseApduCommand");
	    String apduCommand = "FE807FFF02EF080D";
	    byte[] apduData = {(byte)0xef,8};

	    // FE807FFF02EF080D must split as CLA FE, INS 80, P1 7F, P2 FF, Lc 02, data EF 08 and Le
	    // 0D, as the asserts below require.
	    RawApduCommand cmd = new RawApduCommand(Utils.hexToBytes("FE807FFF02EF080D"));
	    Assert.assertNotNull(cmd);
	    System.out.println("getCLA : "+cmd.cla());
	    System.out.println("getINS : "+cmd.ins());
	    System.out.println("getP1  : "+cmd.p1());
	    System.out.println("getP2  : "+cmd.p2());
	    System.out.println("getLc  : "+cmd.lc());

	    // Bytes at or above 0x80 are cast to byte, so the accessors are expected to return signed
	    // values such as -1 for FF; 7F and 02 need no cast.
	    Assert.assertEquals((byte) 0xfe, cmd.cla());
	    Assert.assertEquals((byte) 0x80, cmd.ins());
	    Assert.assertEquals(0x7f, cmd.p1());
	    Assert.assertEquals((byte) 0xff, cmd.p2());
	    Assert.assertEquals(0x02, cmd.lc());

	    System.out.println("apduData      : "+Arrays.toString(apduData));
	    System.out.println("cmd.getData() : "+Arrays.toString(cmd.data()));
	    // Arrays are compared through Arrays.toString because assertEquals on two arrays would
	    // compare references.
	    Assert.assertEquals(Arrays.toString(apduData), Arrays.toString(cmd.data()));

	    System.out.println("getLe()  : " + cmd.le());
	    Assert.assertEquals(0x0d, cmd.le());
	}
}
