/*
 * A full-screen canvas that draws the main menu and also the high-score, help, about and
 * initials-entry screens. Which screen shows is held in public flags (menuOpen, showHighScores,
 * showHelp, showAbout, editingScore, showMessage) and in page and cursorIndex. keyPressed changes
 * these flags and asks for a repaint. paint draws the layers in a fixed order, and each
 * full-screen layer clears what came before it. Menu choices call back into the midlet to resume,
 * start or exit. Confirmed initials go to HighScores.addScore together with newScore.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas extends FullCanvas {

	private final Guardian midlet;
	private final StringTable strings;
	/**
	 * Letters A to Z use indexes 0 to 25 in a 9-column grid. Index 28 is the save box and 29 is
	 * the clear box. The key handling never reaches 26 or 27.
	 */
	public int cursorIndex = 0;
	public String initial1 = "";
	public String initial2 = "";
	public String initial3 = "";
	/**
	 * Gives the next initial slot, from 1 to 3. A value of 4 means all three initials are filled.
	 */
	public int entryStep = 1;
	public int newScore;
	public boolean hasContinue = false;
	public int subPage = 1;
	public boolean showHelp = false;
	public boolean showAbout = false;
	public boolean menuOpen = false;
	public boolean editingScore = false;
	public boolean showHighScores = false;
	public boolean busy = false;
	public boolean showMessage = false;
	public Image splashImage;
	/**
	 * Index into menuItems, from 0 (continue) to 5 (exit). pageMin drops to 0 only while
	 * hasContinue is set.
	 */
	public int page = 1;
	public int previousPage;
	public int pageMin = 1;
	public boolean dirty;
	public boolean enabled = true;
	/**
	 * This order must match the page cases in keyPressed and the page wrap limits of 0 to 5.
	 */
	public String[] menuItems = {
			"继续游戏",
			"新游戏",
			"高分榜",
			"关于",
			"帮助",
			"退出" };

	public MenuCanvas(Guardian midlet, StringTable strings, RunControl runControl) {
		this.midlet = midlet;
		this.strings = strings;

		try {
			// If the image cannot be loaded, splashImage is left null.
			splashImage = Image.createImage("/splash.png");
		} catch (IOException ex) {
			splashImage = null;
		}

		refresh();
	}

	/**
	 * The new lower page limit takes effect on the next key press, because keyPressed recomputes
	 * pageMin.
	 */
	public void enableContinue() {
		hasContinue = true;

		refresh();
	}

	/**
	 * Pages 0 to 5 each request a repaint, and any other page value does not. dirty is set in
	 * every case.
	 */
	public void refresh() {

		System.out.println("page==============" + page);
		System.out.println("hasContinue=======" + hasContinue);

		switch (page) {
			case 0:
				repaint();
				break;
			case 1:
				repaint();
				break;
			case 2:
				repaint();
				break;
			case 3:
				repaint();
				break;
			case 4:
				repaint();
				break;
			case 5:
				repaint();
		}

		dirty = true;
	}

	public void keyPressed(int keyCode) {
		System.out.println("page============" + page);

		if (menuOpen == true)
			System.out.println("menu============true");
		else {
			System.out.println("menu============false");
		}

		// pageMin is recomputed on every key, so the continue entry can be reached only while
		// hasContinue holds.
		pageMin = 1;

		if (hasContinue) {
			pageMin = 0;
		}
		System.out.println("keyCode======" + keyCode);
		System.out.println("pagemin======" + pageMin);

		previousPage = this.page;

		switch (keyCode) {
		// These keys close the high-score, help or about screen and reopen the menu. During
		// initials entry they only repaint.
		case -7:
		case 21:
			if (showHighScores == true) {
				showHighScores = false;
				menuOpen = true;
				repaint();
			}
			if (editingScore == true) {
				repaint();
			}

			if (showHelp == true) {
				showHelp = false;
				menuOpen = true;
				repaint();
			}

			if (showAbout == true) {
				showAbout = false;
				menuOpen = true;
				repaint();
			}
			break;
		case KEY_NUM5:
		case 22:
		case 20:
		case -5:
		case -6:
		case -22:
			// The entry branch and the menu branch below are separate ifs, so both run if both
			// flags are set.
			if (editingScore) {
				String letter = currentLetter();
				// currentLetter returns these same string literals, so the reference comparison
				// matches them. Clear erases the last filled initial and steps back one slot, and
				// does nothing at step 1.
				if (letter == "-") {
					if (entryStep == 2) {
						initial1 = "";
						entryStep = 1;
						repaint();
					} else if (entryStep == 3) {
						initial2 = "";
						entryStep = 2;
						repaint();
					} else if (entryStep == 4) {
						initial3 = "";
						entryStep = 3;
						repaint();
					}
				} else if (letter == "@") {
					// The name may have fewer than three letters, for example "AB" if save is
					// chosen at step 3.
					String name = initial1 + initial2 + initial3;

					try {
						HighScores.addScore(newScore, name);
					} catch (Exception ex) {
						// Any failure while saving is rethrown as an IllegalArgumentException.
						throw new IllegalArgumentException("HighScoreEditor InsertNewHighScore");
					}

					initial1 = "";
					initial2 = "";
					initial3 = "";

					cursorIndex = 0;
					entryStep = 1;
					editingScore = false;
					showHighScores = true;
					// Page 2 is the high-score entry, so the menu reopens on it.
					page = 2;

					repaint();
				} else if (entryStep == 1) {
					initial1 = letter;
					entryStep++;
					repaint();
				} else if (entryStep == 2) {
					initial2 = letter;
					entryStep++;
					repaint();
				} else if (this.entryStep == 3) {
					initial3 = letter;
					entryStep++;
					this.cursorIndex = 28;
					repaint();
				}
			}

			if (menuOpen) {
				switch (this.page) {
				case 0:
					midlet.resumeGame();
					break;
				case 1:
					// The message is painted synchronously before startGame runs.
					repaintNow();
					midlet.startGame();

					break;
				case 2:
					showHighScores = true;
					menuOpen = false;
					repaint();

					break;
				case 4:
					showHelp = true;
					subPage = 1;
					menuOpen = false;
					repaint();

					break;
				case 3:
					showAbout = true;
					subPage = 1;
					menuOpen = false;
					repaint();

					break;
				case 5:
					midlet.exitApp();
				}
			}
			break;

		case KEY_NUM4:
		case -3:
			if (editingScore) {
				// Index 0 stays put, 28 moves back to Z (25), and 29 moves to 28. The menu wraps
				// from pageMin to 5: with no continue, left on page 1 goes to page 5.
				if ((cursorIndex > 0) && (cursorIndex < 26))
					cursorIndex--;
				else if (cursorIndex == 28)
					cursorIndex = 25;
				else if (cursorIndex == 29) {
					cursorIndex = 28;
				}
			}

			if (menuOpen) {
				if (page <= pageMin) {
					page = 5;
					refresh();
				} else {
					page--;
					refresh();
				}
			}
			repaint();

			break;
		case KEY_NUM6:
		case -4:
			if (editingScore) {
				// The cursor cycles Z (25), save (28), clear (29), A (0). The menu wraps from 5
				// back to pageMin.
				if (this.cursorIndex < 25) {
					this.cursorIndex += 1;
				} else if (this.cursorIndex == 25) {
					this.cursorIndex = 28;
				} else if (this.cursorIndex == 28) {
					this.cursorIndex = 29;
				} else if (this.cursorIndex == 29) {
					this.cursorIndex = 0;
				}
			}

			if (menuOpen) {
				if (page == 5) {
					page = pageMin;
					refresh();
				} else {
					page++;
					refresh();
				}
			}
			repaint();

			break;
		case KEY_NUM8:
		case -2:
			if (editingScore == true) {
				// Down moves one grid row, which is 9 letters. From index 17 and above, where no
				// letter lies below, it goes to the clear box.
				if (cursorIndex < 17) {
					cursorIndex += 9;
				} else {
					cursorIndex = 29;
				}
			}

			repaint();

			break;
		case KEY_NUM2:
		case -1:
			if (editingScore == true) {
				// The top row (0 to 8) stays put. From save (28) the cursor moves to 19 (T), and
				// from clear (29) it moves to 20 (U).
				if (cursorIndex > 8) {
					cursorIndex -= 9;
				}

			}

			repaint();
		}
	}

	public void paint(Graphics g) {
		int iHeight = splashImage.getHeight();
		int cWidth = getWidth();
		int cHeight = getHeight();

		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

		g.setColor(0);// 背景颜色
		g.fillRect(0, 0, cWidth, cHeight);// 背景

		System.out.println("***********showwhite**************");

		// The splash top sits at half the free height above the image, after reserving one text
		// line plus 4 px when that fits. With a 128 px screen, an 80 px image and a 13 px font: 48
		// minus 17 is 31, so the top is at 15.
		if (menuOpen) {
			int rectTop = cHeight - iHeight;
			int rectTop2 = cHeight >= iHeight + 4 + font.getHeight() ? rectTop
					- (4 + font.getHeight()) : rectTop;
			g.drawImage(splashImage, cWidth / 2, rectTop2 / 2, Graphics.TOP | Graphics.HCENTER);

			// 绘制选择框
			g.setColor(255, 255, 255);
			int sWidth = Font.getDefaultFont()
					.stringWidth(menuItems[page]);
			// The label is centred on x 64 and drawn at y 110.
			int labelLeft = 64 - (sWidth >> 1);
			int labelRight = 64 + (sWidth >> 1);
			g.drawString(menuItems[page], labelLeft, 110, 0);
			g.setColor(255, 0, 0);
			// Draws two triangles pointing outward, starting 6 px from the label edges. Each
			// column is 1 px further out, 1 px lower and 2 px shorter.
			for (int i = 0; i < 15; i++) {
				g.fillRect(labelLeft - 6 - i, 110 + i, 1, 12 - 2 * i);
				g.fillRect(labelRight + 6 + i, 110 + i, 1, 12 - 2 * i);
			}
		}

		if (showHighScores) {
			g.setColor(0);
			g.fillRect(0, 0, cWidth, cHeight);
			g.setColor(16777215);

			drawHighScores(g);

			g.drawString("返回", 100, 110, 0);
		}

		if (editingScore) {
			int row = 0;
			int column = 0;

			g.setColor(0);
			g.fillRect(0, 0, cWidth, cHeight);

			// Uses the same grid formula as the letter loop below, so the highlight sits under its
			// letter. Index 11 gives column 2 and row 1, which is x 34, y 52, the letter L.
			column = cursorIndex % 9;
			row = cursorIndex / 9;

			g.setColor(255, 0, 0);
			if (cursorIndex == 28)
				g.fillRect(10, 85, 32, 15);
			else if (cursorIndex == 29) {
				g.fillRect(64, 85, 32, 15);
			} else {
				g.fillRect(10 + column * 12, 36 + row * 16, 8, 15);
			}
			g.setColor(255, 255, 255);
			g.setFont(font);

			// Each initial is centred on x 64, 76 and
			// 88.
			g.drawString("姓名:", 10, 18, Graphics.TOP | Graphics.LEFT);
			g.drawString("_  _  _", 64, 18, Graphics.TOP | Graphics.LEFT);
			g.drawString(initial1, 64, 18, Graphics.TOP | Graphics.HCENTER);
			g.drawString(initial2, 76, 18, Graphics.TOP | Graphics.HCENTER);
			g.drawString(initial3, 88, 18, Graphics.TOP | Graphics.HCENTER);

			String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
			int restCount = letters.length();
			for (int i = 0; i < restCount; i++) {
				g.drawSubstring(letters, i, 1, 10 + i % 9 * 12, 36 + i / 9 * 16, 0);
			}

			g.drawString("保存", 10, 85, Graphics.TOP | Graphics.LEFT);
			g.drawString("清除", 64, 85, Graphics.TOP | Graphics.LEFT);
		}

		if (this.showHelp) {
			if (subPage == 1) {
				// Help lines are spaced 16 px apart inside a 128 by 128 clip. Only subPage 1 draws
				// any content.
				g.setClip(0, 0, 128, 128);
				g.setColor(0);
				g.fillRect(0, 0, 128, 128);
				g.setColor(255, 255, 255);
				drawCenteredLine(g, "你的使命是向敌", 1);
				drawCenteredLine(g, "国进军，摧毁恐", 17);
				drawCenteredLine(g, "怖主义温床。方", 33);
				drawCenteredLine(g, "向键/2/4/6/8键", 49);
				drawCenteredLine(g, "控制飞机。左软", 65);
				drawCenteredLine(g, "键调出菜单，右", 81);
				drawCenteredLine(g, "软键返回。", 97);
				g.drawString("返回", 96, 110, 0);
			}
			if (subPage == 2) {
			}
		}

		if (this.showAbout) {
			if (subPage == 1) {
				g.setClip(0, 0, 128, 128);
				g.setColor(0);
				g.fillRect(0, 0, 128, 128);
				g.setColor(255, 255, 255);
				drawCenteredLine(g, "星光游戏--", 1);
				drawCenteredLine(g, "中国地区发行商", 17);
				drawCenteredLine(g, "www.publisher.example", 33);
				drawCenteredLine(g, "help@publisher.example", 49);
				drawCenteredLine(g, "010-12345678", 65);
				g.drawString("返回", 96, 110, 0);
			}
			if (subPage == 2) {
			}
		}

		if (showMessage) {
			Font messageFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
			g.setFont(messageFont);
			String messageText = strings.getText(StringTable.textSlot00);
			int sStringWidth = messageFont.stringWidth(messageText);
			int sFontHeight = messageFont.getHeight();

			g.setColor(0);
			// The box pads the text by 4 px on each side and 3 px above and below, around the
			// screen centre.
			g.fillRect(getWidth() / 2 - sStringWidth / 2 - 4,
					getHeight() / 2 - 3, sStringWidth + 8, sFontHeight + 6);

			g.setColor(16777215);
			g.drawString(messageText, getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * showMessage is true only during this synchronous paint, so later paints leave the message
	 * out.
	 */
	public void repaintNow() {
		showMessage = true;
		repaint(0, 0, getWidth(), getHeight());
		serviceRepaints();
		showMessage = false;
	}

	/**
	 * `y` is the baseline-free top. The text is centred on x 64.
	 */
	public void drawCenteredLine(Graphics g, String s, int y) {
		g.drawString(s, 64 - (Font.getDefaultFont().stringWidth(s) >> 1), y, 0);
	}

	public void disableContinue() {
		// Returns to page 1, because page 0 can no longer be reached once continue is disabled.
		if (hasContinue) {
			hasContinue = false;
			page = 1;
			refresh();
		}
	}

	public void tick() {
		if (hasContinue) {
		}
	}

	/**
	 * Indexes 0 to 25 map to A to Z, 28 to "@" (save) and 29 to "-" (clear). Any other index
	 * yields "A".
	 */
	private String currentLetter() {
		String currentChar = "A";

		if (this.cursorIndex < 26) {
			if (this.cursorIndex == 0)
				currentChar = "A";
			if (this.cursorIndex == 1)
				currentChar = "B";
			if (this.cursorIndex == 2)
				currentChar = "C";
			if (this.cursorIndex == 3)
				currentChar = "D";
			if (this.cursorIndex == 4)
				currentChar = "E";
			if (this.cursorIndex == 5)
				currentChar = "F";
			if (this.cursorIndex == 6)
				currentChar = "G";
			if (this.cursorIndex == 7)
				currentChar = "H";
			if (this.cursorIndex == 8)
				currentChar = "I";
			if (this.cursorIndex == 9)
				currentChar = "J";
			if (this.cursorIndex == 10)
				currentChar = "K";
			if (this.cursorIndex == 11)
				currentChar = "L";
			if (this.cursorIndex == 12)
				currentChar = "M";
			if (this.cursorIndex == 13)
				currentChar = "N";
			if (this.cursorIndex == 14)
				currentChar = "O";
			if (this.cursorIndex == 15)
				currentChar = "P";
			if (this.cursorIndex == 16)
				currentChar = "Q";
			if (this.cursorIndex == 17)
				currentChar = "R";
			if (this.cursorIndex == 18)
				currentChar = "S";
			if (this.cursorIndex == 19)
				currentChar = "T";
			if (this.cursorIndex == 20)
				currentChar = "U";
			if (this.cursorIndex == 21)
				currentChar = "V";
			if (this.cursorIndex == 22)
				currentChar = "W";
			if (this.cursorIndex == 23)
				currentChar = "X";
			if (this.cursorIndex == 24)
				currentChar = "Y";
			if (this.cursorIndex == 25)
				currentChar = "Z";
		}
		if (this.cursorIndex == 28)
			currentChar = "@";
		if (this.cursorIndex == 29)
			currentChar = "-";

		return currentChar;
	}

	/**
	 * Scores use the same five-digit zero padding as HighScoreForm. Ranks are right-aligned at x
	 * 16, names start at x 30, and scores are right-aligned at x 125.
	 */
	public void drawHighScores(Graphics graphics) {
		graphics.drawString("高分榜", getWidth() / 2, 2, Graphics.TOP | Graphics.HCENTER);

		String rank = "";
		String name = "TEST";
		String score = "";
		int scoreInt = 0;

		for (int i = 1; i < HighScores.getMaxEntries() + 1; i++) {
			score = "";
			// If a lookup throws, name and scoreInt keep the previous entry's values, and rank 1
			// shows "TEST".
			try {
				name = HighScores.getName(i);
				scoreInt = HighScores.getScore(i);
			} catch (Exception e) {
			}

			if (scoreInt > 9999)
				score = score + "";
			else if (scoreInt > 999)
				score = score + "0";
			else if (scoreInt > 99)
				score = score + "00";
			else if (scoreInt > 9)
				score = score + "000";
			else if (scoreInt > 0)
				score = score + "0000";
			else {
				score = score + "00000";
			}

			if (scoreInt > 0) {
				score = score + scoreInt;
			}

			rank = "" + i + ".";
			// Rows are 17 px apart starting at y 20.
			graphics.drawString(rank, 16, 20 + i * 17 - 17, Graphics.TOP | Graphics.RIGHT);
			graphics.drawString(name, 30, 20 + i * 17 - 17, Graphics.TOP | Graphics.LEFT);
			graphics.drawString(score, 125, 20 + i * 17 - 17, Graphics.TOP | Graphics.RIGHT);
		}
	}
}
