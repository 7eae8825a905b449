package com.cylero.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.Card;
import unnamed.GameCanvas;
import unnamed.Hand;
import unnamed.Round;

/**
 * One test for each thing a player does, on the real GameMidlet as MicroEmulator's Headless
 * runner starts it, with the keys and soft keys a player presses.
 */
public class GameMidletTest {

	// Helpers, also used by the rule tests.

	/**
	 * Starts the MIDlet the way the phone's software does, with an in-memory record store. The
	 * runner ends the MIDlet it started before, which saves that one's bankroll there.
	 */
	public static GameMidlet start() {
		// Loading the MIDlet with the system class loader makes its classes the same ones the test
		// uses, so the cast below and the reflective reads of its fields work.
		Headless.main(new String[] {"--appclassloader", "system", "com.cylero.blackjack.GameMidlet"});
		return (GameMidlet) MIDletBridge.getCurrentMIDlet();
	}

	/** The round that the MIDlet made and handed to its canvas. */
	public static Round round(GameMidlet midlet) throws Exception {
		// The field is private and found by name, so renaming it in GameMidlet fails these tests
		// at run time.
		Field game = GameMidlet.class.getDeclaredField("game");
		game.setAccessible(true);
		return (Round) game.get(midlet);
	}

	/** Leaves the title and presses Fire until a deal leaves the hand to the player (no blackjack). */
	public static Round dealOpenRound(GameMidlet midlet) throws Exception {
		GameCanvas canvas = midlet.getScreen();
		Round round = round(midlet);
		// Any key leaves the title. This press does only that, so the bet stays as it was and only
		// Fire deals.
		canvas.keyPressed(Canvas.KEY_NUM0);
		// A blackjack on either side settles the deal at once, so Fire deals again. The cap of 100
		// keeps a deal that never opens from looping forever; the assert then fails.
		for (int deals = 0; deals < 100 && round.phase != 2; deals++) {
			canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
		}
		assertEquals(2, round.phase);
		return round;
	}

	/** A hand of clubs of the given ranks and bet. */
	public static Hand hand(int bet, int... ranks) {
		Hand hand = new Hand();
		hand.bet = bet;
		for (int i = 0; i < ranks.length; i++) {
			hand.addElement(new Card(Card.CLUBS, ranks[i]));
		}
		return hand;
	}

	/** A dealer's hand as dealt: the first card face down. */
	public static Hand dealer(int... ranks) {
		Hand hand = hand(0, ranks);
		((Card) hand.elementAt(0)).faceUp = false;
		return hand;
	}

	/** The soft-key command with this label that the host shows for the canvas, or null. */
	private static Command softKey(GameCanvas canvas, String label) throws Exception {
		// Displayable has no public way to list its commands, so the host's own method is read by
		// reflection.
		Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
		getCommands.setAccessible(true);
		Enumeration e = ((Vector) getCommands.invoke(canvas)).elements();
		while (e.hasMoreElements()) {
			Command command = (Command) e.nextElement();
			if (command.getLabel().equals(label)) return command;
		}
		return null;
	}

	/** A dealt round left to the player, given known hands and the bankroll of 100 less a bet of 10. */
	private static Round openTable(GameMidlet midlet, Hand player, Hand dealer) throws Exception {
		Round round = dealOpenRound(midlet);
		round.bankroll = 90;
		// This replaces the dealt cards. The bankroll is set above to match a bet of 10, so totals
		// follow the known hands.
		round.playerHands.setElementAt(player, 0);
		round.dealerHand = dealer;
		return round;
	}

	private static void press(GameCanvas canvas, int key) {
		// Digit key codes run in order from KEY_NUM0, so 0 + 4 is KEY_NUM4.
		canvas.keyPressed(Canvas.KEY_NUM0 + key);
	}

	/** The screen the host shows once it has taken the MIDlet's setCurrent. */
	private static Displayable shown(GameMidlet midlet, Class type) throws Exception {
		Display display = Display.getDisplay(midlet);
		// The host takes setCurrent later, so this polls for up to about 2 s (100 × 20 ms). On a
		// timeout it returns whatever is shown, and the caller's check fails.
		for (int wait = 0; wait < 100 && !type.isInstance(display.getCurrent()); wait++) {
			Thread.sleep(20);
		}
		return display.getCurrent();
	}

	// Playing the game.

	@Test
	public void startShowsTitleWithExitAndResetResumesRoundAndLoadsSavedPot() throws Exception {
		GameMidlet midlet = start();
		GameCanvas canvas = midlet.getScreen();
		assertSame(canvas, shown(midlet, GameCanvas.class));
		assertEquals(GameMidlet.STATE_TITLE, midlet.getState());
		assertNotNull(softKey(canvas, "Exit"));
		assertNotNull(softKey(canvas, "Reset"));

		// A pause and resume, as for a call, keep the round in play.
		Round round = dealOpenRound(midlet);
		MIDletAccess host = MIDletBridge.getMIDletAccess(midlet);
		host.pauseApp();
		// Pause and resume go through the host, the way the phone's software calls them.
		host.startApp();
		assertSame(round, round(midlet));
		assertEquals(2, round.phase);

		// The runner ends this MIDlet, which saves the pot, and the next start reads it.
		round.bankroll = 250;
		// Starting again makes the runner end this MIDlet, which saves 250, and the new one loads
		// it.
		assertEquals(250, round(start()).bankroll);
	}

	@Test
	public void startWithoutImageShowsErrorAndEnds() throws Exception {
		// Hiding the image needs it on disk as a plain file on the test classpath.
		File image = new File(GameMidlet.class.getResource("/images/club.png").toURI());
		File hidden = new File(image.getPath() + ".hidden");
		assertTrue(image.renameTo(hidden));
		try {
			GameMidlet midlet = start();
			Alert alert = (Alert) shown(midlet, Alert.class);
			assertTrue(midlet.getErrorMessage().startsWith("Error: "));
			assertEquals(midlet.getErrorMessage(), alert.getTitle());
			assertEquals(GameMidlet.STATE_DONE, midlet.getState());
		} finally {
			// The image goes back even on failure, so later tests can start.
			hidden.renameTo(image);
		}
	}

	@Test
	public void anyKeyLeavesTitleForTable() throws Exception {
		GameMidlet midlet = start();
		GameCanvas canvas = midlet.getScreen();
		press(canvas, 7);
		assertEquals(GameMidlet.STATE_GAME, midlet.getState());

		Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
		canvas.paint(screen.getGraphics());
		int[] pixel = new int[1];
		// getRGB returns ARGB, and the mask below drops the alpha byte.
		screen.getRGB(pixel, 0, 1, 0, 0, 1, 1);
		assertEquals(0x007700, pixel[0] & 0xFFFFFF);
	}

	@Test
	public void upAndDownChangeBetByTenNeverBelowTen() throws Exception {
		GameMidlet midlet = start();
		GameCanvas canvas = midlet.getScreen();
		Round round = round(midlet);
		press(canvas, 0);
		// Asking the canvas for the key code keeps the test independent of any one device's key
		// layout.
		canvas.keyPressed(canvas.getKeyCode(Canvas.UP));
		canvas.keyPressed(canvas.getKeyCode(Canvas.UP));
		assertEquals(30, round.bet);
		for (int i = 0; i < 3; i++) {
			// Three downs from 30 would reach 0, but the bet stops at 10.
			canvas.keyPressed(canvas.getKeyCode(Canvas.DOWN));
		}
		assertEquals(10, round.bet);
	}

	@Test
	public void fireDealsTakesBetAndSettlesBlackjackAtOnce() throws Exception {
		GameMidlet midlet = start();
		GameCanvas canvas = midlet.getScreen();
		Round round = round(midlet);
		press(canvas, 0);
		canvas.keyPressed(canvas.getKeyCode(Canvas.UP));
		boolean sawOpen = false, sawBlackjack = false;
		// The shoe is shuffled, so the test deals until it has seen both an open deal and a
		// blackjack, up to 500 deals.
		for (int deals = 0; deals < 500 && !(sawOpen && sawBlackjack); deals++) {
			int before = round.bankroll;
			canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
			Hand player = (Hand) round.playerHands.elementAt(0);
			assertEquals(2, player.size());
			assertEquals(20, player.bet);
			// The bet is taken at the deal, and a blackjack settled at once adds its payout.
			// Example: 100 − 20 = 80, plus 50 paid = 130, and 130 − 50 = 80.
			assertEquals(before - 20, round.bankroll - player.payout);
			boolean blackjack = player.isBlackjack() || round.dealerHand.isBlackjack();
			if (round.phase == 2) {
				sawOpen = true;
				assertFalse(blackjack);
				assertEquals(2, round.dealerHand.size());
				assertFalse(((Card) round.dealerHand.elementAt(0)).faceUp);
				assertNull(softKey(canvas, "Reset"));
				// Standing ends the round, so the next Fire deals afresh.
				press(canvas, 2);
			} else {
				sawBlackjack = true;
				assertTrue(blackjack);
				assertTrue(round.dealerHand.isAllFaceUp());
				assertNotNull(softKey(canvas, "Reset"));
			}
		}
		assertTrue(sawOpen && sawBlackjack);
	}

	@Test
	public void numberKeysSplitDoubleHitAndStand() throws Exception {
		GameMidlet midlet = start();
		GameCanvas canvas = midlet.getScreen();
		Hand first = hand(10, 8, 8);
		Round round = openTable(midlet, first, dealer(10, 7));
		// Two 8s allow all four actions: 1 hit, 2 stand, 3 double, 4 split.
		assertEquals(4, round.getAvailableActions().size());

		press(canvas, 4);
		assertEquals(2, round.playerHands.size());
		// The split takes a second bet of 10.
		assertEquals(80, round.bankroll);
		assertEquals(2, first.size());

		// Doubling takes one card and 10 more, then finishes the hand, so play moves to the second
		// hand.
		press(canvas, 3);
		assertEquals(3, first.size());
		assertEquals(20, first.bet);
		assertEquals(70, round.bankroll);
		Hand second = round.getCurrentHand();
		assertSame(round.playerHands.elementAt(1), second);
		assertEquals(2, second.size());

		// With an 8 and a 2, any single card keeps the hand at 21 or under, so the hit below can't
		// end it.
		second.setElementAt(new Card(Card.CLUBS, 2), 1);
		press(canvas, 1);
		assertEquals(3, second.size());
		// A double is refused on three cards: the size, bet and phase stay as they are.
		press(canvas, 3);
		assertEquals(3, second.size());
		assertEquals(10, second.bet);
		assertEquals(2, round.phase);

		press(canvas, 2);
		assertEquals(1, round.phase);
	}

	@Test
	public void standLetsDealerPlayThenPaysAndOffersReset() throws Exception {
		GameMidlet midlet = start();
		GameCanvas canvas = midlet.getScreen();
		Hand player = hand(10, 10, 9);
		Round round = openTable(midlet, player, dealer(10, 7));

		// 19 beats the dealer's standing 17, which pays twice the bet: 90 + 20 = 110.
		press(canvas, 2);
		assertEquals(1, round.phase);
		assertTrue(round.dealerHand.isAllFaceUp());
		assertEquals(20, player.payout);
		assertEquals(110, round.bankroll);
		assertNotNull(softKey(canvas, "Reset"));
	}

	@Test
	public void resetRestoresBankrollOfHundred() throws Exception {
		GameMidlet midlet = start();
		GameCanvas canvas = midlet.getScreen();
		Round round = round(midlet);
		round.bankroll = 40;
		canvas.commandAction(softKey(canvas, "Reset"), canvas);
		assertEquals(100, round.bankroll);
	}

	@Test
	public void exitSavesBankrollAndEnds() throws Exception {
		GameMidlet midlet = start();
		GameCanvas canvas = midlet.getScreen();
		Round round = dealOpenRound(midlet);
		round.bankroll = 70;
		canvas.commandAction(softKey(canvas, "Exit"), canvas);
		assertEquals(GameMidlet.STATE_DONE, midlet.getState());
		assertEquals(new Integer(70), midlet.getPlayerPot());
	}
}
