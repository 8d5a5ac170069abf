/*
 * Exercises the generic record form through the supplier-type form: include, change, a rejected
 * duplicate code, and a save interrupted while the extra fields are being collected. Fields are
 * found by component name, buttons by caption, and the stored row is read back as a bracketed list
 * for comparison. Each test deletes its own id first so it can run again.
 */
package eddydata.modelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import comum.TesteBase;
import comum.cadastro.FornecedorTipoCad;
import componente.Acesso;
import componente.CampoInvisivel;
import componente.CampoValor;
import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** ModeloCadastro pelo formulario FornecedorTipoCad: inclusao, alteracao e as recusas. */
public class ModeloCadastroTest extends TesteBase {

    @Test
    public void incluiPelosCamposEDepoisAltera() throws Exception {
        Acesso acesso = acesso();
        acesso.executarSQL("DELETE FROM FORNECEDOR_TIPO WHERE ID_TIPO = 9401");
        // A null key opens the form for inclusion; the last argument, 200805, is what ends up in
        // COMP_CADASTRO.
        FornecedorTipoCad cad = new FornecedorTipoCad(acesso, null, "Tipo", 0, null, 200805);
        campo(cad, "ID_TIPO").setText("9401");
        campo(cad, "NOME").setText("TIPO EDDY");
        clicar(cad, "Salvar & Fechar");
        // Columns are ID_TIPO, NOME, OBRIGATORIO and COMP_CADASTRO; OBRIGATORIO was not set by the
        // test and is saved as 'N'.
        assertEquals("[9401, TIPO EDDY, N, 200805]", registro(acesso, 9401));

        // Passing the key opens the existing row for change, and the name field comes back loaded
        // with it.
        cad = new FornecedorTipoCad(acesso, new String[]{"9401"}, "Tipo", 0, null, 200806);
        assertEquals("TIPO EDDY", campo(cad, "NOME").getText());
        campo(cad, "NOME").setText("TIPO ALTERADO");
        clicar(cad, "Salvar & Fechar");
        // COMP_CADASTRO so na inclusao
        assertEquals("[9401, TIPO ALTERADO, N, 200805]", registro(acesso, 9401));
    }

    @Test
    public void codigoRepetidoNaoGrava() throws Exception {
        Acesso acesso = acesso();
        acesso.executarSQL("DELETE FROM FORNECEDOR_TIPO WHERE ID_TIPO = 9402");
        acesso.executarSQL("INSERT INTO FORNECEDOR_TIPO (ID_TIPO, NOME) VALUES (9402, 'ORIGINAL')");
        FornecedorTipoCad cad = new FornecedorTipoCad(acesso, null, "Tipo", 0, null, 200805);
        campo(cad, "ID_TIPO").setText("9402");
        campo(cad, "NOME").setText("REPETIDO");
        boolean[] gravou = {true};
        // aplicar returns whether the save went through; it is run on the Swing thread and the
        // result is kept in an array the lambda can write to.
        naTela(() -> gravou[0] = cad.aplicar());
        assertFalse(gravou[0]);
        // The refusal shows a message to the user instead of setting the last error, which stays
        // null.
        assertNull(cad.getUltimaMsgErro());
        assertTrue(mensagens.contains("O c\u00f3digo j\u00e1 est\u00e1 cadastrado!"));
        // The row inserted directly keeps its name, and its two unset columns stay null.
        assertEquals("[9402, ORIGINAL, null, null]", registro(acesso, 9402));
    }

    @Test
    public void camposExtrasSalvarInterrompidoDevolveFalse() {
        Acesso acesso = acesso();
        acesso.executarSQL("DELETE FROM FORNECEDOR_TIPO WHERE ID_TIPO = 9403");
        // An anonymous subclass makes the extra-fields step clear the invisible fields and then
        // throw, as a cancelled save would.
        FornecedorTipoCad cad = new FornecedorTipoCad(acesso, null, "Tipo", 0, null, 200805) {
            @Override
            protected CampoValor[] camposExtrasSalvar() {
                limparCamposInvisiveis();
                throw new RuntimeException("Processo abortado pelo usu\u00e1rio.");
            }
        };
        campo(cad, "ID_TIPO").setText("9403");
        campo(cad, "NOME").setText("ABORTADO");
        assertFalse(cad.aplicar());
        // The exception's message becomes the form's last error.
        assertEquals("Processo abortado pelo usu\u00e1rio.", cad.getUltimaMsgErro());
        assertEquals(0, acesso.nItens("FORNECEDOR_TIPO", "ID_TIPO = 9403"));
        // No CampoInvisivel may remain among the root's direct children after the failed save.
        for (Component c : cad.getRoot().getComponents()) {
            assertFalse(c instanceof CampoInvisivel);
        }
    }

    /**
     * Reads the first row for the id and renders it with Arrays.toString, for example "[9401, TIPO
     * EDDY, N, 200805]"; a missing row makes get(0) throw.
     */
    private static String registro(Acesso acesso, int id) {
        Object[] linha = (Object[]) acesso.getMatrizPura(
                "SELECT ID_TIPO, NOME, OBRIGATORIO, COMP_CADASTRO FROM FORNECEDOR_TIPO WHERE ID_TIPO = " + id).get(0);
        return Arrays.toString(linha);
    }

    /**
     * Depth-first search for a text field by component name; returns null when none matches, so a
     * wrong name fails with a NullPointerException at the caller.
     */
    private static JTextField campo(Container c, String nome) {
        for (Component f : c.getComponents()) {
            if (f instanceof JTextField && nome.equals(f.getName())) {
                return (JTextField) f;
            }
            JTextField t = f instanceof Container ? campo((Container) f, nome) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /**
     * Walks the component tree and clicks a button whose caption matches exactly, running the
     * click on the Swing thread and waiting for it to finish.
     */
    private static void clicar(Container c, String texto) throws Exception {
        for (Component f : c.getComponents()) {
            if (f instanceof AbstractButton && texto.equals(((AbstractButton) f).getText())) {
                SwingUtilities.invokeAndWait(((AbstractButton) f)::doClick);
                return;
            } else if (f instanceof Container) {
                clicar((Container) f, texto);
            }
        }
    }
}
