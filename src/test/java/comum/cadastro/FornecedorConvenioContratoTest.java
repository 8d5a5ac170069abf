/*
 * Drives the registration forms that Funcao's cadastrar and alterar methods show in a modal
 * dialog. The modal call blocks, so each test first registers, through aoAbrir, a one-shot AWT
 * listener for the moment a dialog holding the expected form becomes visible. The test then makes
 * the call on the UI thread with naTela and waits in esperar until the actions on the form end.
 * The actions fill fields, save through salvarFechar and assert on the form. New ids come back
 * through the callback into a one-element array and are checked by SQL.
 */
package comum.cadastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import comum.Funcao;
import componente.Acesso;
import componente.CampoValor;
import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.HierarchyEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import org.junit.Test;

/** Os cadastros que Funcao.cadastrar* abre num dialogo modal: fornecedor, convenio e contrato. */
public class FornecedorConvenioContratoTest extends Orcamento {

    /**
     * Latch of the latest aoAbrir, which esperar waits on. Each aoAbrir must come before its call
     * and esperar, and only one can be pending at a time.
     */
    private CountDownLatch feito;

    /**
     * Quando o dialogo com o cadastro do tipo dado aparecer, executa a acao nele na thread do Swing. O fechador
     * do TesteBase pode fechar o dialogo antes: a acao age no cadastro do mesmo jeito e o teste a espera.
     */
    private <T> void aoAbrir(final Class<T> tipo, final Consumer<T> acao) {
        final CountDownLatch latch = new CountDownLatch(1);
        feito = latch;
        final Toolkit tk = Toolkit.getDefaultToolkit();
        // The listener receives the hierarchy events of every component shown in the application,
        // not only dialogs.
        tk.addAWTEventListener(new AWTEventListener() {
            public void eventDispatched(AWTEvent ev) {
                HierarchyEvent e = (HierarchyEvent) ev;
                // Only a JDialog that has just become visible and whose content pane is the
                // requested type matches. Other dialogs and hide events pass through.
                if (e.getComponent() instanceof JDialog && (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0
                        && e.getComponent().isShowing() && tipo.isInstance(((JDialog) e.getComponent()).getContentPane())) {
                    // The listener removes itself on the first match, so later dialogs in the same
                    // test do not run the action again.
                    tk.removeAWTEventListener(this);
                    final T cad = tipo.cast(((JDialog) e.getComponent()).getContentPane());
                    // The action is posted with invokeLater instead of running inside the event
                    // callback. countDown in finally releases esperar whether the action ends
                    // normally or throws.
                    SwingUtilities.invokeLater(() -> {
                        try {
                            acao.accept(cad);
                        } finally {
                            latch.countDown();
                        }
                    });
                }
            }
        }, AWTEvent.HIERARCHY_EVENT_MASK);
    }

    /** Espera a acao sobre o cadastro. */
    private void esperar() throws InterruptedException {
        // The wait times out after 60 seconds, so a dialog that never appears fails the test
        // instead of hanging it.
        assertTrue(feito.await(60, TimeUnit.SECONDS));
    }

    /**
     * The checked exception is wrapped because Consumer.accept cannot throw checked exceptions.
     */
    private static void salvarFechar(Object cad) {
        try {
            chamar(cad, "salvarFechar");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static int contarFornecedores() {
        try {
            return contar("FORNECEDOR WHERE ID_ORGAO = '" + ORGAO + "' AND NOME = 'PAPELARIA ORC LTDA'");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void fornecedorIncluidoEAlterado() throws Exception {
        Acesso a = base();
        sql("INSERT INTO FORNECEDOR_TIPO (ID_TIPO, NOME, OBRIGATORIO) VALUES (77, 'JURIDICA ORC', 'S')");
        // A one-element array lets the anonymous callback pass the new id out.
        final int[] novo = new int[1];
        aoAbrir(FornecedorCad.class, cad -> {
            selecionar((JComboBox<?>) campo(cad, "cmbTipo"), "77");
            digitar(cad, "txtNome", "PAPELARIA ORC LTDA");
            salvarFechar(cad);
            // o tipo exige o CPF/CNPJ: sem ele nada e gravado
            assertEquals(0, contarFornecedores());
            // The document is typed with punctuation. The check below expects it stored as
            // 12345678000190 and AUTORIZADO as N.
            digitar(cad, "txtCpfCnpj", "12.345.678/0001-90");
            salvarFechar(cad);
        });
        naTela(() -> Funcao.cadastrarFornecedor(a, ORGAO, new FornecedorCad.Callback() {
            public void acao(int idFornecedor) {
                novo[0] = idFornecedor;
            }
        }, ANO));
        esperar();
        String filtro = "FORNECEDOR WHERE ID_ORGAO = '" + ORGAO + "' AND ID_FORNECEDOR = " + novo[0];
        assertEquals("12345678000190 N", valor("SELECT CPF_CNPJ || ' ' || AUTORIZADO FROM " + filtro));

        // The edit form opened for the new id shows the saved name before the fantasy name and
        // authorization are set.
        aoAbrir(FornecedorCad.class, cad -> {
            assertEquals("PAPELARIA ORC LTDA", ((JTextComponent) campo(cad, "txtNome")).getText());
            digitar(cad, "txtFantasia", "PAPELARIA");
            ((JCheckBox) campo(cad, "chkAutorizado")).setSelected(true);
            salvarFechar(cad);
        });
        naTela(() -> Funcao.alterarCadastroFornecedor(a, novo[0], ORGAO, ANO));
        esperar();
        assertEquals("PAPELARIA S", valor("SELECT FANTASIA || ' ' || AUTORIZADO FROM " + filtro));
        assertTrue(Funcao.isFornecedorAutorizado(a, novo[0], ORGAO));
    }

    @Test
    public void convenioComAAplicacaoIndicada() throws Exception {
        Acesso a = base();
        final String[] novo = new String[1];
        aoAbrir(ConvenioCad.class, cad -> {
            // The application passed to cadastrarConvenio, 07100, is preselected in the form.
            assertEquals("07100", ((CampoValor) ((JComboBox<?>) campo(cad, "cmbAplicacao")).getSelectedItem()).getId());
            digitar(cad, "txtNumero", "0001/2037");
            digitar(cad, "txtNome", "CONVENIO DA MERENDA");
            digitar(cad, "txtValor", "10.000,00");
            digitar(cad, "txtAssinatura", "15/02/2037");
            salvarFechar(cad);
        });
        naTela(() -> Funcao.cadastrarConvenio(a, ORGAO, new ConvenioCad.Callback() {
            public void acao(String idConvenio) {
                novo[0] = idConvenio;
            }
        }, "07100", ANO));
        esperar();
        // The number 0001/2037 comes back as the id 00012037, without the slash.
        assertEquals("00012037", novo[0]);
        assertEquals("CONVENIO DA MERENDA 07100 2037-02-15",
                valor("SELECT NOME || ' ' || ID_APLICACAO || ' ' || DT_ASSINATURA FROM CONTABIL_CONVENIO WHERE ID_ORGAO = '" + ORGAO + "' AND ID_CONVENIO = '00012037' AND VALOR = 10000"));
    }

    @Test
    public void contratoDeUmFornecedor() throws Exception {
        Acesso a = base();
        // Supplier 7701 is inserted directly so that the contract can refer to it.
        sql("INSERT INTO FORNECEDOR (ID_ORGAO, ID_FORNECEDOR, NOME, AUTORIZADO, COMP_CADASTRO) VALUES ('" + ORGAO + "', 7701, 'CONSTRUTORA ORC', 'S', 1)");
        final String[] novo = new String[1];
        aoAbrir(ContratoCad.class, cad -> {
            digitar(cad, "txtNumero", "0002/2037");
            digitar(cad, "txtFornecedor", "7701");
            digitar(cad, "txtNome", "REFORMA DA ESCOLA");
            digitar(cad, "txtValor", "50.000,00");
            salvarFechar(cad);
            // After saving, the name field shows the name stored for supplier 7701.
            assertEquals("CONSTRUTORA ORC", ((JTextComponent) campo(cad, "txtNomeFornecedor")).getText());
        });
        naTela(() -> Funcao.cadastrarContrato(a, ORGAO, new ContratoCad.Callback() {
            public void acao(String idContrato) {
                novo[0] = idContrato;
            }
        }));
        esperar();
        assertEquals("00022037", novo[0]);
        assertEquals(7701, valor("SELECT ID_FORNECEDOR FROM CONTABIL_CONTRATO WHERE ID_CONTRATO = '00022037' AND ID_ORGAO = '" + ORGAO + "' AND VALOR = 50000"));
    }
}
