package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class represents a Blackjack player hand.
 */
public final class Hand extends Vector {
	/** Status constants. */
	private int status = NONE;
	public static final int NONE = 0;
	public static final int PLAYING = 1;
	public static final int STAND = 2;
	public static final int DOUBLE = 3;
	public static final int BUST = 4;

	/** Bet. */
	public int bet;

	/** Payout - what the player made. */
	public int payout;

	/** Creates a new instance of Hand */
	public Hand() {
	}

	/** Returns true if card count is two. */
	public final boolean isTwoCards() {
		if (this.size() == 2)
			return true;
		else
			return false;
	}
	/** Returns true if the two cards are of equal rank. */
	public final boolean isPair() {
		// Equal rank, not equal point value, so a ten and a king are not a pair.
		if (this.size() == 2 && ((Card) this.elementAt(0)).rank ==
				((Card) this.elementAt(1)).rank) {
			return true;
		} else {
			return false;
		}
	}

	/** Adds a card. */
	public final void addCard(Card card) {
		this.addElement(card);
		// A bust is worked out with aces at 1, the lowest possible total, so a hand over 21 here
		// cannot be saved.
		if (isBust()) {
			status = BUST;
		} else {
			status = PLAYING;
		}
	}

	/** Stand is used by the player agreeing that they want to stay with their current hand. */
	public final void stand() {
		status = STAND;
	}

	/** A double doubles the player's bet and ends the hand with only one additional card. */
	public final void addDoubledCard(Card card) {
		// The bet is doubled before the card is added, so it is doubled even if the card busts the
		// hand.
		bet *= 2;
		this.addElement(card);
		if (isBust()) {
			status = BUST;
		} else {
			status = DOUBLE;
		}
	}

	/**
	 * Splits a pair: moves the second card into a new hand with the same bet
	 * and returns that new hand.
	 */
	public final Hand splitOff() {
		// Create a new hand, copying over the second card.
		Hand newHand = new Hand();
		newHand.bet = this.bet;
		// The new hand holds one card; Round deals its second when the hand becomes current.
		newHand.addElement(this.elementAt(1));

		// Remove second card from this hand.
		this.removeElementAt(1);

		// Return new Hand.
		return newHand;
	}

	/** Every hand must be finished before play can move on. */
	public final boolean isFinished() {
		// PLAYING and NONE are open; STAND, DOUBLE and BUST close the hand.
		if (status == STAND || status == DOUBLE || status == BUST)
			return true;
		else
			return false;
	}
	/** 21 is max hand. */
	public final boolean isBust() {
		Enumeration e = this.elements();
		int sum = 0;
		while (e.hasMoreElements()) {
			sum += ((Card) e.nextElement()).getPointValue();
		}
		if (sum > 21)
			return true;
		else
			return false;
	}

	/** Used to determine if dealer has Blackjack. */
	public final boolean isAllFaceUp() {
		Enumeration e = this.elements();
		while (e.hasMoreElements()) {
			Card card = (Card) e.nextElement();
			if (card.faceUp == false) {
				return false;
			}
		}

		return true;
	}

	/** Returns a non-busted point value. */
	public final int getBestValue() {
		int sum = 0;
		Enumeration e = this.elements();
		while (e.hasMoreElements()) {
			Card card = (Card) e.nextElement();
			sum += card.getPointValue();
		}

		// Adjust for Aces if necessary.
		if (sum < 21) {
			e = this.elements();
			while (e.hasMoreElements()) {
				Card card = (Card) e.nextElement();
				if (card.rank == Card.ACE) {
					// Raising one ace from 1 to 11 adds 10; e.g. A and 6 gives 7, then 17. Only
					// one raise can ever fit, since two would add 20.
					int futureValue = sum + 11 - 1;
					if (futureValue <= 21) {
						sum += 10;
					}
				}
			}
		}

		// Finally.
		return sum;
	}

	/**
	 * Returns true if hand is Blackjack.
	 */
	public final boolean isBlackjack() {
		// Two cards summing to 21 means an ace with a ten-value card.
		if (getBestValue() == 21 && size() == 2) {
			return true;
		} else {
			return false;
		}
	}
}
