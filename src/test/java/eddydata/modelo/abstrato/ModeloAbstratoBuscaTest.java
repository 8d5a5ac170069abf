/*
 * Seeds two commission rows whose keys start with EDY, opens the Comissao screen on them and
 * checks its first table three times: after opening, after a filtered search and after deleting
 * the selected row. The same JTable reference is read after each action, so the screen has to
 * refresh that table in place. Components are located by type and position through a depth-first
 * walk of the screen's container tree.
 */
package eddydata.modelo.abstrato;

import static org.junit.Assert.assertEquals;

import comum.TesteBase;
import comum.licitacao.Comissao;
import componente.Acesso;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** ModeloAbstratoBusca pela lista de comissoes de licitacao: lista, filtra e exclui. */
public class ModeloAbstratoBuscaTest extends TesteBase {

    @Test
    public void listaFiltraEExclui() throws Exception {
        Acesso acesso = acesso();
        // Clearing the EDY rows first lets reruns start from the same two rows; the LIKE prefix
        // limits the delete to this test's data.
        acesso.executarSQL("DELETE FROM LICITACAO_COMISSAO WHERE ID_COMISSAO LIKE 'EDY%'");
        // EDY2 is inserted before EDY1, so the EDY1-first result checked below cannot come from
        // insertion order alone.
        acesso.executarSQL("INSERT INTO LICITACAO_COMISSAO (ID_COMISSAO, PRESIDENTE) VALUES ('EDY2', 'BETO')");
        acesso.executarSQL("INSERT INTO LICITACAO_COMISSAO (ID_COMISSAO, PRESIDENTE) VALUES ('EDY1', 'ANA')");
        Comissao tela = new Comissao(acesso, null, "01", "Orgao", false);
        JTable tabela = (JTable) achar(tela, JTable.class, 0);
        assertEquals("[EDY1|ANA, EDY2|BETO]", linhas(tabela).toString());

        // filtra pelo presidente (texto: LIKE 'BE%')
        ((JComboBox) achar(tela, JComboBox.class, 0)).setSelectedIndex(1);
        ((JTextField) achar(tela, JTextField.class, 0)).setText("BE");
        // Every button labelled Buscar is clicked; invokeAndWait makes each click finish on the
        // event thread before the table is read.
        for (Component b : todos(tela, AbstractButton.class)) {
            if ("Buscar".equals(((AbstractButton) b).getText())) {
                SwingUtilities.invokeAndWait(((AbstractButton) b)::doClick);
            }
        }
        // Only BETO starts with BE, so EDY1 drops out.
        assertEquals("[EDY2|BETO]", linhas(tabela).toString());

        // exclui a linha selecionada, respondendo "Sim" na confirmacao
        tabela.setRowSelectionInterval(0, 0);
        responder("Sim");
        naTela(tela::eventoF5);
        // Only the selected, filtered row is deleted; EDY1 must survive even though it was hidden
        // by the filter.
        assertEquals(0, acesso.nItens("LICITACAO_COMISSAO", "ID_COMISSAO = 'EDY2'"));
        assertEquals(1, acesso.nItens("LICITACAO_COMISSAO", "ID_COMISSAO = 'EDY1'"));
        // The table ends empty because the BE filter still applies and its only match is gone.
        assertEquals("[]", linhas(tabela).toString());
    }

    /**
     * Builds "key|column1" strings only for rows whose first column starts with EDY, so other rows
     * in the real table don't affect the assertions; a null key becomes "null" and is skipped.
     */
    private static List<String> linhas(JTable tabela) {
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < tabela.getRowCount(); i++) {
            if (String.valueOf(tabela.getValueAt(i, 0)).startsWith("EDY")) {
                l.add(tabela.getValueAt(i, 0) + "|" + tabela.getValueAt(i, 1));
            }
        }
        return l;
    }

    /**
     * Throws IndexOutOfBoundsException when fewer than indice+1 components match.
     */
    private static Component achar(Container c, Class<?> tipo, int indice) {
        return todos(c, tipo).get(indice);
    }

    /**
     * Children are visited in getComponents order; a component that matches is not descended into,
     * so matches nested inside a match are not returned.
     */
    private static List<Component> todos(Container c, Class<?> tipo) {
        List<Component> l = new ArrayList<Component>();
        for (Component f : c.getComponents()) {
            if (tipo.isInstance(f)) {
                l.add(f);
            } else if (f instanceof Container) {
                l.addAll(todos((Container) f, tipo));
            }
        }
        return l;
    }
}
