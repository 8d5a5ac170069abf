/*
 * Shows the quotation map of a typed requisition number and checks that the report lists that
 * requisition's item, the suppliers quoted for it and their values in Brazilian format, for
 * example 321.5 shown as "321,50". A second requisition with its own supplier exists only to prove
 * it is left out.
 */
package comum.rcms;

import static comum.compras.ApoioCompras.*;
import static org.junit.Assert.*;

import comum.TesteBase;
import java.io.File;
import javax.swing.JTextField;
import org.junit.Test;

public class DlgRcmsCotacaoTest extends TesteBase {

    @Test
    public void mapaDeCotacaoDaRcmsDigitada() throws Exception {
        base();
        rcms(88301, "MARIA", "2008-05-02", "N", new String[] {"CARTUCHO PRETO"}, 8801, 8802);
        cotacao(88301, 883010, 8801, 321.5, false);
        cotacao(88301, 883010, 8802, 298.75, true);
        rcms(88302, "MARIA", "2008-05-02", "N", new String[] {"CARTUCHO COLORIDO"}, 8803);
        cotacao(88302, 883020, 8803, 99, true);

        DlgRcmsCotacao dlg = new DlgRcmsCotacao(base(), ORGAO, EXERCICIO, "", "");
        ((JTextField) campo(dlg, "campoRcms")).setText("88301");
        clicar(dlg, "F7 - Visualizar");

        String texto = relatorioExibido(File.createTempFile("cotacao", ".pdf"));
        assertTrue(texto, texto.contains("CARTUCHO PRETO") && texto.contains("ALFA PAPELARIA LTDA")
                && texto.contains("BETA PAPELARIA ME") && texto.contains("321,50") && texto.contains("298,75"));
        // Nothing from requisition 88302, neither its item nor its supplier, may appear.
        assertFalse(texto.contains("CARTUCHO COLORIDO") || texto.contains("GAMA PAPELARIA"));
    }
}
