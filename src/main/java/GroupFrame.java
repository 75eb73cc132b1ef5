/*
 * Provides one chat group's window: the member list on the right, the message area in the middle,
 * an optional banner on top and an input field below. Typed lines go through action into
 * handleMsg, which handles local toggles, adds private-message prefixes, records input history and
 * sends the text only if parseKringelUndRaute returns non-null. Incoming lines go through print,
 * which picks colours, splits off the nick and highlights the user's own short nick before handing
 * the text to the message area. handleEvent uses the Up/Down keys to move through the input
 * history, Tab to cycle recipients and Shift+Tab to complete nicks. init must run once after
 * construction, because Tab, addToMsgHistory and print depend on the state it sets.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class GroupFrame extends Frame implements ActionListener {

	public TextPanel ta;
	public TextPanel banner;
	public TextField tf;
	public HyperList lst;
	public int ncols;
	public int npix = 1;
	public Font aktFont = new Font("Arial", Font.PLAIN, 16);
	public Font aktBoldFont = new Font("Arial", Font.PLAIN, 18);
	public boolean beepOn = false;
	public boolean vbeepOn = false;
	public boolean privateOnly = false;
	public boolean importantOnly = false;
	public static String soundFile = "ding.au";
	/**
	 * Shown in the popup that print opens when the visual beep is on and the audible beep is off.
	 */
	public String beepMessage;
	/**
	 * Set after a Tab completion. The next event that is not a key action or Tab press on the
	 * field then puts the focus back on the field and clears the flag.
	 */
	public boolean tab = false;
	/**
	 * Set by init and used by print to find mentions of the user.
	 */
	public String shortNick;
	public boolean offline = false;

	GroupChat ga;
	String gname;

	/**
	 * Normalised form of the last line sent. handleMsg drops a line equal to it, and
	 * actionPerformed stores its "/w" command here so the same click is not sent twice in a row.
	 */
	private String lastSend = "";

	/**
	 * msgHistory has exactly this many slots once init fills them with empty strings. Before that,
	 * elementAt fails.
	 */
	private static final int MSG_HISTORY_SIZE = 11;

	/**
	 * Input history. The last element is always the line being edited: the constructor adds it,
	 * and handleMsg overwrites it and appends a new empty one.
	 */
	Vector<String> history = new Vector<String>();
	private Vector<String> msgHistory = new Vector<String>(MSG_HISTORY_SIZE);
	/**
	 * Index of the msgHistory entry the next Tab inserts. Sending a line or adding an entry resets
	 * it to 0.
	 */
	private int msgHistoryCounter = 0;
	/**
	 * Counts back from the end of history; 1 means the draft slot.
	 */
	int historyCounter = 1;
	String historyNick = "";

	/**
	 * Upper limit for the two-digit numbers after '°' in parseKringelUndRaute, so "°25" becomes
	 * "°17".
	 */
	public int maximumFontSize = 17;

	/**
	 * Together with nextLevel and maxCount, makes print repaint the banner with growing gaps: on
	 * calls 2, 3, 5, 9, 17 and so on. After 65536 calls it stops repainting.
	 */
	private int paintCount = 0;
	private int nextLevel = 1;
	private final int maxCount = 65536;

	/**
	 * Codes inserted after '°' by print to colour the message and the nick.
	 */
	public String codeRed = "R";
	public String codeBlue = "B";

	boolean down = false;

	/**
	 * Same as the full constructor with image mode 0, no background image and no banner.
	 */
	public GroupFrame(String name, GroupChat ga, int scrollSpeed, int width, int height, int x, int y) {
		this(name, ga, scrollSpeed, width, height, x, y, 0, null, false);
	}

	/**
	 * The title is translation 5 followed by the group name. Any exception during setup is printed
	 * and swallowed, so fields assigned after the failing step stay null.
	 */
	public GroupFrame(String name, GroupChat ga, int scrollSpeed, int width, int height, int x, int y,
			int imageMode, String backgroundImage, boolean showBanner) {
		super(ga.getTranslation(5) + name);
		try {
			this.setLayout(new BorderLayout());
			this.ga = ga;
			this.gname = name;

			beepMessage = this.ga.getTranslation(17);

			if (showBanner) {
				banner = new TextPanel(this.ga, 0, 0, true, true, false, false);
				banner.forceSize(468, 60);
				banner.isBanner = true;
				this.add("North", banner);
			}

			ta = new TextPanel(this.ga, 2000, 10000, false, false, true, false);
			ta.inhalt.configureTextPanel(this.ga, false, false, 14);
			if (backgroundImage != null) {
				ta.setBackgroundImage(this.ga.getImage(backgroundImage), imageMode);
			}

			tf = new TextField();
			// Tab and Shift+Tab must reach handleEvent instead of moving the focus.
			tf.setFocusTraversalKeysEnabled(false);
			tf.setBackground(Color.white);
			tf.setForeground(Color.black);
			this.add("South", tf);
			this.add("Center", ta);

			lst = new HyperList(this, true, Color.lightGray);
			lst.forceSize(150, 150);
			this.add("East", lst);

			setFont(aktFont);

			resize(width, height);
			move(x, y);
			// Creates the draft slot that handleEvent and handleMsg overwrite.
			history.addElement("");

			ta.setScrollSpeed(scrollSpeed);

		} catch (Exception e) {
			System.out.println(e);
		}
	}

	public boolean action(Event evt, Object arg) {
		if (evt.target == tf) {
			// Starts the Tab recipient cycle again at the newest entry.
			msgHistoryCounter = 0;
			tf.setText("");
			// The non-short-circuit '|' makes handleMsg run even when visitMe returns true.
			if (GroupChat.visitMe(ga, this, this, ta, arg.toString()) | handleMsg(arg.toString(), true)) {
				return true;
			}
		}
		return super.action(evt, arg);
	}

	/**
	 * The list sends its action commands here. The first character selects the action and the rest
	 * is the nick.
	 */
	public void actionPerformed(ActionEvent e) {
		tf.requestFocus();
		if (e.getSource() == lst) {
			String command = e.getActionCommand();
			char cmd = command.charAt(0);
			String nick = command.substring(1);

			if (cmd == 'r' || cmd == 'R' || cmd == 'm' || cmd == 'M') {
				int modifiers = e.getModifiers();
				// With Shift held, the nick is appended to the input field instead of being sent.
				// For example, "hi" plus "Bob" gives "hi Bob"; a space is added only after a
				// letter or digit.
				if ((modifiers & ActionEvent.SHIFT_MASK) != 0) {
					String currentText = tf.getText();
					if (currentText.length() > 0 &&
							Character.isLetterOrDigit(currentText.charAt(currentText.length() - 1))) {
						nick = ' ' + nick;
					}
					tf.setText(currentText + nick);
					tf.setCaretPosition(tf.getText().length());
					tf.requestFocus();
				} else {
					String cmdMsg = "/w " + nick + "\n";
					if (!lastSend.equals(cmdMsg)) {
						ga.send(gname, cmdMsg);
						lastSend = cmdMsg;
					}
				}
			} else if (cmd == 'L') {
				GroupChat.visitMe(ga, this, this, ta, "/pp " + nick);
			}
		}
	}

	/**
	 * Adds the icon to every entry with exactly this name, not just the first one.
	 */
	public void addIcon(String name, Image pic, Integer scrollspeed) {
		if (pic != null) {
			for (int i = 0; i < lst.countItems(); i++) {
				if (lst.getItem(i).equals(name)) {
					lst.addIcon(i, pic, scrollspeed);
				}
			}
		}
	}

	/**
	 * Keeps msgHistory ordered with the most recent entry first. If s is already present at index
	 * k, entries 0..k-1 shift down one place; otherwise the last entry is dropped. For example,
	 * [a,b,c,…] plus c gives [c,a,b,…].
	 */
	public void addToMsgHistory(String s) {
		int k = MSG_HISTORY_SIZE - 1;
		for (int i = 0; i < MSG_HISTORY_SIZE; i++) {
			if (msgHistory.elementAt(i).equals(s)) {
				k = i;
				break;
			}
		}
		for (int i = k; i > 0; i--) {
			msgHistory.setElementAt(msgHistory.elementAt(i - 1), i);
		}
		msgHistory.setElementAt(s, 0);
		msgHistoryCounter = 0;
	}

	/**
	 * Returns the case-insensitive common prefix of all values that start with token. A single
	 * match returns that value in its original case plus a space. Several matches return the
	 * shared prefix in lower case with no space. No match returns token unchanged. For example,
	 * "a" with Anna and Andy gives "anna " after Anna; with Andy, both strings are cut to four
	 * characters and then shortened to "an".
	 */
	public static String autoComplete(String token, String[] values) {
		if (token.length() <= 0) {
			return token;
		}
		boolean firstFound = true;
		String result = token;

		String lowToken = token.toLowerCase();
		for (int i = 0; i < values.length; i++) {
			if (values[i].toLowerCase().startsWith(lowToken)) {
				String found = values[i];
				if (!firstFound) {
					result = result.toLowerCase();
					found = found.toLowerCase();
					int foundLen = found.length();
					int resultLen = result.length();
					if (resultLen > foundLen) {
						resultLen = foundLen;
						result = result.substring(0, resultLen);
					}
					else {
						found = found.substring(0, resultLen);
					}
					while (! found.equals(result)) {
						resultLen--;
						result = result.substring(0, resultLen);
						found = found.substring(0, resultLen);
					}
				} else {
					result = found + ' ';
					firstFound = false;
				}
			}
		}
		return result;
	}

	/**
	 * Reverses over(): makes the field editable again and focuses it.
	 */
	public void began() {
		tf.requestFocus();
		tf.setEditable(true);
	}

	/**
	 * Widens the frame to the banner's forced width when it is narrower. The height is left as it
	 * is.
	 */
	public void checkSize() {
		if (banner != null) {
			Dimension d = getSize();
			Dimension f = banner.getForcedSize();
			if (d.width < f.width) {
				d.width = f.width;
				setSize(d);
				doLayout();
				show();
				repaint();
				lst.repaint();
				banner.inhalt.repaint();
				ta.inhalt.repaint();
			}
		}
	}

	public void delIcon(String name, Image pic) {
		if (pic != null) {
			for (int i = 0; i < lst.countItems(); i++) {
				if (lst.getItem(i).equals(name)) {
					lst.delIcon(i, pic);
				}
			}
		}
	}

	/**
	 * Deletes from the end so that removing an entry does not shift the indexes still to be
	 * visited.
	 */
	public void deleteAllMembers() {
		for (int i = lst.countItems() - 1; i >= 0; i--) {
			lst.deleteEntry(i);
		}
	}

	/**
	 * Removes only the last entry that matches.
	 */
	public void deleteMember(String name) {
		for(int i = lst.countItems() - 1; i >= 0; i--) {
			if (lst.getItem(i).equals(name)) {
				lst.deleteEntry(i);
				break;
			}
		}
	}

	/**
	 * Reports the scroll speed and window geometry to the chat before closing. offline is set
	 * first so that PrivateFrame.checkAll sees it.
	 */
	public void dispose() {
		ga.leave(gname, ta.getScrollSpeed(), getSize().width, getSize().height,
				getLocation().x, getLocation().y);
		offline = true;
		PrivateFrame.checkAll();
		super.dispose();
	}

	public boolean handleEvent(Event evt) {
		int histSize = history.size();
		if (evt.id == Event.KEY_ACTION && evt.target == tf) {
			// For example, with history ["a","b",""], the first Up saves the draft into slot 2 and
			// shows "b", and the next Up shows "a". A further Up does nothing because size 3 is
			// not greater than 3. Down steps back to the saved draft.
			if (evt.key == Event.UP && history.size() > historyCounter) {
				if (historyCounter == 1) {
					history.setElementAt(tf.getText(), histSize - 1);
				}
				historyCounter++;
				tf.setText(history.elementAt(histSize - historyCounter));
			} else if (evt.key == Event.DOWN && historyCounter > 1) {
				historyCounter--;
				tf.setText(history.elementAt(histSize - historyCounter));
			}
		} else if (evt.id == Event.KEY_PRESS && evt.key == Event.TAB && evt.target == tf) {
			if (! evt.shiftDown()) {
				// Tab: prepend the next recipient prefix from the message history
				String low = tf.getText().toLowerCase();
				// If the line already has a "/p" or ">" prefix, everything up to and including the
				// first ':' is replaced by the entry. If there is no ':', the whole line is
				// replaced.
				if (low.startsWith("/p") || low.startsWith(">")) {
					int pos = low.indexOf(":");
					if (pos != -1) {
						tf.setText(msgHistory.elementAt(msgHistoryCounter) + tf.getText().substring(pos + 1));
					} else {
						tf.setText(msgHistory.elementAt(msgHistoryCounter));
					}
				} else {
					tf.setText(msgHistory.elementAt(msgHistoryCounter) + tf.getText());
				}
				// Advances to the next non-empty entry, wrapping after the last index. It stops at
				// index 0, so an empty history ends the loop.
				do {
					msgHistoryCounter++;
					if (msgHistoryCounter >= MSG_HISTORY_SIZE) {
						msgHistoryCounter = 0;
					}
				} while(msgHistoryCounter != 0 && msgHistory.elementAt(msgHistoryCounter).equals(""));
				tab = true;
			 } else {
				// Shift+Tab: complete the nick before the caret from the member list
				String s = tf.getText();
				if (s.length() > 0) {
					String[] nicks = lst.getItems();
					// Tries the last word first. If it cannot be extended (the result has the same
					// length), the token grows by one word to the left. For example, "hi john sm"
					// with the nick "John Smith" fails on "sm" and then turns "john sm" into "hi
					// John Smith ".
					int i = s.length();
					String r = "";
					while (true) {
						i = s.lastIndexOf(' ', i - 1);
						if (i < 0) {
							i = -1;
						}
						r = autoComplete(s.substring(i + 1), nicks);
						// The loop stops when there is no earlier space or a space sits at index
						// 0, so the whole text is the token.
						if (i > 0 && r.length() == s.length() - i - 1) {
							continue;
						} else {
							break;
						}
					}
					tf.setText((i < 0 ? "" : s.substring(0, i + 1)) + r);
				}
			}
			// Leaves the caret at the end after either kind of Tab.
			tf.setCaretPosition(tf.getText().length());
		} else if (evt.id == Event.WINDOW_MOVED || evt.id == Event.WINDOW_DEICONIFY ||
				evt.id == Event.WINDOW_EXPOSE || evt.id == Event.GOT_FOCUS ||
				tab) {
			tf.requestFocus();
			tab = false;
		} else if (evt.id == Event.WINDOW_DESTROY) {
			dispose();
		}
		return super.handleEvent(evt);
	}

	/**
	 * Returns false for an empty line or a repeat of the last line sent, otherwise true, even if
	 * nothing was sent because the parser rejected the text.
	 */
	public boolean handleMsg(String msg, boolean saveEntry) {
		ta.setBottomFollowing(true);
		String m = msg.trim();
		// Lines longer than 1483 characters are cut to that length.
		if (m.length() > 1483) {
			m = m.substring(0, 1483);
		}
		// The repeat check ignores case and doubled spaces.
		String ms = GroupChat.replace(m.toLowerCase(), "  ", " ");

		if (! lastSend.equals(ms)) {
			if (m.length() == 0) {
				return false;
			}
			lastSend = ms;
			if (!m.startsWith("/")) {
				String selected[] = lst.getSelectedItems();
				// Plain text with members selected becomes a private message. For example, Ann and
				// Bob selected with "hi" gives "/p Ann,Bob:hi".
				if (selected.length != 0 && ! lst.isInSpecialMode()) {
					String s = "";
					for (int i = 0; i < selected.length; i++) {
						s += selected[i] + ",";
					}
					m = "/p " + s.substring(0, s.length() - 1) + ":" + m;
				}
			} else {
				String test = m.toLowerCase();
				if (test.equals("/beep")) {
					beepOn = !beepOn;
					print(beepOn ? "Beep ON" : "Beep OFF");
				} else if (test.equals("/vbeep")) {
					vbeepOn = !vbeepOn;
					print(vbeepOn ? "Visual Beep ON" : "Visual Beep OFF");
				} else if (test.equals("/privateonly") || test.equals("/po")) {
					privateOnly = !privateOnly;
					if (importantOnly) {
						importantOnly = false;
					}
					print(privateOnly ? ga.getTranslation(50) : ga.getTranslation(51));
				} else if (test.startsWith("/importantonly") || test.startsWith("/io")) {
					importantOnly = !importantOnly;
					if (privateOnly) {
						privateOnly = false;
					}
					print(importantOnly ? ga.getTranslation(52) : ga.getTranslation(51));
				}
			}
			if (saveEntry) {
				// Stores the line in the draft slot and opens a new empty draft.
				history.setElementAt(m, history.size() - 1);
				history.addElement("");
				historyCounter = 1;
			}
			String parsed = parseKringelUndRaute(m);
			if (parsed != null) {
				ga.send(gname, parsed + "\n");
			}
		} else {
			return false;
		}
		return true;
	}

	public void init() {
		setBackground(Color.lightGray);
		ta.setBackground(Color.lightGray);
		tf.setBackground(Color.lightGray);
		lst.setBackground(Color.lightGray);
		show();

		// Must run only once: it creates the fixed slots that addToMsgHistory and the Tab handling
		// index into.
		for (int i = 0; i < MSG_HISTORY_SIZE; i++) {
			msgHistory.addElement("");
		}
		// First word of the nick in lower case, cut to four characters. For example, "Maximilian
		// X" gives "maxi".
		shortNick = (ga.nk.indexOf(" ") == -1 ? ga.nk : ga.nk.substring(0, ga.nk.indexOf(" "))).toLowerCase();
		if (shortNick.length() > 4) {
			shortNick = shortNick.substring(0, 4);
		}
	}

	/**
	 * Shows msg in the input field and blocks typing until began() is called.
	 */
	public void over(String msg) {
		tf.setEditable(false);
		tf.setText(msg);
	}

	/**
	 * Copies msg, checking each sequence that starts with '°'. Outside that mode, a backslash
	 * copies the next character unchanged. Inside it, a two-digit number is capped and
	 * zero-padded. '-' is dropped, and '%' followed by two digits is removed along with them. The
	 * listed letters keep the mode on; other characters end it. Returns null when '#' appears too
	 * often.
	 */
	public String parseKringelUndRaute(String msg) {
		String output = "";
		boolean specialCharMode = false;
		char delimiter = ' ';

		int length = msg.length();
		int rauteCount = 0;

	mainLoop:
			for (int i = 0; i < msg.length(); i++) {
				char chr = msg.charAt(i);
				if (chr == '#') {
					rauteCount++;
				}
				if (specialCharMode) {
					if (chr >= '0' && chr <= '9') {
						if (i + 1 < msg.length()) {
							int j = -1;
							try {
								// "5x" fails to parse, so j stays -1: '5' is copied and the mode
								// ends. "07" gives 7, which is written as "07".
								String number = msg.substring(i, i + 2);
								j = Integer.parseInt(number);
								i++;
							}
							catch (NumberFormatException e) {
							}
							if (j > maximumFontSize) {
								j = maximumFontSize;
							}
							if (j >= 0) {
								if (j > 9) {
									output += j;
								} else {
									output += "0" + j;
								}
							} else {
								output += chr;
								specialCharMode = false;
							}
						} else {
							output += chr;
						}
					} else if (chr == '-') {
						continue;
					}
					else if (chr == '%') {
						if (msg.length() > i + 2) {
							try {
								String number = msg.substring(i + 1, i + 3);
								Integer.parseInt(number);
								i += 2;
							} catch (Exception e) {
								output += chr;
								output += msg.substring(i + 1, i + 3);
								specialCharMode = false;
							}

						} else {
							output += chr;
							specialCharMode = false;
						}
					} else {
						output += chr;
						switch (chr) {
						case 'A':
						case 'B':
						case 'C':
						case 'D':
						case 'E':
						case 'G':
						case 'M':
						case 'N':
						case 'O':
						case 'P':
						case 'R':
						case 'Y':
						case 'W':
						case 'K':
						case 'L':
						case 'b':
						case 'i':
						case 'p':
						case 'u':
						case '!':
						case 'r':
							break;
						case '\\':
							if (i + 1 < msg.length()) {
								i++;
								output += msg.charAt(i);
							}
							specialCharMode = false;
							break;
						case '[':
							// A colour name is kept, together with its ']', only if
							// TextPanel.requestColor knows it. Otherwise the mode ends right after
							// the '['.
							int last = msg.indexOf(']', i);
							if (last != -1) {
								String colorName = msg.substring(i + 1, last);
								Color c = TextPanel.requestColor(colorName);
								if (c != null) {
									i = last;
									output += colorName + "]";
								} else {
									specialCharMode = false;
								}
							} else {
								specialCharMode = false;
							}
							break;
						case '>':
							// Copies everything up to and including the next '<'.
							int index = msg.indexOf('<', i);
							if (index != -1) {
								while((chr != '<') && ((i + 1) < msg.length())){
									chr = msg.charAt(++i);
									output += chr;
								}
							} else {
								specialCharMode = false;
							}
							break;
						default:
							specialCharMode = false;
						}
					}
				} else {
					output += chr;
					if (chr == '°') {
						specialCharMode = true;
					} else if (chr == '\\' && i + 1 < msg.length()) {
						i++;
						output += msg.charAt(i);
					}
				}
			}

		// reject messages flooded with line breaks
		if ((double) rauteCount / length > 0.2 && rauteCount > 3) {
			output = null;
		} else if (rauteCount >= 15) {
			output = null;
		}

		return output;
	}

	public void print(String msg) {
		checkSize();
		// See paintCount for when the banner is repainted.
		if (banner != null && paintCount < maxCount) {
			if (paintCount++ >= nextLevel) {
				banner.repaint();
				nextLevel *= 2;
			}
		}
		String colMsg = "r";
		String colNick = "r";
		try {
			// Lines starting with translation 8 get a red body. "***" lines are blue, and if they
			// contain translation 11 they beep. The audible beep takes precedence over the visual
			// popup.
			if (msg.startsWith(ga.getTranslation(8))) {
				colMsg = codeRed;
			}
			if (msg.startsWith("***")) {
				if (msg.indexOf(ga.getTranslation(11)) != -1) {
					if (beepOn) {
						try {
							System.err.println(">BEEP");
							ga.play(ga.getCodeBase(), soundFile);
						} catch (Exception e) {
							System.err.println(e);
						}
					} else if (vbeepOn) {
						System.err.println(">VISUAL BEEP");
						FlexibleFrame.MessageFrame(gname, beepMessage);
					}
				}
				colMsg = colNick = codeBlue;
			}
			if (msg.startsWith(">")) {
				colNick = colMsg = codeBlue;
			}
		} catch (Exception e) {
		}

		String nick = "";
		String point = "°!°";
		String space = " ";
		String body = msg;
		// Unescaped '#' becomes " #" followed by "°!°", so "a#b" becomes "a #°!°b". "\#" stays
		// literal, and an escaped backslash is protected first so that a following '#' still
		// counts.
		body = GroupChat.replace(body, "\\\\", "{BS}");
		body = GroupChat.replace(body, "\\#", "{RT}");
		body = GroupChat.replace(body, "#", "{NL}" + point);
		body = GroupChat.replace(body, "{RT}", "\\#");
		body = GroupChat.replace(body, "{BS}", "\\\\");
		body = GroupChat.replace(body, "{NL}", space + "#");

		// A leading ':' means there is no nick. A line with no ':' that is not red and does not
		// start with '>' uses its first word, with the space, as the nick. Otherwise the nick runs
		// up to the first ':'; for a red line without ':', the nick is "" and the body is whole.
		if (body.indexOf(":") == 0) {
			body = body.substring(1);
		} else if (body.indexOf(":") == -1 && ! colMsg.equals(codeRed)) {
			if (! body.startsWith(">")) {
				if (body.indexOf(" ") != -1) {
					nick = body.substring(0, body.indexOf(" ") + 1);
					body = body.substring(body.indexOf(" ") + 1);
				}
			}
		} else {
			nick = body.substring(0, body.indexOf(":") + 1);
			body = body.substring(body.indexOf(":") + 1);
		}

		// highlight mentions of the own nick
		if (shortNick.length() > 1) {
			int index = body.toLowerCase().indexOf(space + shortNick);
			// The search restarts from the beginning after each insertion, so it ends only once
			// the inserted '_' separates the space from the nick.
			while(index != -1){
				body = GroupChat.insert(body, "_", index + 1);
				int posSpace = body.indexOf(' ', index + 1);
				if (posSpace != -1) {
					body = GroupChat.insert(body, "°p°", posSpace);
				}
				index = body.toLowerCase().indexOf(space + shortNick);
			}
		}

		// Produces the colour code of the body, then '_' and the nick, then the nick's colour code
		// with 'p', then the body.
		ta.print("°" + colMsg + "°_" + nick + "°" + colNick + "p°" + body);
	}

	/**
	 * Changes only the first entry with this name.
	 */
	public void setSpecial(String name, boolean mode) {
		for (int i = 0; i < lst.countItems(); i++) {
			if (lst.getItem(i).equals(name)) {
				lst.setSpecial(i, mode);
				break;
			}
        }
	}
}
