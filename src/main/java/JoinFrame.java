/*
 * Builds one form window that either registers a new account or edits an existing one, chosen by
 * the boolean passed in. Edit mode adds an old-password field, locks the nickname and pre-fills
 * the form from the given vector. When send is pressed, action checks the required fields and that
 * the two new passwords match, then passes every field, joined with sep, to GroupChat.reg. Replies
 * come back through print, which shows them in the answer field. On either of two fixed strings,
 * print closes the window and clears the chat's edit flag, just as closing the window does.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Enumeration;
import java.util.Vector;

public class JoinFrame extends Frame {
    /**
     * Placed between the fields of the registration string; it is static, so every form shares it.
     */
    public static String sep = "";

    public TextField nick = new TextField(20);
    public TextField eMail = new TextField(30);
    public TextField passwd = new TextField(20);
    public TextField passwdRe = new TextField(20);
    public TextField passwdOld = new TextField(20);
    public TextField realName = new TextField(30);
    public TextField birthday = new TextField(10);
    public TextField age = new TextField("", 2);

    public Choice gender = new Choice();
    public TextField homeLand = new TextField(20);
    public TextField homeCity = new TextField(20);
    public Choice partner = new Choice();

    public TextField hobbys = new TextField(30);
    public TextField job = new TextField(20);
    public TextField aboutMe = new TextField(30);

    public TextField answer = new TextField(30);

    public Button send;

    public GroupChat gc;
    /**
     * True for registration, false for editing an existing profile.
     */
    public boolean regOrEdit;

    public JoinFrame(GroupChat g, boolean RegOrEdit, Vector userData) {
        super(RegOrEdit ? g.getTranslation(2) : g.getTranslation(18));
        this.regOrEdit = RegOrEdit;
        this.gc = g;

        this.send = new Button(RegOrEdit ? g.getTranslation(2) : g.getTranslation(19));

        this.send.setBackground(Color.red);
        this.setBackground(Color.lightGray);
        this.setLayout(new BorderLayout());
        this.setFont(TextPanel.requestFont(0, 0, 0, 14));

        Panel hints = new Panel(new GridLayout(0, 1, 2, 2));
        hints.add(new Label(g.getTranslation(20), Label.CENTER));
        hints.add(new Label(g.getTranslation(21), Label.CENTER));
        hints.add(new Label(g.getTranslation(22), Label.CENTER));
        this.add("Center", hints);

        Panel account = new Panel(new GridLayout(0, 2, 2, 2));
        account.add(new Label((RegOrEdit ? g.getTranslation(23) : "")
                + g.getTranslation(3)));
        account.add(nick);

        account.add(new Label(g.getTranslation(24)));
        account.add(eMail);

        if (!RegOrEdit) {
            account.add(new Label(g.getTranslation(25)));
            account.add(passwdOld);
        }
        account.add(new Label(g.getTranslation(26)));
        account.add(passwd);
        account.add(new Label(g.getTranslation(27)));
        account.add(passwdRe);

        this.add("North", account);

        Panel profile = new Panel(new GridLayout(0, 2, 2, 2));
        profile.add(new Label(g.getTranslation(28)));
        profile.add(realName);

        profile.add(new Label(g.getTranslation(29)));
        profile.add(birthday);

        profile.add(new Label(g.getTranslation(30)));
        profile.add(new Panel().add(age));

        profile.add(new Label(g.getTranslation(31)));
        profile.add(gender);

        profile.add(new Label(g.getTranslation(32)));
        profile.add(homeLand);

        profile.add(new Label(g.getTranslation(33)));
        profile.add(homeCity);

        profile.add(new Label(g.getTranslation(34)));
        profile.add(partner);

        profile.add(new Label(g.getTranslation(35)));
        profile.add(hobbys);

        profile.add(new Label(g.getTranslation(36)));
        profile.add(job);

        profile.add(new Label(g.getTranslation(37)));
        profile.add(aboutMe);

        profile.add(this.send);
        profile.add(this.answer);

        this.add("South", profile);

        // Both choices end with an empty item that starts out selected, so an untouched choice is
        // sent as an empty value.
        gender.addItem(g.getTranslation(38));
        gender.addItem(g.getTranslation(39));
        gender.addItem("");
        gender.select("");

        partner.addItem(g.getTranslation(40));
        partner.addItem(g.getTranslation(41));
        partner.addItem(g.getTranslation(42));
        partner.addItem(g.getTranslation(43));
        partner.addItem(g.getTranslation(44));
        partner.addItem("");
        partner.select("");

        nick.setEditable(RegOrEdit);
        answer.setEditable(false);

        // A failure here is only logged to standard error, so the form still opens.
        try {
            passwd.setEchoCharacter('*');
            passwdRe.setEchoCharacter('*');
            passwdOld.setEchoCharacter('*');
        } catch (Exception exc) {
            System.err.println(exc);
        }

        // userData must hold at least twelve strings in this order: nick, e-mail, real name,
        // birthday, age, gender, home land, home city, partner, hobbies, job, about me. With
        // fewer, nextElement throws NoSuchElementException.
        if (!RegOrEdit) {
            Enumeration e = userData.elements();

            nick.setText((String) e.nextElement());

            eMail.setText((String) e.nextElement());

            realName.setText((String) e.nextElement());

            birthday.setText((String) e.nextElement());

            age.setText((String) e.nextElement());

            gender.select((String) e.nextElement());

            homeLand.setText((String) e.nextElement());

            homeCity.setText((String) e.nextElement());

            partner.select((String) e.nextElement());

            hobbys.setText((String) e.nextElement());

            job.setText((String) e.nextElement());

            aboutMe.setText((String) e.nextElement());
        }
        age.setColumns(2);
        pack();
        show();
    }

    /**
     * Registration needs nick, e-mail and both new passwords to be non-blank after trimming, while
     * editing needs only the old password. An edit with both new-password fields blank therefore
     * passes the match check below. Each failed check writes a translated message to the answer
     * field and returns false.
     */
    public boolean action(Event e, Object o){
        if(e.target == send){
            if((regOrEdit
                && (((passwd.getText().trim()).equals(""))
                || ((passwdRe.getText().trim()).equals(""))
                || ((nick.getText().trim()).equals(""))
                || (eMail.getText().trim()).equals("")))) {
                answer.setText(
                        gc.getTranslation(45));
                return false;
            }
            else if(!regOrEdit && ((passwdOld.getText().trim()).equals(""))){
                answer.setText(gc.getTranslation(46));
                return false;
            }
            // A mismatch also clears both new-password fields, so the user has to type both again.
            if (!(passwd.getText().trim()).equals(passwdRe.getText().trim())) {
                answer.setText(
                        gc.getTranslation(47));
                passwd.setText("");
                passwdRe.setText("");
                return false;
            }
            else{	String plainPasswd = passwdRe.getText().trim();
                // Sends fourteen fields in a fixed order. Nick, old password and new password go
                // through GroupChat.XOR; the other text fields are sent trimmed and the two
                // choices as selected. In registration mode the old-password field is never shown,
                // yet its text is still included.
                gc.reg(
                        GroupChat.XOR(nick.getText().trim(), "") + sep
                        + GroupChat.XOR(passwdOld.getText().trim(),"") + sep
                        + GroupChat.XOR(plainPasswd,"") + sep
                        + eMail.getText().trim() + sep
                        + realName.getText().trim() + sep
                        + birthday.getText().trim() + sep
                        + age.getText().trim() + sep
                        + gender.getSelectedItem() + sep
                        + homeLand.getText().trim() + sep
                        + homeCity.getText().trim() + sep
                        + partner.getSelectedItem() + sep
                        + hobbys.getText().trim() + sep
                        + job.getText().trim() + sep
                        + aboutMe.getText().trim()
                );
                // The two fixed strings that close the form are checked inside print.
                print(gc.getTranslation(48));
            }
        }
        // A successful send and every other action fall through to Frame's default handling.
        return super.action(e,o);
    }

    /**
     * Closing the window clears the chat's edit flag before disposing, and the event still goes on
     * to Frame.
     */
    public boolean handleEvent(Event e){
        if (e.id == Event.WINDOW_DESTROY) {
            gc.edit = false;
            dispose();
        }
        return super.handleEvent(e);
    }

    /**
     * Any text is shown in the answer field. Only the two fixed strings copy the trimmed nickname
     * into the chat's nick field, wait one second, clear the edit flag and close the form.
     */
    public void print(String s) {
        answer.setText(s);

        if (s.equals("Registration erfolgreich!")
                || s.equals("Daten erfolgreich geändert!")) {
            gc.nick.setText(nick.getText().trim());

            try {
                Thread.sleep(1000);
            } catch (Exception exc) {
            }

            gc.edit = false;
            dispose();
        }
    }

}
