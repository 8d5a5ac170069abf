package componente;

import java.awt.Cursor;
import javax.swing.JLabel;

/** Rotulo que funciona como link: cursor de mao; quem o usa trata o clique. */
public class EddyLinkLabel extends JLabel {

    public EddyLinkLabel() {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
