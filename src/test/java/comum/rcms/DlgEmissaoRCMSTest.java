/*
 * Prints requisitions to PDF files with the emission dialog, in two layouts and with two sets of
 * filters, then reads the text of the PDFs. It checks which requisitions each filter lets through
 * and that only the printed ones are marked with IMPRESSO = 'S'. The same dialog is reused for
 * both runs, so the second run changes only the fields it needs.
 */
package comum.rcms;

import static comum.compras.ApoioCompras.*;
import static org.junit.Assert.*;

import comum.TesteBase;
import componente.Acesso;
import java.io.File;
import java.nio.file.Files;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import org.junit.Test;

public class DlgEmissaoRCMSTest extends TesteBase {

    @Test
    public void emiteRequisicoesDoUsuarioEmPdfNosDoisModelosEAsMarcaImpressas() throws Exception {
        Acesso acesso = base();
        // Requisition 88101 belongs to MARIA, is not deleted and has two items and suppliers 8801
        // and 8802; supplier 8801's quotation of 250 is the winning one.
        rcms(88101, "MARIA", "2008-03-10", "N", new String[] {"PAPEL SULFITE A4", "CANETA ESFEROGRAFICA AZUL"}, 8801, 8802);
        cotacao(88101, 881010, 8801, 250, true);
        cotacao(88101, 881010, 8802, 260, false);
        // 88102 is also MARIA's but deleted ("S"), and 88103 belongs to JOAO, so the first run
        // should print only 88101.
        rcms(88102, "MARIA", "2008-03-11", "S", new String[] {"CLIPS"}, 8801);
        rcms(88103, "JOAO", "2008-03-12", "N", new String[] {"GRAMPEADOR"}, 8801);
        File pasta = Files.createTempDirectory("rcms").toFile();

        DlgEmissaoRCMS dlg = new DlgEmissaoRCMS(acesso, 88101, "COMPRAS", EXERCICIO, ORGAO, "PREFEITURA DE TESTE",
                "REQUERENTE", false, "MARIA", false, "", "LOCAL", "SUBTITULO");
        ((JTextField) campo(dlg, "campoNumeroFinal")).setText("88103");
        ((JRadioButton) campo(dlg, "radioSomenteUsuario")).setSelected(true);
        ((JCheckBox) campo(dlg, "checkImprimirPdf")).setSelected(true);
        ((JTextField) campo(dlg, "campoCaminhoPdf")).setText(pasta + "/modelo1");
        clicar(dlg, "F6 - Imprimir");

        String texto = textoPdf(new File(pasta, "modelo1.pdf"));
        // The PDF must carry the item and the winning supplier's name.
        assertTrue(texto, texto.contains("PAPEL SULFITE A4") && texto.contains("ALFA PAPELARIA LTDA"));
        assertFalse("RCMS excluída", texto.contains("CLIPS"));
        assertFalse("RCMS de outro usuário", texto.contains("GRAMPEADOR"));
        assertEquals("S", valor("select IMPRESSO from RCMS where ID_RCMS = 88101 and ID_ORGAO = '" + ORGAO + "'"));
        // 88103 falls inside the number range but was filtered out by user, so it stays unprinted.
        assertEquals("N", valor("select IMPRESSO from RCMS where ID_RCMS = 88103 and ID_ORGAO = '" + ORGAO + "'"));

        // modelo 2, todas as requisições da ficha no período
        ((JCheckBox) campo(dlg, "checkModelo2")).setSelected(true);
        ((JRadioButton) campo(dlg, "radioTodosUsuarios")).setSelected(true);
        ((JCheckBox) campo(dlg, "checkNumero")).setSelected(false);
        ((JCheckBox) campo(dlg, "checkPeriodo")).setSelected(true);
        ((JTextField) campo(dlg, "campoDataInicial")).setText("11/03/2008");
        ((JTextField) campo(dlg, "campoDataFinal")).setText("12/03/2008");
        ((JCheckBox) campo(dlg, "checkFicha")).setSelected(true);
        ((JTextField) campo(dlg, "campoFichaInicial")).setText(FICHA + "");
        ((JTextField) campo(dlg, "campoFichaFinal")).setText(FICHA + "");
        ((JTextField) campo(dlg, "campoCaminhoPdf")).setText(pasta + "/modelo2");
        clicar(dlg, "F6 - Imprimir");
        dlg.dispose();

        texto = textoPdf(new File(pasta, "modelo2.pdf"));
        // Only GRAMPEADOR, from 88103, appears: 88102 is in the period but deleted, and 88101 is
        // outside it.
        assertTrue(texto, texto.contains("GRAMPEADOR"));
        assertFalse(texto.contains("PAPEL SULFITE A4") || texto.contains("CLIPS"));
        assertEquals("S", valor("select IMPRESSO from RCMS where ID_RCMS = 88103 and ID_ORGAO = '" + ORGAO + "'"));
    }
}
