/*
 * Checks that function keys pressed inside a text field reach the overridden eventoFn hooks of
 * both an inner HotkeyPanel and its enclosing HotkeyDialog. A key that neither class overrides
 * records nothing. Building the components and sending the keys all happen on the event dispatch
 * thread through invokeAndWait, and the assertion runs afterwards.
 */
package componente;

import static org.junit.Assert.*;

import comum.TesteBase;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** As teclas F3..F12 chamam os eventoFn() redefinidos; as nao redefinidas seguem para o resto da janela. */
public class HotkeyTest extends TesteBase {

    @Test
    public void teclasDeFuncao() throws Exception {
        final List<String> chamados = new ArrayList<String>();
        final JTextField campo = new JTextField();
        SwingUtilities.invokeAndWait(() -> {
            HotkeyPanel painel = new HotkeyPanel() {
                @Override
                protected void eventoF6() {
                    chamados.add("painel F6");
                }
            };
            painel.add(campo);
            HotkeyDialog dialogo = new HotkeyDialog(null, false) {
                @Override
                protected void eventoF5() {
                    chamados.add("dialogo F5");
                }
            };
            dialogo.getContentPane().add(painel);
            dialogo.pack();
            dialogo.setVisible(true);
            for (int tecla : new int[] {KeyEvent.VK_F5, KeyEvent.VK_F6, KeyEvent.VK_F7}) {
                // processKeyBindings sends each synthetic press through the field's, its
                // ancestors' and the window's bindings, as a real keystroke would. F7 is
                // overridden by neither class.
                SwingUtilities.processKeyBindings(new KeyEvent(campo, KeyEvent.KEY_PRESSED, 0, 0, tecla, KeyEvent.CHAR_UNDEFINED));
            }
            dialogo.dispose();
        });
        // The list order shows F5 was handled by the dialog, F6 by the panel, and F7 added
        // nothing.
        assertEquals("[dialogo F5, painel F6]", chamados.toString());
    }
}
