/*
 * Binds F3 to F12 in the root pane's WHEN_IN_FOCUSED_WINDOW input map to actions that call
 * protected hook methods. Each action's enabled state is worked out by reflection, so a key whose
 * hook no subclass overrides is left for the window's other components. All three constructors
 * call registrarTeclas.
 */
package componente;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/** Dialogo com as teclas F3 a F12 ligadas aos metodos eventoF3() ... eventoF12(), que as subclasses redefinem. */
public class HotkeyDialog extends JDialog {

    public HotkeyDialog() {
        super();
        registrarTeclas();
    }

    public HotkeyDialog(Frame owner, boolean modal) {
        super(owner, modal);
        registrarTeclas();
    }

    public HotkeyDialog(boolean modal, Dialog owner) {
        super(owner, modal);
        registrarTeclas();
    }

    private void registrarTeclas() {
        JRootPane raiz = getRootPane();
        for (int n = 3; n <= 12; n++) {
            final int tecla = n;
            // KeyEvent's function-key codes are consecutive, so VK_F1 + n - 1 is Fn: n = 3 gives
            // VK_F1 + 2 = VK_F3.
            raiz.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                    .put(KeyStroke.getKeyStroke(KeyEvent.VK_F1 + n - 1, 0), "HotkeyDialog.F" + n);
            raiz.getActionMap().put("HotkeyDialog.F" + n, new AbstractAction() {
                @Override
                public boolean isEnabled() {
                    // Reflection runs again on each enabled check; nothing is cached.
                    return redefinido("eventoF" + tecla);
                }

                public void actionPerformed(ActionEvent e) {
                    evento(tecla);
                }
            });
        }
    }

    /* A tecla so e tratada (e consumida) se uma subclasse redefine o seu metodo; senao segue para os
       outros componentes da janela. */
    private boolean redefinido(String metodo) {
        // Walks from the runtime class up to, but not including, HotkeyDialog. getDeclaredMethod
        // finds protected methods without parameters, so an override in any intermediate subclass
        // counts.
        for (Class<?> c = getClass(); c != HotkeyDialog.class; c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod(metodo);
                return true;
            } catch (NoSuchMethodException e) {
                // procura na superclasse
            }
        }
        return false;
    }

    private void evento(int tecla) {
        switch (tecla) {
            case 3: eventoF3(); break;
            case 4: eventoF4(); break;
            case 5: eventoF5(); break;
            case 6: eventoF6(); break;
            case 7: eventoF7(); break;
            case 8: eventoF8(); break;
            case 9: eventoF9(); break;
            case 10: eventoF10(); break;
            case 11: eventoF11(); break;
            // Only 3 to 12 are ever registered, so the default case is always F12.
            default: eventoF12(); break;
        }
    }

    /** Centraliza o dialogo na tela. */
    public void centralizar() {
        setLocationRelativeTo(null);
    }

    protected void eventoF3() {
    }

    protected void eventoF4() {
    }

    protected void eventoF5() {
    }

    protected void eventoF6() {
    }

    protected void eventoF7() {
    }

    protected void eventoF8() {
    }

    protected void eventoF9() {
    }

    protected void eventoF10() {
    }

    protected void eventoF11() {
    }

    protected void eventoF12() {
    }
}
