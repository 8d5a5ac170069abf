/*
 * Opens the purchase dialogs over the ApoioCompras data and, where needed, waits for their
 * background searches. Each test then chooses a row or types a value, clicks F5 - Ok, and checks
 * what the dialog hands back through its callback or field. The tests cover the supplier and
 * destination searches, the winners table with its computed total, and the contract name entry.
 */
package comum.compras;

import static comum.compras.ApoioCompras.*;
import static org.junit.Assert.*;

import comum.DlgBuscaDestino;
import comum.DlgBuscaFornecedor;
import comum.Funcao;
import comum.TesteBase;
import comum.licitacao.DlgNomeContrato;
import comum.licitacao.DlgVencedores;
import componente.Acesso;
import java.util.Arrays;
import javax.swing.JTable;
import javax.swing.JTextField;
import org.junit.Test;

public class DialogosCompraTest extends TesteBase {

    @Test
    public void buscaDeFornecedoresDevolveOEscolhido() throws Exception {
        final Acesso acesso = base();
        // um só fornecedor com o prefixo: volta direto, sem abrir a janela
        final String[][] unico = {null};
        // Runs on the screen thread, and the returned array is cloned before being kept. Only GAMA
        // PAPELARIA SA matches the prefix gama, and its first three entries are id, name and CNPJ.
        naTela(() -> unico[0] = Funcao.buscarFornecedor(acesso, ORGAO, "gama", "Fornecedores").clone());
        assertEquals(Arrays.asList("8803", "GAMA PAPELARIA SA", "33333333000103"), Arrays.asList(unico[0]).subList(0, 3));

        // vários: o usuário escolhe a linha e confirma
        final DlgBuscaFornecedor.Fornecedor[] escolhido = {null};
        // The filter F.AUTORIZADO = 'S' leaves suppliers 8801 and 8802, so the search must show
        // two rows.
        DlgBuscaFornecedor dlg = new DlgBuscaFornecedor(acesso.getConexao(), ORGAO, new DlgBuscaFornecedor.Callback() {
            public void acao(DlgBuscaFornecedor.Fornecedor f) {
                escolhido[0] = f;
            }
        }, "F.AUTORIZADO = 'S'", "Fornecedores");
        ((JTextField) campo(dlg, "searchField")).setText("");
        chamar(dlg, "runSearch", new Class<?>[0]);
        JTable tabela = (JTable) campo(dlg, "table");
        // Waits up to 100 × 100 ms until at least two rows are in and the searchThread field has
        // been cleared.
        for (int i = 0; i < 100 && (tabela.getRowCount() < 2 || campo(dlg, "searchThread") != null); i++) {
            Thread.sleep(100);
        }
        assertEquals(2, tabela.getRowCount());
        // Row 1 is expected to be BETA, after ALFA.
        tabela.setRowSelectionInterval(1, 1);
        clicar(dlg, "F5 - Ok");
        assertEquals(8802, escolhido[0].id_fornecedor);
        assertEquals("BETA PAPELARIA ME", escolhido[0].nome);
    }

    @Test
    public void buscaDeDestinosDoAlmoxarifadoDevolveOEscolhido() throws Exception {
        Acesso acesso = base();
        // The extra destinations are inserted only once. 883 has no link to stock 88, so only 881
        // and 882 should be listed for that stock.
        if (valor("select count(*) from ESTOQUE_DESTINO where ID_DESTINO = 882").equals("0")) {
            sql("insert into ESTOQUE_DESTINO (ID_DESTINO, NOME) values (882, 'CRECHE MUNICIPAL DE TESTE')",
                "insert into ESTOQUE_DESTINO_ALMOXARIFADO (ID_DESTINO, ID_ESTOQUE) values (882, 88)",
                "insert into ESTOQUE_DESTINO (ID_DESTINO, NOME) values (883, 'DESTINO DE OUTRO ALMOXARIFADO')");
        }
        final DlgBuscaDestino.Destino[] escolhido = {null};
        DlgBuscaDestino dlg = new DlgBuscaDestino(acesso, new DlgBuscaDestino.Callback() {
            public void acao(DlgBuscaDestino.Destino d) {
                escolhido[0] = d;
            }
        }, "Destinos", 88);
        JTable tabela = (JTable) campo(dlg, "table");
        for (int i = 0; i < 100 && (tabela.getRowCount() < 2 || campo(dlg, "searchThread") != null); i++) {
            Thread.sleep(100);
        }
        assertEquals(2, tabela.getRowCount());
        // Row 0 is expected to be the creche, destination 882.
        tabela.setRowSelectionInterval(0, 0);
        clicar(dlg, "F5 - Ok");
        assertEquals(882, escolhido[0].id_destino);
        assertEquals("CRECHE MUNICIPAL DE TESTE", escolhido[0].nome);
    }

    @Test
    public void vencedoresListaOsItensDaConsultaComOTotal() throws Exception {
        base();
        // OF 88801: 3 units at 2.5, with no RCMS.
        compra(88801, 8801, 0, "2008-09-01", "MARIA", "CADERNO", 3, 2.5);
        DlgVencedores dlg = new DlgVencedores(TesteBase.acesso().getConexao(),
                "select DESCRICAO, VL_UNITARIO, QUANTIDADE from COMPRA_ITEM where ID_COMPRA = 88801 and ID_ORGAO = '" + ORGAO + "'",
                "ALFA PAPELARIA LTDA");
        JTable tabela = (JTable) campo(dlg, "table");
        assertEquals(1, tabela.getRowCount());
        assertEquals("CADERNO", String.valueOf(tabela.getValueAt(0, 0)));
        // Column 3 holds the line total the dialog shows, 3 × 2.5 = 7,50 with a comma as the
        // decimal separator.
        assertEquals("7,50", String.valueOf(tabela.getValueAt(0, 3)));
        dlg.dispose();
    }

    @Test
    public void nomeDoContratoDigitado() throws Exception {
        DlgNomeContrato dlg = new DlgNomeContrato("contrato01");
        ((JTextField) campo(dlg, "descriptionField")).setText("CONTRATO DE PAPELARIA 2008");
        clicar(dlg, "F5 - Ok");
        // After the click, the typed text is expected in resultado.
        assertEquals("CONTRATO DE PAPELARIA 2008", dlg.resultado);
    }
}
