package com.ea.game;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ea.sdk.Emulator;

public class StartTest
{
	@Test
	public void legalScreenMovesOn() throws Exception
	{
		Emulator.start();
		long end = System.currentTimeMillis() + 20000;
		while (GameImpl._gameState <= 1 && System.currentTimeMillis() < end)
			Thread.sleep(100);
		System.out.println("state " + GameImpl._gameState);
		assertTrue(GameImpl._gameState > 1);
	}
}
