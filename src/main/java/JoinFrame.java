import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Enumeration;
import java.util.Vector;

public class JoinFrame extends Frame {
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
    public boolean regOrEdit;

    public JoinFrame(GroupChat g, boolean RegOrEdit, Vector userData) {
        super(RegOrEdit ? g.getTranslation(2) : g.getTranslation(18));
        this.regOrEdit = RegOrEdit;
        this.gc = g;

        this.send = new Button(RegOrEdit ? g.getTranslation(2) : g.getTranslation(19));

        this.send.setBackground(Color.red);
        this.setBackground(Color.lightGray);
        this.setLayout(new BorderLayout());
        this.setFont(TextPanel.requestFont(
                Font.PLAIN, Font.PLAIN, Font.PLAIN, 14));

        Panel labelln = new Panel(new GridLayout(0, 1, 2, 2));
        labelln.add(new Label(g.getTranslation(20), Label.CENTER));
        labelln.add(new Label(g.getTranslation(21), Label.CENTER));
        labelln.add(new Label(g.getTranslation(22), Label.CENTER));
        this.add("Center", labelln);

        Panel p_1 = new Panel(new GridLayout(0, 2, 2, 2));
        p_1.add(new Label((RegOrEdit ? g.getTranslation(23) : "")
                + g.getTranslation(3)));
        p_1.add(nick);

        p_1.add(new Label(g.getTranslation(24)));
        p_1.add(eMail);

        if (!RegOrEdit) {
            p_1.add(new Label(g.getTranslation(25)));
            p_1.add(passwdOld);
        }
        p_1.add(new Label(g.getTranslation(26)));
        p_1.add(passwd);
        p_1.add(new Label(g.getTranslation(27)));
        p_1.add(passwdRe);

        this.add("North", p_1);

        Panel p_2 = new Panel(new GridLayout(0, 2, 2, 2));
        p_2.add(new Label(g.getTranslation(28)));
        p_2.add(realName);

        p_2.add(new Label(g.getTranslation(29)));
        p_2.add(birthday);

        p_2.add(new Label(g.getTranslation(30)));
        p_2.add(new Panel().add(age));

        p_2.add(new Label(g.getTranslation(31)));
        p_2.add(gender);

        p_2.add(new Label(g.getTranslation(32)));
        p_2.add(homeLand);

        p_2.add(new Label(g.getTranslation(33)));
        p_2.add(homeCity);

        p_2.add(new Label(g.getTranslation(34)));
        p_2.add(partner);

        p_2.add(new Label(g.getTranslation(35)));
        p_2.add(hobbys);

        p_2.add(new Label(g.getTranslation(36)));
        p_2.add(job);

        p_2.add(new Label(g.getTranslation(37)));
        p_2.add(aboutMe);

        p_2.add(this.send);
        p_2.add(this.answer);

        this.add("South", p_2);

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

        try {
            passwd.setEchoCharacter('*');
            passwdRe.setEchoCharacter('*');
            passwdOld.setEchoCharacter('*');
        } catch (Exception exc) {
            System.err.println(exc);
        }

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
            String nickString = null;
            if (!(passwd.getText().trim()).equals(passwdRe.getText().trim())) {
                answer.setText(
                        gc.getTranslation(47));
                passwd.setText("");
                passwdRe.setText("");
                return false;
            }
            else{	String plainPasswd = passwdRe.getText().trim();
                if(plainPasswd.length()==0){plainPasswd="";}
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
                print(gc.getTranslation(48));
            }
        }
        return super.action(e,o);
    }

    public boolean handleEvent(Event e){
        if (e.id == Event.WINDOW_DESTROY) {
            gc.edit = false;
            dispose();
        }
        return super.handleEvent(e);
    }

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
