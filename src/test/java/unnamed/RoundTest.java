/*
 * Checks settlement and the split and double limits on a real round that a started GameMidlet
 * dealt. Tests swap in known hands, run playDealer, and read payout, which includes the returned
 * bet: twice the bet on a win, the bet on a push, nothing on a loss.
 */
package unnamed;

import static com.cylero.blackjack.GameMidletTest.dealOpenRound;
import static com.cylero.blackjack.GameMidletTest.dealer;
import static com.cylero.blackjack.GameMidletTest.hand;
import static com.cylero.blackjack.GameMidletTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** Settlement and limits, on the round that a started MIDlet's canvas plays. */
public class RoundTest {
	private Round round;

	@Before
	public void openRound() throws Exception {
		round = dealOpenRound(start());
	}

	/** Plays the dealer against these hands and returns their payouts. */
	private int[] settle(Hand dealer, Hand... players) {
		// Replaces the dealt hands, so playDealer settles only these.
		round.playerHands = new Vector();
		for (int i = 0; i < players.length; i++) {
			round.playerHands.addElement(players[i]);
		}
		round.dealerHand = dealer;
		round.playDealer();
		int[] payouts = new int[players.length];
		for (int i = 0; i < players.length; i++) {
			payouts[i] = players[i].payout;
		}
		return payouts;
	}

	@Test
	public void evenOutcomesPayTwiceBetBackOrNothing() {
		// Dealer stands on 17: 19 wins, 17 pushes, 16 loses.
		assertEquals(20, settle(dealer(10, 7), hand(10, 10, 9))[0]);
		assertEquals(10, settle(dealer(10, 7), hand(10, 10, 7))[0]);
		assertEquals(0, settle(dealer(10, 7), hand(10, 10, 6))[0]);
		// Dealer busts at 26 and 12 wins, yet a hand already bust loses.
		assertEquals(20, settle(dealer(10, 6, 10), hand(10, 10, 2))[0]);
		assertEquals(0, settle(dealer(10, 6, 10), hand(10, 10, 6, 10))[0]);
	}

	@Test
	public void blackjackPaysThreeToTwoOnlyOnSingleHandAndDealerBlackjackWins() {
		Hand dealer = dealer(10, 6);
		// Single-hand blackjack pays 10 + 15 = 25 with no dealer draw.
		assertEquals(25, settle(dealer, hand(10, Card.ACE, 13))[0]);
		assertEquals(2, dealer.size());

		// After a split, ace and king counts as a plain 21 paying 20, and the dealer still draws
		// for the other hand.
		int[] split = settle(dealer(10, 8), hand(10, Card.ACE, 13), hand(10, 10, 7));
		assertEquals(20, split[0]);
		assertEquals(0, split[1]);
		Hand low = dealer(10, 6);
		settle(low, hand(10, Card.ACE, 13), hand(10, 10, 7));
		assertTrue(low.size() > 2);

		// Dealer blackjack beats 19 and pushes with a player blackjack.
		assertEquals(0, settle(dealer(Card.ACE, 13), hand(10, 10, 9))[0]);
		assertEquals(10, settle(dealer(Card.ACE, 12), hand(10, Card.ACE, 13))[0]);
	}

	@Test
	public void dealerDrawsToSeventeenAndStandsOnSoftSeventeen() {
		Hand soft = dealer(Card.ACE, 6);
		settle(soft, hand(10, 10, 9));
		assertEquals(2, soft.size());

		Hand low = dealer(10, 6);
		settle(low, hand(10, 10, 9));
		assertTrue(low.size() > 2);
		assertTrue(low.isBust() || low.getBestValue() >= 17);
	}

	@Test
	public void splitUpToFourHandsAndDoubleOnlyOnTwoCards() {
		round.playerHands.setElementAt(hand(10, 8, 8), 0);
		round.playerHands.addElement(hand(10, 8));
		round.playerHands.addElement(hand(10, 8));
		assertTrue(round.canSplit());
		// A fourth hand ends splitting; a third card ends doubling.
		round.playerHands.addElement(hand(10, 8));
		assertFalse(round.canSplit());

		assertTrue(round.canDouble());
		round.getCurrentHand().addElement(new Card(Card.CLUBS, 2));
		assertFalse(round.canDouble());
	}
}
