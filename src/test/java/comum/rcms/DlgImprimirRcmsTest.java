/*
 * Produces two requisition listings and checks the text of the generated report. The first listing
 * keeps only deleted requisitions inside a number range. The second keeps the requisitions of one
 * unit that fall inside a date range. Each test inserts its own requisitions and changes one thing
 * at a time, so each filter leaves out exactly one of them.
 */
package comum.rcms;

import static comum.compras.ApoioCompras.*;
import static org.junit.Assert.*;

import comum.TesteBase;
import componente.Acesso;
import componente.CampoValor;
import java.io.File;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import org.junit.Test;

public class DlgImprimirRcmsTest extends TesteBase {

    @Test
    public void listaSomenteAsExcluidasDaFaixaDeNumerosEmOrdemDeFicha() throws Exception {
        Acesso acesso = base();
        // Requisition 88201 is not deleted, while 88202 and 88203 are; the range 88201 to 88202
        // keeps only 88202.
        rcms(88201, "MARIA", "2008-04-01", "N", new String[] {"TONER"}, 8801);
        rcms(88202, "MARIA", "2008-04-02", "S", new String[] {"TONER"}, 8801);
        rcms(88203, "MARIA", "2008-04-03", "S", new String[] {"TONER"}, 8801);

        DlgImprimirRcms dlg = new DlgImprimirRcms(acesso, ORGAO, EXERCICIO, "COMPRAS", "MARIA", true, "");
        ((JRadioButton) campo(dlg, "deletedOnlyRadio")).setSelected(true);
        ((JRadioButton) campo(dlg, "fichaOrderRadio")).setSelected(true);
        ((JCheckBox) campo(dlg, "numeroCheckBox")).setSelected(true);
        ((JTextField) campo(dlg, "numeroStartField")).setText("88201");
        ((JTextField) campo(dlg, "numeroEndField")).setText("88202");
        clicar(dlg, "F7 - Visualizar");

        // The report that was shown is exported to a new temporary PDF, and its text is returned
        // for the checks.
        String texto = relatorioExibido(File.createTempFile("lista_rcms", ".pdf"));
        // The listing must show 88202 and a heading with "EXCLUIDAS".
        assertTrue(texto, texto.contains("REQUERENTE 88202") && texto.contains("EXCLUIDAS"));
        assertFalse(texto.contains("REQUERENTE 88201") || texto.contains("REQUERENTE 88203"));
    }

    @Test
    public void listaAsRequisicoesDaUnidadeEscolhida() throws Exception {
        Acesso acesso = base();
        rcms(88211, "MARIA", "2008-04-05", "N", new String[] {"CADEIRA"}, 8801);
        // A second unit '882000' is created for the organ and year, and 88212 and 88213 are moved
        // into it below; 88211 stays in its original unit.
        sql("insert into CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO, ID_ORGAO, NOME, TIPO_UNIDADE) values ('882000', " + EXERCICIO
                + ", '" + ORGAO + "', 'OUTRA SECRETARIA', 'U')");
        rcms(88212, "MARIA", "2008-04-05", "N", new String[] {"MESA"}, 8801);
        rcms(88213, "MARIA", "2008-06-15", "N", new String[] {"ARMARIO"}, 8801);
        sql("update RCMS set ID_UNIDADE = '882000' where ID_RCMS in (88212, 88213) and ID_ORGAO = '" + ORGAO + "'");

        DlgImprimirRcmsUnidade dlg = new DlgImprimirRcmsUnidade(acesso, ORGAO, EXERCICIO, "COMPRAS", "PREFEITURA DE TESTE");
        JComboBox combo = (JComboBox) campo(dlg, "comboUnidade");
        // The unit is chosen in the combo by the id of its CampoValor item, not by the text shown.
        for (int i = 0; i < combo.getItemCount(); i++) {
            if ("882000".equals(((CampoValor) combo.getItemAt(i)).getId())) {
                combo.setSelectedIndex(i);
            }
        }
        ((JTextField) campo(dlg, "campoDataInicial")).setText("01/04/2008");
        ((JTextField) campo(dlg, "campoDataFinal")).setText("30/04/2008");
        clicar(dlg, "F7 - Visualizar");

        String texto = relatorioExibido(File.createTempFile("lista_rcms_unidade", ".pdf"));
        assertTrue(texto, texto.contains("REQUERENTE 88212") && texto.contains("OUTRA SECRETARIA"));
        assertFalse(texto.contains("REQUERENTE 88211"));
        // 88213 is in the chosen unit but dated 15/06, outside the April period.
        assertFalse("fora do periodo", texto.contains("REQUERENTE 88213"));
    }
}
