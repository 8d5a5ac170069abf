/*
 * Exercises the licitacao screens end to end. The Modalidade and ModalidadeTipo lists open their
 * edit forms as child components, which filho finds. Rows are picked by the name in column 1
 * through selecionarLinha. Each test checks the effect in the database with contar or valor, and
 * refusals through the last collected message. The commission test calls the private
 * salvarRegistro on the event thread with chamar instead of a button. The expense-record search
 * follows the same steps as the material search, including the direct single-result pick and the
 * event-thread check of the table model.
 */
package comum.licitacao;

import static comum.estoque.Tela.*;
import static org.junit.Assert.*;

import comum.TesteBase;
import java.awt.Component;
import java.awt.Container;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import org.junit.Test;

/** Modalidades, tipos de modalidade, comissao e a busca de fichas de despesa, pelas telas. */
public class LicitacaoTest extends TesteBase {

    @Test
    public void modalidadeIncluidaAlteradaERemovida() throws Exception {
        // The list screen with no parent; its links open the edit forms inside it.
        Modalidade lista = new Modalidade(null, acesso());
        clicar(campo(lista, "labelIncluir"));
        // The form added by the include link is found among the list's direct children.
        ModalidadeCad cad = filho(lista, ModalidadeCad.class);
        ((JTextField) campo(cad, "campoNome")).setText("MODALIDADE TESTE 97");
        ((JCheckBox) campo(cad, "checkLicitacao")).setSelected(true);
        naTela(((JButton) campo(cad, "botaoSalvarFechar"))::doClick);
        String linha = "LICITACAO_MODALIDADE WHERE NOME = 'MODALIDADE TESTE 97'";
        // Only the licitacao box was ticked, so EXIGIR_CONTRATO is expected as 'N'.
        assertEquals(1, contar(linha + " AND EXIGIR_LICITACAO = 'S' AND EXIGIR_CONTRATO = 'N'"));

        JTable tabela = campo(lista, "tabela");
        selecionarLinha(tabela, "MODALIDADE TESTE 97");
        clicar(campo(lista, "labelAlterar"));
        cad = filho(lista, ModalidadeCad.class);
        // The edit form reloads the stored 'S' into the checkbox.
        assertTrue(((JCheckBox) campo(cad, "checkLicitacao")).isSelected());
        ((JCheckBox) campo(cad, "checkContrato")).setSelected(true);
        naTela(((JButton) campo(cad, "botaoSalvarFechar"))::doClick);
        // Ticking the contract box updates the same row instead of adding one.
        assertEquals(1, contar(linha + " AND EXIGIR_CONTRATO = 'S'"));

        selecionarLinha(tabela, "MODALIDADE TESTE 97");
        // The confirmation is answered before the delete link is clicked.
        responder("Sim");
        clicar(campo(lista, "labelExcluir"));
        assertEquals(0, contar(linha));
    }

    @Test
    public void tipoDeModalidade() throws Exception {
        // Modality 97 is the one the type points at through comboModalidade.
        sql("INSERT INTO LICITACAO_MODALIDADE (ID_MODALIDADE, NOME) VALUES (97, 'MODALIDADE DO TIPO 97')");
        ModalidadeTipo lista = new ModalidadeTipo(acesso(), null, null, null, false);
        String linha = "LICITACAO_MODALIDADE_TIPO WHERE ID_MODALIDADE_TIPO = 97";
        // Two rounds with the same code 97: the first saves, and the second is refused with a
        // message while the row count stays 1.
        for (int vez = 1; vez <= 2; vez++) {
            clicar(campo(lista, "linkIncluir"));
            ModalidadeTipoCad cad = filho(lista, ModalidadeTipoCad.class);
            ((JTextField) campo(cad, "campoCodigo")).setText("97");
            ((JTextField) campo(cad, "campoNome")).setText("TIPO TESTE 97");
            // The key is an Integer here, and selecionar compares it as text with each item's key.
            selecionar(campo(cad, "comboModalidade"), 97);
            naTela(((JButton) campo(cad, "botaoSalvarFechar"))::doClick);
            assertEquals(1, contar(linha + " AND NOME = 'TIPO TESTE 97' AND ID_MODALIDADE = 97"));
            if (vez == 2) {
                assertEquals("Tipo de modalidade já cadastrado!", ultimaMensagem());
                // Cancel closes the refused form.
                naTela(((JButton) campo(cad, "botaoCancelar"))::doClick);
            }
        }

        JTable tabela = campo(lista, "tabela");
        selecionarLinha(tabela, "TIPO TESTE 97");
        clicar(campo(lista, "linkAlterar"));
        ModalidadeTipoCad cad = filho(lista, ModalidadeTipoCad.class);
        JTextField nome = campo(cad, "campoNome");
        assertEquals("TIPO TESTE 97", nome.getText());
        // The combo shows the modality by its name.
        assertEquals("MODALIDADE DO TIPO 97", String.valueOf(((JComboBox<?>) campo(cad, "comboModalidade")).getSelectedItem()));
        nome.setText("TIPO TESTE 97 ALTERADO");
        naTela(((JButton) campo(cad, "botaoSalvarFechar"))::doClick);
        // Renaming keeps code 97, so the row is updated in place.
        assertEquals(1, contar(linha + " AND NOME = 'TIPO TESTE 97 ALTERADO'"));

        selecionarLinha(tabela, "TIPO TESTE 97 ALTERADO");
        responder("Sim");
        // Deletes after the confirmation, leaving no row with code 97.
        clicar(campo(lista, "linkExcluir"));
        assertEquals(0, contar(linha));
    }

    @Test
    public void comissaoComCodigoRepetidoRecusada() throws Exception {
        // Two new forms save code C97 with different presidents.
        for (int vez = 1; vez <= 2; vez++) {
            ComissaoCad cad = new ComissaoCad(acesso(), null);
            ((JTextField) campo(cad, "campoCodigo")).setText("C97");
            ((JTextField) campo(cad, "campoPresidente")).setText("PRESIDENTE " + vez);
            // The private save runs directly on the event thread with false as its argument.
            chamar(cad, "salvarRegistro", false);
        }
        assertEquals("Comissão já cadastrada!", ultimaMensagem());
        // The first save stays and the second is refused, so the president is still PRESIDENTE 1.
        assertEquals("PRESIDENTE 1", valor("SELECT PRESIDENTE FROM LICITACAO_COMISSAO WHERE ID_COMISSAO = 'C97'"));
    }

    @Test
    public void buscaDeFichaDevolveAEscolhida() throws Exception {
        // Ficha 97 of organ 979799 in 2008 uses despesa 97003 and recurso 979700 as its
        // application.
        sql("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES ('979700', 'RECURSO TESTE 97')",
            "INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, NIVEL) VALUES (97003, '339030979', 'DESPESA DA FICHA 97', 5)",
            "INSERT INTO CONTABIL_FICHA_DESPESA (ID_ORGAO, ID_EXERCICIO, ID_FICHA, ID_REGDESPESA, ID_APLICACAO)"
                + " VALUES ('979799', 2008, 97, 97003, '979700')");
        final AtomicReference<DlgBuscaFichaDespesa.FichaDespesa> escolhida = new AtomicReference<>();
        DlgBuscaFichaDespesa.Callback devolver = new DlgBuscaFichaDespesa.Callback() {
            public void acao(DlgBuscaFichaDespesa.FichaDespesa f) {
                escolhida.set(f);
            }
        };
        // Dialog for organ 979799 and exercise 2008.
        DlgBuscaFichaDespesa dlg = new DlgBuscaFichaDespesa(acesso().getConexao(), "979799", devolver, null, "Fichas", 2008);
        digitarEnter(campo(dlg, "searchField"), "despesa da ficha");
        final JTable tabela = campo(dlg, "table");
        esperar(() -> tabela.getRowCount() > 0);
        tabela.setRowSelectionInterval(0, 0);
        naTela(((JButton) campo(dlg, "okButton"))::doClick);
        assertEquals(97, escolhida.get().id_ficha_despesa);
        assertEquals("DESPESA DA FICHA 97", escolhida.get().nome);
        // recurso comes back as code and name joined by ' - '.
        assertEquals("979700 - RECURSO TESTE 97", escolhida.get().recurso);

        // buscar com um so resultado a escolhe sem abrir o dialogo
        escolhida.set(null);
        DlgBuscaFichaDespesa direta = new DlgBuscaFichaDespesa(acesso().getConexao(), "979799", devolver, null, "Fichas", 2008);
        // The listener is set before buscar, so every row change is checked.
        AtomicBoolean foraDaTela = foraDaTela(((JTable) campo(direta, "table")).getModel());
        naTela(() -> direta.buscar("despesa da ficha"));
        naTela(() -> { }); // a escolha vem pela fila de eventos, depois das linhas
        assertEquals(97, escolhida.get().id_ficha_despesa);
        assertFalse("o modelo mudou fora da thread de eventos", foraDaTela.get());
    }

    /**
     * Returns the first direct child of the given type and does not search nested components. The
     * test fails if there is none.
     */
    private static <T> T filho(Container pai, Class<T> tipo) {
        for (Component c : pai.getComponents()) {
            if (tipo.isInstance(c)) {
                return tipo.cast(c);
            }
        }
        throw new AssertionError("sem " + tipo.getSimpleName());
    }

    /**
     * Selects the first row whose column 1, trimmed, equals the text, and fails the test if no row
     * matches.
     */
    private static void selecionarLinha(JTable tabela, String texto) {
        for (int i = 0; i < tabela.getRowCount(); i++) {
            if (texto.equals(String.valueOf(tabela.getValueAt(i, 1)).trim())) {
                tabela.setRowSelectionInterval(i, i);
                return;
            }
        }
        throw new AssertionError("sem a linha " + texto);
    }
}
