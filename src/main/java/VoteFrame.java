/*
 * Runs a voting window for one topic, in which each candidate gets a signed vote count limited by
 * a budget of pro and contra votes. Candidates arrive one by one through add. Once the number
 * declared in the constructor has arrived, the window is packed, shown and its panels filled. The
 * plus and minus buttons act on the candidate selected in the Choice, moving votes between the
 * votes array and the shared remaining budgets actPos and actNeg, and updateVotePanels then
 * redraws the pro, contra and budget texts. Send hands names and votes to the GroupChat and closes
 * the window.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

//**********************************************************************************************
//  class VoteFrame
//**********************************************************************************************

class VoteFrame extends Frame implements ItemListener {

/**
 * actPos and actNeg hold the pro and contra votes still unspent, and start at the full budgets pos
 * and neg.
 */
private int numKandidates, maxPos, maxNeg, actPos, actNeg;
private String topic;
private GroupChat gc;
private TextPanel infoPanel, posPanel, negPanel, descrPanel;
private Choice kandidates;
private Button plus, minus, send;
private int votes[];
private String names[], infos[];
private int numNames;           // tatsächlich eingegebene Eintragungen

  //********************************************************************************************
  //  Konstruktor
  //********************************************************************************************

  public VoteFrame(int num, int pos, int neg, String key, GroupChat g) {
  // The window title is translation 53 followed directly by the topic key.
  super(g.getTranslation(53)+key);
    numKandidates=num; maxPos=pos; maxNeg=neg; topic=key; gc=g;
    setBackground(Color.white); setResizable(false);
    move(30, 20);
    setLayout(new BorderLayout());

  Panel upperPanel;
    upperPanel = new Panel(new GridLayout(2,2,4,4));
    add("North", upperPanel);

    numNames = 0; actNeg = neg; actPos = pos;
    votes = new int[numKandidates];
    names = new String[numKandidates];
    infos = new String[numKandidates];

    descrPanel = new TextPanel(g, 30, 300, true, true, false, false);
    infoPanel = new TextPanel(g, 30, 300, true, true, true, false);
    // Platz für den Kopf und den Abschluss von print (je 3 Einträge, 2 Zeilen), je Kandidat 4 Einträge
    // und 2 Zeilen (auch ein zweiteiliger oder umbrochener Name passt) und einen Platz Reserve
    posPanel = new TextPanel(g, 2*numKandidates+5, 4*numKandidates+7, true, true, true, false);
    negPanel = new TextPanel(g, 2*numKandidates+5, 4*numKandidates+7, true, true, true, false);
    posPanel.forceSize(225, 175);

  Font f = TextPanel.requestFont(0,0,0,16);

    kandidates= new Choice();
    kandidates.setFont(f);  kandidates.addItemListener(this);
    // The first Choice entry is a placeholder, so a candidate's Choice index is one more than its
    // array index; action and itemStateChanged subtract one for this reason.
    kandidates.add(g.getTranslation(54));

  Panel mitte = new Panel(new BorderLayout());
  Panel voting = new Panel(new BorderLayout());
  Panel buttons = new Panel(new BorderLayout());
  Panel liste = new Panel(new FlowLayout());
  TransLabel label = new TransLabel(g.getTranslation(55));

    label.setFont(TextPanel.requestFont(0,0,0,20));
    label.setBackground(Color.lightGray); label.setForeground(Color.blue);
    mitte.add("North", label);
    mitte.add("Center", voting);
    voting.add("North", buttons);
  Font f3 = TextPanel.requestFont(0,0,0,18);

    plus = new Button(" + ");
    minus = new Button(" - ");
    plus.setForeground(Color.green);
    minus.setForeground(Color.red);
    plus.setFont(f3);
    minus.setFont(f3);
    buttons.add("West", minus);
    buttons.add("East", plus);
    buttons.add("Center", kandidates);
    buttons.setBackground(Color.lightGray);
    voting.add("Center", descrPanel);

    send= new Button(g.getTranslation(56));
    send.setFont(f3);
    mitte.add("South", send);
    upperPanel.add(mitte);
    upperPanel.add(infoPanel);
    upperPanel.add(negPanel);
    upperPanel.add(posPanel);
  } // VoteFrame


  //********************************************************************************************
  //  Buttons verarbeiten
  //********************************************************************************************

  public boolean action(Event e, Object o) {
    if (e.target == send) {
      // Wahldaten schicken.
      gc.sendElection(topic, names, votes);
      // Sends the counts as they stand; any unspent budget is simply not part of the data.
      dispose(); return true;
    } else if (e.target==plus || e.target==minus) {
      // Selecting the placeholder gives -1, which skips the vote change and the redraw.
      int nummer = kandidates.getSelectedIndex(); nummer--;
      if (nummer >= 0) {
        // aktuelle Eingabe &uuml;bernehmen
          if (e.target==plus) {
            // Plus on a count of zero or more spends a pro vote, and does nothing once actPos is
            // 0. On a negative count it withdraws a contra vote: with votes -2 and actNeg 1, the
            // result is -1 and actNeg 2.
            if (votes[nummer] >= 0) {
              if (actPos > 0) { votes[nummer]++; actPos--; }
            } else { votes[nummer]++; actNeg++; }
          } else {
            // Mirror of the plus case: minus spends a contra vote only while actNeg > 0, or takes
            // back a pro vote from a positive count and returns it to actPos.
            if (votes[nummer] <= 0) {
              if (actNeg > 0) { votes[nummer]--; actNeg--; }
            } else { votes[nummer]--; actPos++; }
          }
        updateVotePanels();
      }
    }
  // Every action, handled or not, is still passed on to the superclass.
  return super.action(e,o);
  }


  //********************************************************************************************
  //  Kandidaten eintragen
  //********************************************************************************************

  public void add(String name, String info) {
    // Calls after the declared number of candidates are silently ignored.
    if (numNames < numKandidates) {
      // Liste fortf&uuml;hren
      kandidates.add(name);
      // Namens-Array beschreiben
      names[numNames] = name;
      // Infos zwischenspeichern
      infos[numNames] = info;
      // Stimmzettel vorbereiten
      votes[numNames] = 0;
      // Anzahl Kandidaten erh&ouml;hen
      numNames++;
      // The window only appears when exactly numKandidates names have been added; with fewer it is
      // never shown.
      if (numNames == numKandidates) {
        // Fenster packen. Maximale Gr&ouml;&szlig;e ist jetzt bestimmt
        pack(); show();
        // aktuelle Kandidatendaten ausgeben
        itemStateChanged(null);
        // Aktuelle Stimmlage ausgeben
        updateVotePanels();
      }
    }
  }

  public boolean handleEvent(Event e) {
    // Closing the window discards it without sending any votes.
    if (e.id == Event.WINDOW_DESTROY) dispose();
  return super.handleEvent(e);
  }

  //********************************************************************************************
  //  Info-Panel aktualisieren
  //********************************************************************************************

  public void itemStateChanged(ItemEvent event) {
    // Infotext ausgeben
    int nummer = kandidates.getSelectedIndex(); nummer--;
    if (nummer >= 0) {
      // Kandidateninfos darstellen
      infoPanel.inhalt.remove();
      // itemStateChanged is also called from add with a null event, so it reads only the current
      // Choice selection. The old text is removed first so that only the selected candidate's info
      // is shown.
      infoPanel.print("\u00b020B\u00b0Info:\u00b0r\u00b0#"+infos[nummer]);
    } else {
      infoPanel.inhalt.remove();
      infoPanel.print("\u00b020B\u00b0Info:");
    }
  }


  //********************************************************************************************
  //  Pro und Contra Panels aktualisieren
  //********************************************************************************************

  public void updateVotePanels() {
  String pos = "\u00b020B\u00b0"+gc.getTranslation(57)+":\u00b0r\u00b0##",
         neg = "\u00b020B\u00b0"+gc.getTranslation(58)+":\u00b0r\u00b0##";

    // A candidate with a count of 0 appears in neither list. Contra entries keep their minus sign;
    // with votes -2, the text "(-2)" follows the name.
    for (int n=0; n<numKandidates; n++) {
      // Listen anpassen
      if (votes[n] > 0) pos += names[n]+" _("+votes[n]+")_#";
      if (votes[n] < 0) neg += names[n]+" _("+votes[n]+")_#";
    }
    // Freie Stimmzettel aktualisieren
    descrPanel.inhalt.remove();
    // The remaining contra and pro budgets are inserted between translations 59, 60 and 61.
    descrPanel.print(gc.getTranslation(59)+actNeg+gc.getTranslation(60)+actPos+gc.getTranslation(61));

    // Pro-Panel aktualisieren
    posPanel.inhalt.remove();
    posPanel.print(pos);

    // Contra-Panel aktualisieren
    negPanel.inhalt.remove();
    negPanel.print(neg);

  } // updateVotePanels

}  // VoteFrame
