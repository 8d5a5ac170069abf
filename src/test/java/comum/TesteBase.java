package comum;

import comum.basedados.Atualizacoes2008;
import componente.Acesso;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ComponentListener;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.Timeout;

/**
 * Base dos testes: a base de teste preparada pelo proprio caminho do programa (script base e
 * Atualizacoes2008), um tempo maximo por teste e o fechamento, de outra thread, de todo dialogo
 * modal que aparecer, para que nenhum teste espere por ele. Os testes agem nas telas pela thread de
 * eventos (naTela), como o usuario: o dialogo modal aberto ali so e fechado depois de exibido.
 */
public abstract class TesteBase {

    /** Mensagens dos JOptionPane fechados automaticamente, na ordem em que apareceram. */
    public static final List<String> mensagens = new CopyOnWriteArrayList<String>();

    /** Respostas para as proximas JOptionPane, na ordem: o fechador as da antes de fechar o dialogo. */
    private static final Queue<Object> respostas = new ConcurrentLinkedQueue<Object>();

    private static Acesso acesso;
    private static Thread fechador;

    @Rule
    public Timeout tempoMaximo = Timeout.seconds(300);

    @Before
    public void esquecerRespostas() {
        // Answers left over from a previous test would otherwise answer this test's first dialog.
        respostas.clear();
    }

    /** A proxima JOptionPane recebe esta resposta (JOptionPane.YES_OPTION, ou o texto da opcao). */
    public static void responder(Object resposta) {
        respostas.add(resposta);
    }

    public interface Acao {
        void executar() throws Exception;
    }

    /** Executa na thread de eventos, como uma acao do usuario, repassando a falha. */
    public static void naTela(final Acao acao) throws Exception {
        // invokeAndWait throws an Error when called from the event thread, so the action runs
        // directly there.
        if (SwingUtilities.isEventDispatchThread()) {
            acao.executar();
            return;
        }
        // The array carries the exception out of the lambda. The caller then gets the original
        // exception rather than an InvocationTargetException.
        final Exception[] falha = {null};
        SwingUtilities.invokeAndWait(() -> {
            try {
                acao.executar();
            } catch (Exception e) {
                falha[0] = e;
            }
        });
        if (falha[0] != null) {
            throw falha[0];
        }
    }

    /** Espera o fim das threads que a tela disparou (as classes internas dela que estendem Thread). */
    public static void esperarThreads(Object tela) throws InterruptedException {
        // Only threads alive at this snapshot whose class is nested in the screen's own class are
        // joined. join has no limit, so the test timeout is the only bound.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(tela.getClass().getName() + "$")) {
                t.join();
            }
        }
    }

    /**
     * One connection is shared by every test and prepared once per JVM. The closer is started on
     * every call, even when the connection already exists.
     */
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
        // The closer polls every 100 ms. It goes through the event thread because it touches Swing
        // components. This still runs while a test's modal dialog is open, since a modal dialog
        // keeps pumping events.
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
        // The thread is a daemon, so the endless loop does not keep the JVM alive after the tests.
        fechador.setDaemon(true);
        fechador.start();
    }

    private static void fecharModais() {
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing()) {
                JOptionPane painel = acharOptionPane(w);
                if (painel != null) {
                    mensagens.add(String.valueOf(painel.getMessage()));
                    // The message is recorded even when no answer is queued. In that case the
                    // dialog is only disposed, so the show...Dialog call returns CLOSED_OPTION.
                    Object resposta = respostas.poll();
                    if (resposta != null) {
                        // sem o ouvinte que, ao exibir o dialogo, zera o valor
                        for (ComponentListener l : w.getComponentListeners()) {
                            w.removeComponentListener(l);
                        }
                        painel.setValue(resposta);
                    }
                }
                // Disposing ends the modal loop, so the code that opened the dialog continues.
                w.dispose();
            }
        }
    }

    /**
     * The search is depth-first and returns the first pane found, or null when the window has
     * none.
     */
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
