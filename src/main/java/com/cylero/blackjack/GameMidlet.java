package com.cylero.blackjack;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.GameCanvas;
import unnamed.Round;

/**
 * This class is the controller of the game.
 */
public class GameMidlet extends MIDlet {
	private GameCanvas screen;         // Title and game screen.
	private Display display;    // Display for above screen.

	private Round game;              // Game control and state info.
	/**
	 * Public so GameCanvas can set STATE_DONE directly on exit.
	 */
	public int state;                   // Game state (supercedes game phase).
	private String errorMessage;        // Error message, if needed.

	public static final int STATE_TITLE = 1;
	public static final int STATE_GAME = 2;
	public static final int STATE_DONE = 3;

	public void startApp() {
		// Resumed after pauseApp(): the round in play and its bankroll carry on.
		if (screen != null) {
			return;
		}
		state = STATE_TITLE;
		display = Display.getDisplay(this);

		// Create a new game.
		game = new Round();

		// Set players pot?
		Integer savedPot;
		if ((savedPot = getPlayerPot()) != null) {
			game.bankroll = savedPot.intValue();
		}

		// Create a new canvas to display game and to display messages.
		try {
			screen = new GameCanvas(this, game);
		} catch (IOException e) {
			errorMessage = "Error: " + e;
			alert(errorMessage);
			state = STATE_DONE;
			return;
		}
		display.setCurrent(screen);
	}


	public Integer getPlayerPot() {
		Integer pot = null;
		try {
			// Opened with create false, so a first run with no saved pot throws here and leaves
			// the result null; the Round's default bankroll then stands.
			RecordStore recordStore = RecordStore.openRecordStore("playerPot", false);
			byte[] potBytes = recordStore.getRecord(1);
			recordStore.closeRecordStore();

			// The pot is stored as the decimal text of an int; non-numeric bytes would throw
			// NumberFormatException, which this catch does not handle.
			pot = new Integer(Integer.parseInt(new String(potBytes)));
		} catch (RecordStoreException e) {
			System.out.println("Save Pot Not Found");
		}

		return pot;
	}
	public static void setPlayerPot(int pot) {
		try {
			RecordStore recordStore = RecordStore.openRecordStore("playerPot", true);
			byte[] potBytes = (pot + "").getBytes();

			// Only one record is ever kept: the first save adds it, and later saves overwrite
			// record 1.
			if (recordStore.getNumRecords() == 0) {
				recordStore.addRecord(potBytes, 0, potBytes.length);
			} else {
				recordStore.setRecord(1, potBytes, 0, potBytes.length);
			}
			recordStore.closeRecordStore();
		} catch (RecordStoreException e) {
			System.err.println("Could not save");
		}
	}

	/** Informative messages. */
	public void alert(String msg) {
		if (display != null) {
			display.setCurrent(new Alert(msg));
		}
	}

	/** Leaves the title screen on any key press. */
	public void keyPressed(int keyCode) {
		if (state == STATE_TITLE) {
			state = STATE_GAME;
		}
	}

	public void pauseApp() {
	}

	/**
	 * The bankroll is saved on exit, so a bet already taken by deal() but not yet settled is lost
	 * from the saved pot.
	 */
	public void destroyApp(boolean unconditional) {
		if (game != null) {
			setPlayerPot(game.bankroll);
		}
	}


	// Getters and setters.
	public GameCanvas getScreen() {
		return screen;
	}

	public int getState() {
		return state;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
