package unnamed;

import com.cylero.blackjack.GameMidlet;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class draws the game and handles its input.
 */
public final class GameCanvas extends Canvas implements CommandListener {
	// Fonts
	private final Font titleFont = Font.getFont(Font.FONT_STATIC_TEXT, Font.STYLE_BOLD, Font.SIZE_LARGE);
	private final Font defaultFont = Font.getFont(Font.FONT_STATIC_TEXT, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private final Font smallFont = Font.getFont(Font.FONT_STATIC_TEXT, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private final Font boldSmallFont = Font.getFont(Font.FONT_STATIC_TEXT, Font.STYLE_BOLD, Font.SIZE_SMALL);
	private final Font numberFont = boldSmallFont;
	private final Font cardRankFont = smallFont;
	private final Font labelFont = boldSmallFont;

	// Images
	private Image[] suitImages;

	private GameMidlet midlet;
		private Round round;    // Game state and logic.

	// UI Resources.
        private static GameCanvas instance;     // Singleton reference to this class for 'reset command' toggling.
        private Image buffer;                   // Image to render to before flipping buffer to display to avoid screen flicker.
        private Graphics bufferGraphics;        // Graphics context for above buffer.
        private int width, height;              // Cached values for panel sizes is more efficient than getWidth()/getHeight().
        private static Command resetCommand;    // Allows player to reset bankroll at any time except during a hand.
        private Command exitCommand;            // Simple exit command.

	/** Creates a new instance of GameCanvas */
	public GameCanvas(GameMidlet midlet, Round round) throws IOException {
                // Stored for the static reset-command methods, so only the newest canvas gets the
                // command toggled; they fail if no canvas exists yet.
                instance = this;
                width = getWidth();
                height = getHeight();
                // All drawing goes to this off-screen image and is copied to the screen in one
                // call; paint() makes it anew when the screen size changes.
                buffer = Image.createImage(width, height);    // this may fail in low memory situations
                bufferGraphics = buffer.getGraphics();

                // Load suit icons.
                suitImages = new Image[5];
                suitImages[Card.CLUBS] = Image.createImage("/images/club.png");
                suitImages[Card.SPADES] = Image.createImage("/images/spade.png");
                suitImages[Card.HEARTS] = Image.createImage("/images/heart.png");
                suitImages[Card.DIAMONDS] = Image.createImage("/images/diamond.png");

                this.round = round;
                this.midlet = midlet;

                // Exit command.
                exitCommand = new Command("Exit", Command.EXIT, 1);
                this.addCommand(exitCommand);

                // Reset command will allow player to reset to original bankroll.
                resetCommand = new Command("Reset", Command.OK, 1);
                // Reset is shown at start because no hand is being played yet.
                addResetCommand();
                this.setCommandListener(this);
	}

        /**
         * Removes reset command so that the player cannot reset their bankroll during a hand.
         */
        public static void removeResetCommand() {
                instance.removeCommand(resetCommand);
        }
        
        /**
         * See removeResetCommand.
         */
        public static void addResetCommand() {
                instance.addCommand(resetCommand);
        }

	/** Paints whatever is needed, depending on game state. */
	public final void paint(Graphics g) {
                // Update offsets, just in case player changed screen size or orientation.
                width = getWidth();
    	        height = getHeight();
                if (buffer.getWidth() != width || buffer.getHeight() != height) {
                        buffer = Image.createImage(width, height);
                        bufferGraphics = buffer.getGraphics();
                }

                // Draw game.
                switch(midlet.getState()) {
                        // Only the title and game states are drawn; in STATE_DONE the buffer keeps
                        // its last picture.
                        case GameMidlet.STATE_TITLE:
                                drawTitleScreen(bufferGraphics);
                                break;

                        case GameMidlet.STATE_GAME:
                                drawTable(bufferGraphics);
                                break;
                }

                // Flip buffer to screen.
		g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	/** Start Screen. */
	private void drawTitleScreen(Graphics g) {
		// Background.
		g.setColor(0xffffff);
		g.fillRect(0, 0, width, height);

		// Big Blackjack Title
		g.setFont(titleFont);
		g.setColor(0xcc0000);
		g.drawString("Its' Blackjack!", width / 2, height / 4, Graphics.BASELINE | Graphics.HCENTER);

		// Instructions
		g.setFont(defaultFont);
		g.setColor(0x999999);
		g.drawString("By Sam Porter", width / 2, height * 3 / 4, Graphics.BASELINE | Graphics.HCENTER);
		g.drawString("www.cardtable.example", width / 2, height * 3 / 4 + defaultFont.getHeight(), Graphics.BASELINE | Graphics.HCENTER);
        }

	/** Game screen. */
	private void drawTable(Graphics g) {
		final int dealerXOffset = 3 * width / 8;
		final int dealerYOffset = height / 64;
		// The bottom line holds the bet and bankroll; action names and key numbers sit in the two
		// rows above.
		final int actionLabelTop = height - boldSmallFont.getHeight();
		final int actionIconTop = actionLabelTop - boldSmallFont.getHeight() - numberFont.getHeight();
		final int playerYOffset = 5 * height / 16;
		int playerWidthOffset, x, y;
		Hand playerHand, dealerHand;
		Vector actions;

		// Background.
		g.setColor(0x007700);
		g.fillRect(0, 0, width, height);

		// Dealer cards.
		if ((dealerHand = round.dealerHand) != null) {
			drawHand(g, dealerHand, dealerXOffset, dealerYOffset);

			// Dealer text.
			g.setFont(labelFont);
			// The BLACKJACK label waits until the hole card is turned up so the player does not
			// see it early.
			if (dealerHand.isBust()) {
				drawOutlinedText(g, "BUST", width / 2, dealerYOffset + 15, Graphics.TOP | Graphics.HCENTER, 0xFFFF00);
			} else if (dealerHand.isBlackjack()) {
				// Make sure first card is face up first.
				if (dealerHand.isAllFaceUp()) {
					drawOutlinedText(g, "BLACKJACK", width / 2, dealerYOffset + 15, Graphics.TOP | Graphics.HCENTER, 0xFFFF00);
				}
			}
		}

		// Player cards.
		Vector playerHands;
		if ((playerHands = round.playerHands) != null) {
                        // Each player hand gets an equal column; with up to 4 hands each column is
                        // a quarter of the screen.
                        playerWidthOffset = width / playerHands.size();
                        // Cards start three-eighths into a column; drawCard centers on x.
                        x = 3 * playerWidthOffset / 8;
                        y = playerYOffset;
                        int handLeft = 0;    // Left edge of the current hand's column.

			Enumeration e = playerHands.elements();
			while (e.hasMoreElements()) {
				String playerText = null;
				playerHand = (Hand) e.nextElement();

				// Play hand.
				drawHandWrapped(g, playerHand, x, y, handLeft + playerWidthOffset);

                                // Player text set.
                                if (round.phase == 1) {
                                        // Result text is read from the settled payout: 0 is a
                                        // loss, the bet back is a push, anything else a win.
                                        if (playerHand.payout == 0) {
                                                playerText = "LOST";
                                        } else if (playerHand.payout == playerHand.bet) {
                                                playerText = "PUSH";
                                        } else {
                                                playerText = "WON $" + playerHand.payout;
                                        }
                                } else if (playerHand.isBust()) {
                                        playerText ="BUST";
                                }

				// Display player text if exists.
				if (playerText != null) {
					g.setFont(labelFont);
					drawOutlinedText(g, playerText,
							handLeft + playerWidthOffset / 2, playerYOffset + 24,
							Graphics.TOP | Graphics.HCENTER, 0xFFFF00);
				}

				// If there are two or more hands, draw a box around the current hand.
				if (playerHands.size() > 1) {
					// Current hand?
					if (playerHand == round.getCurrentHand()) {
						g.setColor(0xFFFF00);
						g.drawRoundRect(handLeft, playerYOffset - 1, playerWidthOffset + 1, actionIconTop - playerYOffset, 4, 4);
					}
				}

				// Increment position to next hand.
				x += playerWidthOffset;
				handLeft += playerWidthOffset;
			}
		}

		// Labels.
		g.setColor(0xFFFFFF);
		switch (round.phase) {
		case 1:
			g.setFont(smallFont);
			g.drawString("Up or Down Changes Bet", width / 2, actionLabelTop - boldSmallFont.getHeight() - smallFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
			g.drawString("Press OK to Deal", width / 2, actionLabelTop - boldSmallFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
			break;
		case 2:
			actions = round.getAvailableActions();
                        // Actions share the width evenly; with four actions each label is centered
                        // in a quarter.
                        int actionWidthOffset = width / actions.size();
                        x = actionWidthOffset / 2;
                        y = actionIconTop;

                        // Draw actions.
			Enumeration e = actions.elements();
			while (e.hasMoreElements()) {
				int value = ((Integer) e.nextElement()).intValue();
				g.setFont(smallFont);
				g.drawString(Round.ACTIONS[value], x, y, Graphics.TOP | Graphics.HCENTER);
				g.setFont(numberFont);
				// The key number shown is the action code plus one, matching keyPressed where keys
				// 1 to 4 map to the same actions.
				g.drawString("" + (value + 1), x, y + numberFont.getHeight(), Graphics.TOP | Graphics.HCENTER);

				// Increment to next action.
				x += actionWidthOffset;
			}
			break;
                default:
                        // Do nothing.
		}
		g.setColor(0xFFFFFF);
		g.setFont(boldSmallFont);
		g.drawString("Bet: $" + round.bet, 2, actionLabelTop, Graphics.TOP | Graphics.LEFT);
		g.drawString("$" + round.bankroll, width - 2, actionLabelTop, Graphics.TOP | Graphics.RIGHT);
	}

        /**
         * Helper method to draw a string with a border.
         */
        private static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int color) {
	   // very simple outlined text, use two pixel wide black outline of shifted text
	   // then draw colored text on top
	   g.setColor(0x00);
	   // Eight black copies offset by one and two pixels draw the outline before the colored text
	   // goes on top.
	   g.drawString(text, x + 1, y + 1, anchor);
	   g.drawString(text, x + 1, y - 1, anchor);
	   g.drawString(text, x - 1, y + 1, anchor);
	   g.drawString(text, x - 1, y - 1, anchor);

	   g.drawString(text, x + 2, y + 2, anchor);
	   g.drawString(text, x + 2, y - 2, anchor);
	   g.drawString(text, x - 2, y + 2, anchor);
	   g.drawString(text, x - 2, y - 2, anchor);

	   g.setColor(color);
	   g.drawString(text, x, y, anchor);
	}

	/** Draws all cards in hand, starting at (x,y) going right. */
	private void drawHand(Graphics g, Hand hand, int x, int y) {
                Enumeration e = hand.elements();
		while (e.hasMoreElements()) {
			Card card = (Card) e.nextElement();
			drawCard(g, card, x, y);
                        // A face-down card leaves more room before the next card than a face-up
                        // one.
                        if (!card.faceUp)
				x += 18;
			else
				x += 12;
		}
	}

	/** Draws all cards in hand, starting at (x,y) going right, wrapping to a new row past maxWidth. */
	private void drawHandWrapped(Graphics g, Hand hand, int x, int y, int maxWidth) {
                int originalY = y;
		int originalX = x;
		Enumeration e = hand.elements();
		while (e.hasMoreElements()) {
			drawCard(g, (Card) e.nextElement(), x, y);
			// Each card steps down 4 and right 12 so the cards fan out and the rank on every card
			// stays visible.
			y += 4;
                        x += 12;
			// When a card would pass the column's right edge (card half-width 8), drawing restarts
			// 16 pixels lower at the column's left.
			if (x + 8 > maxWidth) {
				y = originalY + 16;
				x = originalX;
				originalY = y;
			}
		}
	}

	/**
	 * Draw an image of a card centered horizontally on x, with its top at y.
	 * Card is 16 wide by 30 high.
	 */
	private void drawCard(Graphics g, Card card, int x, int y) {
		// x is the card's center, so the left edge sits 8 pixels back on a 16-wide card.
		int startX = x - 8;
		int startY = y;

		// Outline card.
		g.setColor(0xFFFFFF);
		g.fillRoundRect(startX, startY, 16, 30, 4, 4);
		g.setColor(0x000000);
		g.drawRoundRect(startX, startY, 16, 30, 4, 4);

		// Display card value & suit.
		if (card.faceUp) {
			g.setFont(cardRankFont);
			g.drawString(card.getLabel(), startX + 6, startY + 2, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(suitImages[card.suit], startX + 6,
					startY + 2 + g.getFont().getHeight() + 1, Graphics.TOP | Graphics.HCENTER);
		}

		// Display card back.
		else {
			g.setColor(0x0000FF);
			// Add 2 pixels, due to 2 pixel wide black border.
			g.fillRoundRect(startX + 2, startY + 2, 12, 26, 4, 4);
		}
	}

        /** Notifies Canvas of key events. */
        public final void keyPressed(int keyCode) {
		// Title screen.
		if (midlet.getState() != GameMidlet.STATE_GAME) {
			// Notify screen.
			midlet.keyPressed(keyCode);
		} else {
			// PHASE 2 = COLLECTING ACTIONS.
			if (round.phase == 2) {
                                // Number keys 1 to 4 map to Hit, Stand, Double and Split.
                                int key = keyCode - KEY_NUM0;

                                switch (key) {
                                case 1:
                                        round.hit();
                                break;

                                case 2:
                                        round.stand();
                                break;

                                case 3:
                                        // Double and Split are rechecked so a key for an action
                                        // not on screen does nothing.
                                        if (round.canDouble()) round.doubleDown();
                                break;

                                case 4:
                                        if (round.canSplit()) round.split();
                                break;
                                }

				// If phase has moved to 3, play dealer.
				if (round.phase == 3) {
					// The dealer plays in the same key press that finished the last hand, so the
					// result appears in the repaint below.
					round.playDealer();
				}
			} // END COLLECT ACTIONS.

			// PHASE 1 = GAME DONE.  GET USER TO BET.
			else if (round.phase == 1) {
				// Move bet up, down or make deal.
				switch (getGameAction(keyCode)) {
				case Canvas.UP:
					round.increaseBet();
					break;

				case Canvas.DOWN:
					round.decreaseBet();
					break;

				case Canvas.FIRE:
					// FIRE starts a new round and takes the bet from the bankroll at once.
					round.deal();
					break;
				}
			} // END GET USER TO BET.
		}

		// Refresh screen with update.
		repaint();
        }

        /** Handles regular Commands for this canvas. */
	public final void commandAction(Command c, Displayable s) {
                // Reset.
                if (c == resetCommand) {
                        if (round != null) {
                              // Reset restores the starting bankroll of 100; it is only offered
                              // between rounds.
                              round.bankroll = 100;
                              repaint();
                        }
                }

                // Exit.
                if (c == exitCommand) {
                        midlet.state = GameMidlet.STATE_DONE;
                        // Calling destroyApp saves the bankroll before the MIDlet tells the
                        // platform it has ended.
                        midlet.destroyApp(false);
                        midlet.notifyDestroyed();
                }
        }
}
