/*
 * Checks the material-balance functions of Funcao against three fixed 2008 movements. It also
 * covers the material and tombamento search dialogs and the asynchronous average purchase value.
 * The @BeforeClass method seeds an organ, almoxarifado 97300, group 974 tied to sub-element 97002,
 * an active and an inactive material, and the movements. Tests read that data through the real
 * screens, reaching private fields with Tela.campo. Searches finish off the calling thread, so
 * tests poll with esperar before asserting, and the direct-search cases also check that the table
 * model only changed on the event thread.
 */
package comum.estoque;

import static comum.estoque.Tela.*;
import static org.junit.Assert.*;

import comum.DlgBuscaMaterial;
import comum.DlgBuscaPatrimonio;
import comum.Funcao;
import comum.TesteBase;
import comum.compra.ValorMedioMaterial;
import eddydata.modelo.tabela.EddyTableModel;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import org.junit.BeforeClass;
import org.junit.Test;

/** As buscas de material e de patrimonio, o valor medio de compra e os saldos de material da Funcao. */
public class BuscasSaldosTest extends TesteBase {

    /**
     * Organ code used by every insert and every call, so the seeded rows stay apart from the
     * organs used by the other test classes.
     */
    private static final String ORGAO = "979798";

    @BeforeClass
    public static void dados() throws Exception {
        acesso();
        // Both materials get a balance row in 97300, so only the INATIVO flag can keep 9740002 out
        // of the material search.
        sql("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('" + ORGAO + "', 'ORGAO TESTE BUSCAS')",
            "INSERT INTO ESTOQUE (ID_ESTOQUE, NOME, ID_ORGAO) VALUES (97300, 'ALMOX TESTE 97300', '" + ORGAO + "')",
            "INSERT INTO ESTOQUE_GRUPO (ID_GRUPO, ID_REAL, NOME) VALUES (974, 974, 'GRUPO TESTE 974')",
            "INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, NIVEL) VALUES (97002, '339030974', 'SUBELEMENTO TESTE 974', 5)",
            "INSERT INTO ESTOQUE_GRUPO_SUBELEMENTO (ID_GRUPO, ID_REGDESPESA) VALUES (974, 97002)",
            "INSERT INTO ESTOQUE_MATERIAL (ID_MATERIAL, ID_GRUPO, NOME, DESCRICAO, UNIDADE, INATIVO) VALUES ('9740001', 974, 'LAPIS TESTE 974', 'LAPIS PRETO', 'UN', 'N')",
            "INSERT INTO ESTOQUE_MATERIAL (ID_MATERIAL, ID_GRUPO, NOME, UNIDADE, INATIVO) VALUES ('9740002', 974, 'LAPIS TESTE INATIVO', 'UN', 'S')",
            "INSERT INTO ESTOQUE_SALDO (ID_ESTOQUE, ID_MATERIAL) VALUES (97300, '9740001')",
            "INSERT INTO ESTOQUE_SALDO (ID_ESTOQUE, ID_MATERIAL) VALUES (97300, '9740002')");
        // entradas (S) e saidas (N) de 2008: +10 em 01/03, -3 em 10/03, +5 do lote L2 em 20/03
        movimento(97301, "2008-03-01", "S", 10, "L1");
        movimento(97302, "2008-03-10", "N", 3, "L1");
        movimento(97303, "2008-03-20", "S", 5, "L2");
    }

    /**
     * Writes one movement header and its single item under the same id, so callers must pass an id
     * unused in both tables. Every item goes to material 9740001 in almoxarifado 97300.
     */
    private static void movimento(int id, String data, String entrada, int quantidade, String lote) throws Exception {
        sql("INSERT INTO ESTOQUE_MOVIMENTO (ID_MOVIMENTO, ID_ORGAO, ID_EXERCICIO, DATA, ENTRADA) VALUES ("
                + id + ", '" + ORGAO + "', 2008, '" + data + "', '" + entrada + "')",
            "INSERT INTO ESTOQUE_MOVIMENTO_ITEM (ID_ITEM, ID_MOVIMENTO, ID_ESTOQUE, ID_MATERIAL, QUANTIDADE, LOTE) VALUES ("
                + id + ", " + id + ", 97300, '9740001', " + quantidade + ", '" + lote + "')");
    }

    @Test
    public void saldosDoMaterialPorData() {
        // Whole-year balance: 10 - 3 + 5 = 12.
        assertEquals(12, Funcao.getSaldoMaterial(acesso().getConexao(), "9740001", 97300, 2008, ORGAO), 0);
        // Up to 15/03 only the first two movements count: 10 - 3 = 7.
        assertEquals(7, Funcao.getSaldoMaterialDiaAnterior(acesso(), "9740001", 97300, 2008, ORGAO, "15/03/2008"), 0);
        // On 20/03 the expected result is 12, so the entry of 5 dated that same day is included.
        assertEquals(12, Funcao.getSaldoMaterialDiaAnterior(acesso(), "9740001", 97300, 2008, ORGAO, "20/03/2008"), 0);
        // This call takes no almoxarifado. By 09/03 only the entry of 10 exists, because the exit
        // is on 10/03.
        assertEquals(10, Funcao.getSaldoMaterialTotal(acesso(), "9740001", 2008, ORGAO, "09/03/2008"), 0);
        // This call takes the date as yyyy-MM-dd while the others use dd/MM/yyyy. By 15/03 the
        // balance is 10 - 3 = 7.
        assertEquals("as saidas descontadas", 7, Funcao.getSaldoMaterialGeral(acesso(), "9740001", ORGAO, "2008-03-15"), 0);
        // Lot L1 holds 10 in and 3 out, and the 5 of L2 is left out.
        assertEquals(7, Funcao.getSaldoMaterialLote(acesso().getConexao(), "9740001", 97300, 2008, ORGAO, "L1"), 0);
        // L2 only enters on 20/03, so by 19/03 its balance is 0.
        assertEquals(0, Funcao.getSaldoMaterialLoteData(acesso(), "9740001", 97300, 2008, ORGAO, "19/03/2008", "L2"), 0);
    }

    @Test
    public void buscaDeMaterialDevolveOEscolhidoComSaldo() throws Exception {
        // Holds the material passed back by the callback, which the test reads after the click.
        final AtomicReference<DlgBuscaMaterial.Material> escolhido = new AtomicReference<>();
        DlgBuscaMaterial.Callback devolver = new DlgBuscaMaterial.Callback() {
            public void acao(DlgBuscaMaterial.Material m) {
                escolhido.set(m);
            }
        };
        // Sub-element 97002 is the one group 974 is tied to, so its materials can be found.
        final DlgBuscaMaterial dlg = new DlgBuscaMaterial(acesso().getConexao(), 97300, 97002, devolver, 2008, ORGAO, true);
        final JTable tabela = campo(dlg, "resultTable");
        digitarEnter(campo(dlg, "searchField"), "lapis teste");
        // Waits for rows and for the dialog to clear searchThread, so the count read next is
        // final. esperar gives up silently after 200 polls of 50 ms, leaving the failure to the
        // asserts.
        esperar(() -> tabela.getRowCount() > 0 && campo(dlg, "searchThread") == null);
        assertEquals("o inativo fica de fora", 1, tabela.getRowCount());
        // Column 3 shows the balance of 12 with a comma decimal separator.
        assertEquals("12,00", tabela.getValueAt(0, 3));
        tabela.setRowSelectionInterval(0, 0);
        // OK runs on the event thread and hands the selected row to the callback.
        naTela(((JButton) campo(dlg, "okButton"))::doClick);
        assertEquals("9740001", escolhido.get().getId_material());
        assertEquals("UN", escolhido.get().getUnidade());

        // por codigo, noutro sub-elemento: nada
        final DlgBuscaMaterial outro = new DlgBuscaMaterial(acesso().getConexao(), 97300, 97001, null, 2008, ORGAO, false);
        ((JComboBox<?>) campo(outro, "criteriaCombo")).setSelectedIndex(0);
        // Sub-element 97001 is not tied to group 974, so even the exact code of 9740001 finds
        // nothing.
        digitarEnter(campo(outro, "searchField"), "974.0001");
        // Only the thread field is awaited here, since no rows are expected.
        esperar(() -> campo(outro, "searchThread") == null);
        assertEquals(0, ((JTable) campo(outro, "resultTable")).getRowCount());

        // buscar com um so resultado o escolhe sem abrir o dialogo, e as linhas entram na thread de eventos
        escolhido.set(null);
        // A fresh dialog whose buscar is called directly instead of through the Enter key.
        DlgBuscaMaterial direta = new DlgBuscaMaterial(acesso().getConexao(), 97300, 97002, devolver, 2008, ORGAO, true);
        // The listener is added before the search, so every row change is checked for the event
        // thread.
        AtomicBoolean foraDaTela = foraDaTela(((JTable) campo(direta, "resultTable")).getModel());
        naTela(() -> direta.buscar("lapis teste"));
        naTela(() -> { }); // a escolha vem pela fila de eventos, depois das linhas
        assertEquals("9740001", escolhido.get().getId_material());
        assertFalse("o modelo mudou fora da thread de eventos", foraDaTela.get());
    }

    @Test
    public void buscaDePatrimonioDevolveOEscolhido() throws Exception {
        // One tombamento, plate 97001, of material 9740001 in setor 97 with conservation 'B'.
        sql("INSERT INTO PATRIMONIO_SETOR (ID_SETOR, NOME) VALUES (97, 'SETOR TESTE 97')",
            "INSERT INTO PATRIMONIO_TOMBAMENTO (ID_TOMBAMENTO, PLACA, ID_MATERIAL, ID_ESTOQUE, ID_ORGAO, ID_SETOR, CONSERVACAO, ATIVO)"
                + " VALUES (97001, '97001', '9740001', 97300, '" + ORGAO + "', 97, 'B', 'A')");
        final AtomicReference<DlgBuscaPatrimonio.Patrimonio> escolhido = new AtomicReference<>();
        DlgBuscaPatrimonio.Callback devolver = new DlgBuscaPatrimonio.Callback() {
            public void acao(DlgBuscaPatrimonio.Patrimonio p) {
                escolhido.set(p);
            }
        };
        DlgBuscaPatrimonio dlg = new DlgBuscaPatrimonio(acesso().getConexao(), devolver, ORGAO, 97300);
        ((JComboBox<?>) campo(dlg, "searchCombo")).setSelectedIndex(1);
        final JTable tabela = campo(dlg, "table");
        // 'lapis' can match this tombamento only through its material name LAPIS TESTE 974, since
        // the plate is 97001.
        digitarEnter(campo(dlg, "searchField"), "lapis");
        esperar(() -> tabela.getRowCount() > 0);
        tabela.setRowSelectionInterval(0, 0);
        naTela(((JButton) campo(dlg, "okButton"))::doClick);
        // The returned Patrimonio carries the sector name from PATRIMONIO_SETOR and the
        // conservation code.
        assertEquals("97001", escolhido.get().getPlaca());
        assertEquals("SETOR TESTE 97", escolhido.get().getNomeSetor());
        assertEquals("B", escolhido.get().getConservacao());

        // buscar pelo nome com um so resultado o escolhe sem abrir o dialogo
        escolhido.set(null);
        // Unlike the first dialog, this one keeps searchCombo at its default.
        DlgBuscaPatrimonio direta = new DlgBuscaPatrimonio(acesso().getConexao(), devolver, ORGAO, 97300);
        AtomicBoolean foraDaTela = foraDaTela(((JTable) campo(direta, "table")).getModel());
        naTela(() -> direta.buscar("lapis"));
        naTela(() -> { }); // a escolha vem pela fila de eventos, depois das linhas
        assertEquals("97001", escolhido.get().getPlaca());
        assertFalse("o modelo mudou fora da thread de eventos", foraDaTela.get());
    }

    @Test
    public void valorMedioDasComprasNaCelula() throws Exception {
        sql("INSERT INTO COMPRA_ITEM (ID_ITEMCOMPRA, ID_ORGAO, ID_EXERCICIO, ID_ESTOQUE, ID_MATERIAL, QUANTIDADE, VALOR) VALUES (97001, '" + ORGAO + "', 2008, 97300, '9740001', 10, 100)",
            "INSERT INTO COMPRA_ITEM (ID_ITEMCOMPRA, ID_ORGAO, ID_EXERCICIO, ID_ESTOQUE, ID_MATERIAL, QUANTIDADE, VALOR) VALUES (97002, '" + ORGAO + "', 2008, 97300, '9740001', 2, 60)",
            "INSERT INTO COMPRA_ITEM (ID_ITEMCOMPRA, ID_ORGAO, ID_EXERCICIO, ID_ESTOQUE, ID_MATERIAL, QUANTIDADE, VALOR) VALUES (97003, '" + ORGAO + "', 2007, 97300, '9740001', 1, 999)");
        // A bare two-column model with one empty row. Cell (0, 1) starts empty, which is what
        // esperar watches below.
        final EddyTableModel modelo = new EddyTableModel();
        modelo.addColumn(new EddyTableModel.Column());
        modelo.addColumn(new EddyTableModel.Column());
        modelo.addRow();
        // The 0 and 1 point at the cell read back at (0, 1). The value arrives later, so it is
        // polled for.
        new ValorMedioMaterial(ORGAO, 2008).preencherValorMedio(acesso().getConexao(), "9740001", 97300, modelo, 0, 1);
        esperar(() -> modelo.getValueAt(0, 1) != null);
        // Only the 2008 purchases count and the 2007 one of 999 is dropped: 160 / 12 = 13.333...,
        // shown as 13,33.
        assertEquals("(100 + 60) / (10 + 2)", "13,33", modelo.getValueAt(0, 1));
    }
}
