/*
 * Opens the real main window on the Swing thread before each test and checks what its menu opens:
 * panels that replace the default body, modal dialogs owned by the window, a selection list that
 * leads to a record form, and a report viewer. An AWT hierarchy listener records every window that
 * becomes visible in a shared thread-safe list; the lookup helpers search that list, polling when
 * the window opens asynchronously. The same listener can turn the selection list non-modal, so the
 * test can answer it itself. After each test every recorded window and the main window are
 * disposed. A last test starts a separate JVM to check the error shown when the configuration file
 * is missing.
 */
package comum.modelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import comum.PesquisarDespesa;
import comum.TesteBase;
import comum.cadastro.ExercicioCad;
import comum.cadastro.Meta;
import comum.cadastro.PortariaCad;
import comum.cadastro.ReservaDotacao;
import comum.licitacao.Modalidade;
import comum.rcms.DlgImprimirRcms;
import componente.Acesso;
import eddydata.modelo.janela.DlgLista;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import net.sf.jasperreports.view.JasperViewer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A janela principal: o menu abre as rotinas, os painéis no corpo e os diálogos modais sobre ela. */
public class FrmPrincipalTest extends TesteBase {

    /**
     * Written by the listener on the event thread and read by the test thread while it polls, so
     * it is a copy-on-write list that can be iterated while it grows.
     */
    private final List<Window> abertas = new CopyOnWriteArrayList<Window>();
    /**
     * Set by the test thread and read inside the listener on the event thread; volatile makes the
     * change visible there.
     */
    private volatile boolean responderLista;
    private final AWTEventListener ouvinte = e -> {
        HierarchyEvent h = (HierarchyEvent) e;
        // Only a change of the SHOWING flag on a Window that is now showing counts, so hiding or
        // disposing a window does not add it; a window shown twice is recorded twice.
        if ((h.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && h.getComponent() instanceof Window && h.getComponent().isShowing()) {
            abertas.add((Window) h.getComponent());
            if (responderLista && h.getComponent() instanceof DlgLista) {
                // a lista de escolha deixa de ser modal (ainda dentro do show) para o TesteBase não a fechar: o teste responde
                ((DlgLista) h.getComponent()).setModal(false);
            }
        }
    };
    private FrmPrincipal principal;

    @Before
    public void abrirJanela() throws Exception {
        Acesso acesso = acesso();
        // The listener is registered before the window is built, so windows opened from its
        // constructor or its menus are recorded as well.
        Toolkit.getDefaultToolkit().addAWTEventListener(ouvinte, AWTEvent.HIERARCHY_EVENT_MASK);
        SwingUtilities.invokeAndWait(() -> {
            principal = new FrmPrincipal(acesso, "990000", 2606, "TESTE", "CO");
            principal.setVisible(true);
        });
    }

    @After
    public void fecharJanela() throws Exception {
        Toolkit.getDefaultToolkit().removeAWTEventListener(ouvinte);
        // Disposal runs on the event thread, covering every recorded window first and then the
        // main window.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : abertas) {
                w.dispose();
            }
            principal.dispose();
        });
    }

    @Test
    public void paineisAbremNoCorpoEOCorpoPadraoVoltaAoFechar() throws Exception {
        // The body is the content pane's first child, and its own first child is the default panel
        // that each routine must restore on close.
        Container corpo = (Container) principal.getContentPane().getComponent(0);
        Component padrao = corpo.getComponent(0);
        Object[][] casos = {{"Metas", Meta.class}, {"Reserva de dotação", ReservaDotacao.class},
            {"Pesquisar despesa", PesquisarDespesa.class}, {"Modalidades", Modalidade.class}};
        for (Object[] caso : casos) {
            clicar((String) caso[0]);
            Component painel = corpo.getComponent(0);
            // The exact class is compared, so a subclass of the expected panel would fail.
            assertEquals(caso[1], painel.getClass());
            // F12, a tecla de fechar de cada painel
            SwingUtilities.invokeAndWait(() -> SwingUtilities.processKeyBindings(new KeyEvent(painel, KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_F12, KeyEvent.CHAR_UNDEFINED)));
            // After closing, the body must hold a single child, and assertSame requires the very
            // same default instance rather than a new one.
            assertEquals(1, corpo.getComponentCount());
            assertSame(caso[0] + " não devolveu o corpo padrão", padrao, corpo.getComponent(0));
        }
    }

    @Test
    public void dialogosECadastrosAbremModaisSobreAJanela() throws Exception {
        clicar("Listagem de RCMS");
        Window rcms = aberta(DlgImprimirRcms.class);
        assertTrue(((JDialog) rcms).isModal());

        clicar("Exercício");
        JDialog dialogo = (JDialog) aberta(ExercicioCad.class);
        assertTrue(dialogo.isModal());
        // The owner must be the main window itself, not merely any frame.
        assertSame(principal, dialogo.getOwner());
        // fechado pelo TesteBase; mostrado de novo sem ser modal, o próprio "fechar" do cadastro o descarta
        ExercicioCad cad = (ExercicioCad) dialogo.getContentPane();
        SwingUtilities.invokeAndWait(() -> {
            dialogo.setModal(false);
            dialogo.setVisible(true);
            cad.fechar();
        });
        // A dialog that is not displayable has been disposed, so the form's close did more than
        // hide it.
        assertFalse(dialogo.isDisplayable());
    }

    @Test
    public void cadastroSemListaPropriaAbreORegistroEscolhido() throws Exception {
        // The row is deleted before it is inserted, so the test can run again on a database where
        // it already exists.
        try (Statement st = acesso().getConexao().createStatement()) {
            st.executeUpdate("DELETE FROM CONTABIL_PORTARIA WHERE ID_PORTARIA = '60601'");
            st.executeUpdate("INSERT INTO CONTABIL_PORTARIA (ID_PORTARIA, NOME) VALUES ('60601', 'PORTARIA DO TESTE')");
        }
        // Must be set before the click so the listener turns the list non-modal while it is being
        // shown.
        responderLista = true;
        JMenuItem item = acharItem(principal.getJMenuBar().getSubElements(), "Portaria");
        // invokeLater is used so the test thread keeps running after the click and can poll for
        // the list instead of waiting on the event thread.
        SwingUtilities.invokeLater(item::doClick);
        DlgLista lista = (DlgLista) esperar(DlgLista.class);
        SwingUtilities.invokeAndWait(() -> {
            JList itens = (JList) acharComponente(lista, JList.class, null);
            // Entry 0 is always the "(Incluir novo)" choice; the existing records follow as "id -
            // name", for example "60601 - PORTARIA DO TESTE".
            assertEquals("(Incluir novo)", itens.getModel().getElementAt(0));
            for (int i = 0; i < itens.getModel().getSize(); i++) {
                if (itens.getModel().getElementAt(i).equals("60601 - PORTARIA DO TESTE")) {
                    itens.setSelectedIndex(i);
                }
            }
            ((JButton) acharComponente(lista, JButton.class, "Ok")).doClick();
        });
        PortariaCad cad = (PortariaCad) ((JDialog) esperar(PortariaCad.class)).getContentPane();
        // The form opened after Ok must be loaded with the chosen record, so its ID_PORTARIA field
        // holds "60601" once padding is trimmed.
        assertEquals("60601", ((JTextField) acharComponente(cad, JTextField.class, "ID_PORTARIA")).getText().trim());
    }

    @Test
    public void relatorioDoAlmoxarifadoDoOrgaoAbreAVisualizacao() throws Exception {
        try (Statement st = acesso().getConexao().createStatement()) {
            // Rows are cleared from the balance up to the warehouse and recreated in the reverse
            // order, so each row's referenced rows exist while it is inserted and no row is left
            // pointing at one already removed.
            st.executeUpdate("DELETE FROM ESTOQUE_SALDO WHERE ID_ESTOQUE = 60601");
            st.executeUpdate("DELETE FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = '6060601'");
            st.executeUpdate("DELETE FROM ESTOQUE_GRUPO WHERE ID_GRUPO = 60601");
            st.executeUpdate("DELETE FROM ESTOQUE WHERE ID_ESTOQUE = 60601");
            st.executeUpdate("INSERT INTO ESTOQUE (ID_ESTOQUE, ID_ORGAO, NOME) VALUES (60601, '990000', 'ALMOXARIFADO TESTE')");
            st.executeUpdate("INSERT INTO ESTOQUE_GRUPO (ID_GRUPO, NOME, ID_REAL) VALUES (60601, 'GRUPO TESTE', 60601)");
            st.executeUpdate("INSERT INTO ESTOQUE_MATERIAL (ID_MATERIAL, NOME, UNIDADE, ID_GRUPO) VALUES ('6060601', 'PAPEL A4', 'RESMA', 60601)");
            st.executeUpdate("INSERT INTO ESTOQUE_SALDO (ID_ESTOQUE, ID_MATERIAL, ESTOQUE_MINIMO, ESTOQUE_MAXIMO) VALUES (60601, '6060601', 1, 10)");
        }
        // Counting messages before the click lets the last assertion prove the report opened
        // without any message; on failure it prints the list.
        int antes = mensagens.size();
        clicar("Materiais do almoxarifado");
        assertNotNull(aberta(JasperViewer.class));
        assertEquals(String.valueOf(mensagens), antes, mensagens.size());
    }

    @Test
    public void semArquivoDeConfiguracaoFalhaComMensagemClara() throws Exception {
        // System.nanoTime() in the name makes a path that does not exist in the temporary
        // directory.
        File inexistente = new File(System.getProperty("java.io.tmpdir"), "comum-inexistente-" + System.nanoTime() + ".properties");
        // A separate JVM with the same classpath runs the window's main method with that path, so
        // a failing startup cannot end the test process; stderr is merged into stdout.
        Process processo = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), FrmPrincipal.class.getName(), inexistente.getPath())
                .redirectErrorStream(true).start();
        // All output is read before waitFor, so the child is not left blocked writing into a full
        // pipe.
        String saida = new String(processo.getInputStream().readAllBytes());
        assertEquals(saida, 1, processo.waitFor());
        // The output must mention the configuration file and the full absolute path that was
        // passed in.
        assertTrue(saida, saida.contains("Arquivo de configura") && saida.contains(inexistente.getAbsolutePath()));
    }

    /** Clica no item do menu; um diálogo modal que ele abre é fechado pelo TesteBase. */
    private void clicar(String texto) throws Exception {
        JMenuItem item = acharItem(principal.getJMenuBar().getSubElements(), texto);
        // Fails with the caption in the message when no menu item has that text.
        assertNotNull("item " + texto, item);
        SwingUtilities.invokeAndWait(item::doClick);
    }

    /**
     * Depth-first search through the menu tree that returns the first leaf item whose text matches
     * exactly, or null; a JMenu is never returned but its children are searched.
     */
    private static JMenuItem acharItem(MenuElement[] elementos, String texto) {
        for (MenuElement elemento : elementos) {
            if (elemento instanceof JMenuItem && !(elemento instanceof JMenu) && texto.equals(((JMenuItem) elemento).getText())) {
                return (JMenuItem) elemento;
            }
            JMenuItem achado = acharItem(elemento.getSubElements(), texto);
            if (achado != null) {
                return achado;
            }
        }
        return null;
    }

    /**
     * Polls the recorded windows up to 100 times, 100 ms apart, about ten seconds; a window
     * matches by its own class or, for a JDialog, by the class of its content pane. When time runs
     * out it falls back to aberta, which fails and lists the windows that did open.
     */
    private Window esperar(Class<?> classe) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : abertas) {
                if (classe.isInstance(w) || (w instanceof JDialog && classe.isInstance(((JDialog) w).getContentPane()))) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        return aberta(classe);
    }

    /** O componente desta classe com este texto de botão ou este nome (null: o primeiro). */
    private static Component acharComponente(Container c, Class<?> classe, String texto) {
        // Depth-first: a child matches by class and either by its component name or, for a button,
        // by its caption; the first match wins, and nested containers are searched before later
        // siblings.
        for (Component filho : c.getComponents()) {
            if (classe.isInstance(filho) && (texto == null || texto.equals(filho.getName())
                    || (filho instanceof JButton && texto.equals(((JButton) filho).getText())))) {
                return filho;
            }
            if (filho instanceof Container) {
                Component achado = acharComponente((Container) filho, classe, texto);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    /** A janela aberta desta classe, ou cujo conteúdo é desta classe. */
    private Window aberta(Class<?> classe) {
        // Checks the recorded windows once without waiting, by the same rule as esperar, and fails
        // with the list of windows that were opened.
        for (Window w : abertas) {
            if (classe.isInstance(w) || (w instanceof JDialog && classe.isInstance(((JDialog) w).getContentPane()))) {
                return w;
            }
        }
        throw new AssertionError("não abriu " + classe.getSimpleName() + "; abertas: " + abertas);
    }
}
