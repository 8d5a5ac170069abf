package comum;

import comum.basedados.Atualizacoes2008;
import componente.Acesso;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.Rule;
import org.junit.rules.Timeout;

/**
 * Base dos testes: a base de teste preparada pelo proprio caminho do programa (script base e
 * Atualizacoes2008), um tempo maximo por teste e o fechamento, de outra thread, de todo dialogo
 * modal que aparecer, para que nenhum teste espere por ele.
 */
public abstract class TesteBase {

    /** Mensagens dos JOptionPane fechados automaticamente, na ordem em que apareceram. */
    public static final List<String> mensagens = new CopyOnWriteArrayList<String>();

    private static Acesso acesso;
    private static Thread fechador;

    @Rule
    public Timeout tempoMaximo = Timeout.seconds(300);

    public static synchronized Acesso acesso() {
        iniciarFechador();
        if (acesso == null) {
            acesso = novoAcesso();
            try {
                Atualizacoes2008.preparar(acesso);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return acesso;
    }

    public static Acesso novoAcesso() {
        return new Acesso(System.getProperty("comum.teste.url",
                "jdbc:firebirdsql://localhost:3050//var/lib/firebird/3.0/data/comum_teste.fdb"),
                System.getProperty("comum.teste.usuario", "SYSDBA"),
                System.getProperty("comum.teste.senha", "masterkey"));
    }

    private static synchronized void iniciarFechador() {
        if (fechador != null) {
            return;
        }
        fechador = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(100);
                    SwingUtilities.invokeAndWait(TesteBase::fecharModais);
                } catch (Exception e) {
                    // segue tentando
                }
            }
        }, "fechador de dialogos");
        fechador.setDaemon(true);
        fechador.start();
    }

    private static void fecharModais() {
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing()) {
                JOptionPane painel = acharOptionPane(w);
                if (painel != null) {
                    mensagens.add(String.valueOf(painel.getMessage()));
                }
                w.dispose();
            }
        }
    }

    private static JOptionPane acharOptionPane(Component c) {
        if (c instanceof JOptionPane) {
            return (JOptionPane) c;
        }
        if (c instanceof Container) {
            for (Component filho : ((Container) c).getComponents()) {
                JOptionPane p = acharOptionPane(filho);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
