/*
 * Exercises four purchase-order print and export dialogs against orders 88601 to 88603 and
 * requests 88601 and 88602, which the class setup seeds. Each test fills the dialog's private
 * Swing fields through reflection and presses its labelled button. It then reads the rendered PDF
 * text and checks which item descriptions appear. The assertions rely on orders 88601 and 88603
 * belonging to supplier 8801, and on user MARIA owning 88601 and 88602 while JOAO owns 88603.
 */
package comum.compras;

import static comum.compras.ApoioCompras.*;
import static org.junit.Assert.*;

import comum.DlgExportarOFPorFornecedor;
import comum.DlgImprimirCompra;
import comum.DlgImprimirOrdemConferencia;
import comum.DlgImprimirPedido;
import comum.TesteBase;
import componente.Acesso;
import java.awt.event.FocusEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import org.junit.BeforeClass;
import org.junit.Test;

public class OrdemFornecimentoTest extends TesteBase {

    /**
     * Opened once in the setup and shared by all four dialogs.
     */
    private static Acesso acesso;

    @BeforeClass
    public static void ordens() throws Exception {
        acesso = base();
        // Seeding runs only when order 88601 is absent for this organ, so a later run against the
        // same database does not repeat the inserts.
        if (valor("select count(*) from COMPRA where ID_COMPRA = 88601 and ID_ORGAO = '" + ORGAO + "'").equals("0")) {
            // The tests treat 8801 as the supplier of 88601 and 88603 and 8802 as the supplier of
            // 88602, with MARIA on the first two and JOAO on the third, which is what the supplier
            // and user filters below separate.
            compra(88601, 8801, 0, "2008-08-01", "MARIA", "PAPEL KRAFT", 5, 12.5);
            compra(88602, 8802, 0, "2008-08-02", "MARIA", "FITA ADESIVA", 8, 3.25);
            compra(88603, 8801, 0, "2008-08-03", "JOAO", "ENVELOPE PARDO", 100, 0.4);
            // Each request gets one item pointing at the purchase item with the same number, and
            // its own requester name for the requester filter to match.
            sql("insert into COMPRA_PEDIDO (ID_PEDIDO, ID_ORGAO, ID_EXERCICIO, DATA, REQUISITANTE) values (88601, '" + ORGAO + "', " + EXERCICIO + ", '2008-08-10', 'ANA DO ALMOXARIFADO')",
                "insert into COMPRA_PEDIDO_ITEM (ID_PEDIDO, ID_ORGAO, ID_EXERCICIO, ID_ITEMCOMPRA, QUANTIDADE, VL_UNITARIO) values (88601, '" + ORGAO + "', " + EXERCICIO + ", 88601, 2, 12.5)",
                "insert into COMPRA_PEDIDO (ID_PEDIDO, ID_ORGAO, ID_EXERCICIO, DATA, REQUISITANTE) values (88602, '" + ORGAO + "', " + EXERCICIO + ", '2008-08-11', 'PEDRO DA ESCOLA')",
                "insert into COMPRA_PEDIDO_ITEM (ID_PEDIDO, ID_ORGAO, ID_EXERCICIO, ID_ITEMCOMPRA, QUANTIDADE, VL_UNITARIO) values (88602, '" + ORGAO + "', " + EXERCICIO + ", 88602, 4, 3.25)");
        }
    }

    @Test
    public void imprimeAsOrdensDoFornecedorDigitado() throws Exception {
        DlgImprimirCompra dlg = new DlgImprimirCompra(acesso, ORGAO, EXERCICIO, "MARIA", "MARIA DAS COMPRAS", "FULANO", "PREFEITO");
        // The range 88601 to 88603 spans all three orders, so only the supplier filter can drop
        // 88602.
        dlg.setId_of("88601");
        ((JTextField) campo(dlg, "campoNumeroFim")).setText("88603");
        ((JTextField) campo(dlg, "campoIdFornecedor")).setText("8801");
        // The supplier name lookup lives in the focus handler, which never fires here, so it is
        // invoked directly with a null event; the report is expected to show the resulting name
        // ALFA PAPELARIA LTDA.
        chamar(dlg, "preencherNomeFornecedor", new Class<?>[] {FocusEvent.class}, (Object) null);
        ((JCheckBox) campo(dlg, "chkFornecedor")).setSelected(true);
        clicar(dlg, "F7 - Visualizar");

        String texto = relatorioExibido(File.createTempFile("ordem", ".pdf"));
        assertTrue(texto, texto.contains("PAPEL KRAFT") && texto.contains("ENVELOPE PARDO") && texto.contains("ALFA PAPELARIA LTDA"));
        // FITA ADESIVA belongs to 88602 of supplier 8802, so its absence shows the supplier filter
        // was applied.
        assertFalse(texto.contains("FITA ADESIVA"));
    }

    @Test
    public void imprimeAConferenciaDasOrdensDoUsuario() throws Exception {
        // With the user-only option, only MARIA's orders 88601 and 88602 are expected from the
        // range, leaving out JOAO's 88603 with ENVELOPE PARDO.
        DlgImprimirOrdemConferencia dlg = new DlgImprimirOrdemConferencia(acesso, ORGAO, EXERCICIO, "MARIA", "CONFERENCIA");
        ((JRadioButton) campo(dlg, "userOnlyRadio")).setSelected(true);
        ((JCheckBox) campo(dlg, "numberCheck")).setSelected(true);
        ((JTextField) campo(dlg, "numberStartField")).setText("88601");
        ((JTextField) campo(dlg, "numberEndField")).setText("88603");
        clicar(dlg, "F7 - Visualizar");

        String texto = relatorioExibido(File.createTempFile("ordem_conferencia", ".pdf"));
        assertTrue(texto, texto.contains("PAPEL KRAFT") && texto.contains("FITA ADESIVA"));
        assertFalse(texto.contains("ENVELOPE PARDO"));
    }

    @Test
    public void imprimeOsPedidosDoRequisitante() throws Exception {
        DlgImprimirPedido dlg = new DlgImprimirPedido(acesso, ORGAO, EXERCICIO, "MARIA", "COMPRAS");
        dlg.setId_of("88601");
        ((JTextField) campo(dlg, "endNumberField")).setText("88602");
        ((JCheckBox) campo(dlg, "requesterCheckBox")).setSelected(true);
        ((JTextField) campo(dlg, "requesterField")).setText("escola");
        // The filter is typed in lower case yet is expected to match PEDRO DA ESCOLA, while ANA DO
        // ALMOXARIFADO is inside the range 88601 to 88602 but fails the filter.
        clicar(dlg, "F7 - Visualizar");

        String texto = relatorioExibido(File.createTempFile("pedido", ".pdf"));
        assertTrue(texto, texto.contains("PEDRO DA ESCOLA") && texto.contains("FITA ADESIVA"));
        assertFalse(texto.contains("ANA DO ALMOXARIFADO"));
    }

    @Test
    public void exportaUmPdfPorFornecedorNaPastaEscolhida() throws Exception {
        // A fresh temporary folder keeps the listing below down to the files this export writes.
        File pasta = Files.createTempDirectory("of").toFile();
        DlgExportarOFPorFornecedor dlg = new DlgExportarOFPorFornecedor(acesso, EXERCICIO, ORGAO, "880100", "SETOR DE COMPRAS", "FULANO", "PREFEITO");
        ((JCheckBox) campo(dlg, "chkNumero")).setSelected(true);
        ((JTextField) campo(dlg, "txtNumeroInicial")).setText("88601");
        ((JTextField) campo(dlg, "txtNumeroFinal")).setText("88603");
        ((JTextField) campo(dlg, "txtPasta")).setText(pasta.getPath());
        // One PDF per supplier is expected, named from the supplier id zero-padded to five digits
        // and the lower-cased name joined by underscores, e.g. 8801 and ALFA PAPELARIA LTDA give
        // fornecedor08801_alfa_papelaria_ltda.pdf.
        clicar(dlg, "F7 - Exportar");
        dlg.dispose();

        String[] arquivos = pasta.list();
        // File.list gives no fixed order, so the names are sorted before comparing and before
        // taking index 0 as the 8801 file.
        Arrays.sort(arquivos);
        assertArrayEquals(new String[] {"fornecedor08801_alfa_papelaria_ltda.pdf", "fornecedor08802_beta_papelaria_me.pdf"}, arquivos);
        String alfa = textoPdf(new File(pasta, arquivos[0]));
        // Supplier 8801's file must hold its orders 88601 and 88603 and nothing from 88602.
        assertTrue(alfa, alfa.contains("PAPEL KRAFT") && alfa.contains("ENVELOPE PARDO"));
        assertFalse(alfa.contains("FITA ADESIVA"));
    }
}
